package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Hospital {

	static void routes(Backend b) {
	}
}
