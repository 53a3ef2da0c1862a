package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Centres {

	static void routes(Backend b) {
	}
}
