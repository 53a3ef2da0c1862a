/*
 * A data holder with no fields and only a no-argument constructor.
 */
package dataclasses;

public class DoctorSchedules {

	public DoctorSchedules() {
	}
}
