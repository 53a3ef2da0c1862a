package dataclasses;

public class Schedule {

	public String start_time,end_time,day_of_week, slot_time, session, scheduleId;

	public Schedule() {
	}
}
