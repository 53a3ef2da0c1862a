package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Home {

	static void routes(Backend b) {
	}
}
