/*
 * Named location with an integer id; latitude and longitude are strings and need parsing for
 * numeric use.
 */
package dataclasses;

public class Locations {

	public int id;
	public String latitude,longitude,name;

	public Locations() {
	}
}
