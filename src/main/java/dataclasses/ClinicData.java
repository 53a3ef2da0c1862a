/*
 * Serializable record for one clinic, with contact and fee details as strings, one list of
 * Schedule entries per weekday and one list of string ids per weekday. Every list field starts
 * empty rather than null, so callers can add to it straight away. Nothing here links a day's
 * Schedule list to that day's id list.
 */
package dataclasses;

import java.io.Serializable;
import java.util.ArrayList;

public class ClinicData implements Serializable{
    /**
     * Fee and discountedFee are strings, so any arithmetic on them needs parsing first.
     */
    public String clinic_id, clinic_brief, address, name, city, phone, state,  pin, fee, discountedFee, doctor_id;

    /**
     * Seven Schedule lists, Monday through Sunday; Schedule is itself Serializable, so the whole
     * object can be serialized with them.
     */
    public ArrayList<Schedule> scheduleMon= new ArrayList<>();
    public ArrayList<Schedule> scheduleTue= new ArrayList<>();
    public ArrayList<Schedule> scheduleWed= new ArrayList<>();
    public ArrayList<Schedule> scheduleThu= new ArrayList<>();
    public ArrayList<Schedule> scheduleFri= new ArrayList<>();
    public ArrayList<Schedule> scheduleSat= new ArrayList<>();
    public ArrayList<Schedule> scheduleSun= new ArrayList<>();


    /**
     * Id lists, one per weekday, kept separately from the Schedule lists above.
     */
    public ArrayList<String> idsMon= new ArrayList<>();
    public ArrayList<String> idsTue= new ArrayList<>();
    public ArrayList<String> idsWed= new ArrayList<>();
    public ArrayList<String> idsThu= new ArrayList<>();
    public ArrayList<String> idsFri= new ArrayList<>();
    public ArrayList<String> idsSat= new ArrayList<>();
    public ArrayList<String> idsSun= new ArrayList<>();
}
