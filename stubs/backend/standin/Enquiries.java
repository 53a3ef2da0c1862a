package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Enquiries {

	static void routes(Backend b) {
	}
}
