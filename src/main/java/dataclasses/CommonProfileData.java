/*
 * Shared profile fields for display, all text, plus a list of clinic image references.
 */
package dataclasses;

import java.util.ArrayList;

public class CommonProfileData {

    public String name, address, specialities, services, profile_photo, aboutMe, contact ;
    public ArrayList<String> clinicImgList;
}
