package standin;

/**
 * Part of the backend stand-in (see Backend).
 */
class Doctor {

	static void routes(Backend b) {
	}
}
