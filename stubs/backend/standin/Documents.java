package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Documents {

	static void routes(Backend b) {
	}
}
