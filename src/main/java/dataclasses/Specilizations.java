/*
 * A data holder for one specialization, whose name is a public field.
 */
package dataclasses;

public class Specilizations {

	public String specilization_name;

	public Specilizations() {
	}
}
