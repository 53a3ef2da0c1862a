/*
 * Minimal hospital entry holding a string id and name.
 */
package dataclasses;

public class Hospital {

	public String id,name;

	public Hospital() {
	}

}
