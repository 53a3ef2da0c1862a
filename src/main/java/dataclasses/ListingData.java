/*
 * Listing entry for a facility, carrying both the user's and the facility's coordinates, contact
 * details, a distance string and related image paths.
 */
package dataclasses;

public class ListingData{

    /**
     * Twentyfour_hrs_service and inpatitent_facility are ints, so they are read as numbers rather
     * than booleans.
     */
    public int id, twentyfour_hrs_service, role_id, reviews, inpatitent_facility;
    public double user_longitude, user_latitude, diagnosis_longitude, diagnosis_latitude;
    public String brand_name, type, registration_no, hours_of_operations, address, phone, profile_pic, website_url, distance;
    public String[]relatedImages;
    public float ratings;
}
