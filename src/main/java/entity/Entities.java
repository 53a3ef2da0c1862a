package entity;

/**
 * Holds the API base address shared by the screens.
 */
public class Entities {

	/**
	 * Callers append endpoint paths such as "/files/comment".
	 */
	public static final String url = "https://api.service.example/pro/v1";

}
