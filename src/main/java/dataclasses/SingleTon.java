/*
 * Shared holder for lookup lists and the current listing and doctor, reached through getInstance()
 * so all callers see the same fields.
 */
package dataclasses;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleTon {
    static SingleTon singleTon = null;
    public ArrayList<Locations> locations = null ;
    public ArrayList<Specilizations> Specilizations = null ;
    public ArrayList<HashMap<String , String >> hospitalsList = null ;
    public ListingData commanData;
    public Doctors doctors ;



    /**
     * Creates the instance on the first call and returns that same object afterwards; its list
     * fields stay null until someone assigns them.
     */
    public static SingleTon getInstance()
    {
        if (singleTon == null)
            singleTon = new SingleTon();
        return singleTon;
    }
}
