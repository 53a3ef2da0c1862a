package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Clinics {

	static void routes(Backend b) {
	}
}
