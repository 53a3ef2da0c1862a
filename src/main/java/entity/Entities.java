package entity;

/**
 * Holds the API base address shared by the screens.
 */
public class Entities {

	/**
	 * Callers append endpoint paths such as "/files/comment". The system property api.url points
	 * it at another server.
	 */
	public static final String url = System.getProperty("api.url", "https://api.service.example/pro/v1");

}
