/*
 * Serializable time-slot record whose times, weekday, slot_time, session and id are all strings.
 */
package dataclasses;

import java.io.Serializable;

public class Schedule implements Serializable {

	public String start_time,end_time,day_of_week, slot_time, session, scheduleId;

	public Schedule() {
	}
}
