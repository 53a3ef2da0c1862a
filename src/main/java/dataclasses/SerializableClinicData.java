/*
 * Serializable clinic summary filled in one step by its constructor, which copies ten string
 * arguments into the matching public fields. It mirrors the scalar fields of ClinicData but
 * carries no schedule lists or doctor id.
 */
package dataclasses;

import java.io.Serializable;

public class SerializableClinicData implements Serializable{
    public String clinic_id, clinic_brief, address, name, city, phone, state, pin, fee, discountedFee ;

    /**
     * All ten parameters are positional Strings, so swapping two, such as fee and discountedFee,
     * still compiles.
     */
    public SerializableClinicData( String clinic_id, String clinic_brief, String address, String name, String city, String phone, String state, String pin, String fee, String discountedFee ) {

        this.clinic_id= clinic_id;
        this.clinic_brief= clinic_brief;
        this.address= address;
        this.name= name;
        this.city= city;
        this.phone= phone;
        this.state= state;
        this.pin= pin;
        this.fee= fee;
        this.discountedFee= discountedFee;
    }
}
