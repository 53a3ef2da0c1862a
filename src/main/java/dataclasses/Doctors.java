/*
 * Doctor listing entry with identity, fees, ratings, coordinates and attached Hospital and
 * DoctorSchedules lists.
 */
package dataclasses;

import java.util.ArrayList;

public class Doctors {


    public String last_name,title,first_name, speciality, degrees, registration_no,drAddress;
    public int id, total_hospital, role_id, priority, consultation_fee, discounted_fee, experience, reviews;
    /**
     * Defaults to an empty string rather than null.
     */
    public String profile_pic="";
    public boolean free_for_poor,at_your_home;
    /**
     * Boxed Boolean, so it stays null until set, unlike the primitive flags above.
     */
    public Boolean isDrScheduleEmpty;
    public double longitude,latitude;
    public float rating;
    public ArrayList<Hospital> hospitals;
    public ArrayList<DoctorSchedules>doctorSchedules;

}
