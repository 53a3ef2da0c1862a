package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Listings {

	static void routes(Backend b) {
	}
}
