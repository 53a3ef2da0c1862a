/*
 * Doctor profile with integer id and count, text details including fees as strings, and a clinic
 * image list.
 */
package dataclasses;

import java.util.ArrayList;

public class DocProfile {

    public int doctor_id, recommedation;
    public String fName, lName, consultationFee, discountFee, profile_pic, title, degree, specialities, services, exp, about_me;
    public ArrayList<String> clinicImgList;
}
