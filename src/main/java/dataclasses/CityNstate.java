/*
 * Plain holder pairing a display name with a string identifier.
 */
package dataclasses;

public class CityNstate {

	public String name, id;

	public CityNstate() {
	}

}
