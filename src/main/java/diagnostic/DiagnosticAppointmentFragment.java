/*
 * Loads the user's enquiries from the server and shows them as rows in a list, each with a button
 * that opens a detail screen for that entry. onCreate prepares the font sizes, typeface and user,
 * and onCreateView then calls setGUI, which checks connectivity before calling getAppointments.
 * The network callback parses the JSON response into patientList and binds a new UsersAdapter to
 * mListView. The adapter reads patientList by position, so the list and the adapter share that
 * state. Because sizes and user are set in onCreate, setGUI relies on onCreate having run first,
 * which the fragment lifecycle guarantees.
 */
package diagnostic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;

import ixravik.ViewPatientDetails;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;
import entity.Entities;

/**
 * Hosted as a page, built through newInstance; all data comes from a single request made when the
 * view is created.
 */
public class DiagnosticAppointmentFragment extends Fragment {

    /**
     * Found in setGUI; the request callback later attaches the adapter to it.
     */
    private ListView mListView;

    CustomTypeFace typeFace;
    /**
     * Built from the display metrics in onCreate; every padding, margin, image size and text size
     * in setGUI and the rows goes through it.
     */
    FontSizes sizes;

    /**
     * Supplies the Access-Token header for the enquiries request.
     */
    UserInfo user;

    /**
     * Replaced by a fresh instance after each successful load.
     */
    UsersAdapter mAdapter;

    /**
     * One map per enquiry, keyed enquiry_id, customer_id, name, mobile, email, message, pic and
     * appointment_date; all values are strings read straight from the JSON.
     */
    ArrayList<HashMap<String, String>> patientList = new ArrayList<HashMap<String, String>>();

    /**
     * Stores the page number and title in the arguments bundle under "someInt" and "someTitle".
     */
    public static DiagnosticAppointmentFragment newInstance(int page, String title) {
        DiagnosticAppointmentFragment fragmentFirst = new DiagnosticAppointmentFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Android needs a public no-argument constructor to recreate the fragment after a restore.
     */
    public DiagnosticAppointmentFragment() {

    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);

        Log.e("aj", "this is PatientListTest onCreateView()");

        setGUI(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("aj", "this is PatientListTest onCreate() " +
                "gcm id is" + new UserInfo(getActivity()).getGcmRegId());

        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(getActivity());
        user = new UserInfo(getActivity());


    }

    /**
     * The root layout gets the same medium padding on all four sides. With no network, the request
     * is skipped, a dialog is shown, and the list stays empty.
     */
    void setGUI(View view) {
        LinearLayout rootListLay = (LinearLayout) view.findViewById(R.id.rootListLay);
        rootListLay.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        mListView = (ListView) view.findViewById(R.id.doctorList);
        if (new Connectivity(getActivity()).isNetworkAvailable()) {
            getAppointments();
        } else {
            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
        }
    }

    void getAppointments() {


        // The dialog width is a quarter of the screen width; for example, a 1080-pixel-wide screen
        // gives 270 pixels.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);

        DeBug.ShowLog("Aceess token in getqueries....");


        // Sends a GET to the enquiries endpoint with the access token as a header. The 20 * 1000
        // timeout is 20000 milliseconds. The body is returned as a string to the callback.
        Ion.with(getActivity())
                .load(Entities.url + "/enquiries/all")
                .setHeader("Access-Token", user.getAccessToken())
                .setTimeout(20 * 1000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        try {

                            if (e != null) {

                                // A timeout gets its own message; every other transport failure
                                // shows the generic error.
                                if (e instanceof TimeoutException) {
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout, false, false);
                                } else {
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                                }

                            } else {
                                // The expected shape is an object with a "response" object that
                                // holds a boolean "error", a "result" array and, on failure, a
                                // "message" string.
                                JSONObject jObj = new JSONObject(result);

                                JSONObject jObjRes = jObj.getJSONObject("response");

                                Log.e("@@@@@@@@@@@@", "enquiry list, error=" + jObjRes.opt("error"));

                                // When the server sets error to true, its own message text is
                                // shown instead of any rows.
                                if (jObjRes.getBoolean("error") == false) {
                                    // Clearing first means that a second successful load replaces
                                    // the rows instead of appending duplicates.
                                    patientList.clear();
                                    JSONArray jArr = jObjRes.getJSONArray("result");

                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject jObjRow = jArr.getJSONObject(i);
                                        HashMap<String, String> hash = new HashMap<String, String>();
                                        // getString throws JSONException if any of these keys is
                                        // missing. That stops parsing before the adapter is set,
                                        // and the catch below only prints the stack trace.
                                        hash.put("enquiry_id", jObjRow.getString("id"));
                                        hash.put("customer_id", jObjRow.getString("sender_id"));
                                        hash.put("name", jObjRow.getString("name"));
                                        hash.put("mobile", jObjRow.getString("mobile"));
                                        hash.put("email", jObjRow.getString("email"));
                                        hash.put("message", jObjRow.getString("message"));
                                        hash.put("pic", jObjRow.getString("profile_image"));
                                        // The server's created_at value is what each row shows as
                                        // its time.
                                        hash.put("appointment_date", jObjRow.getString("created_at"));
                                        patientList.add(hash);
                                    }
                                    // A new adapter is set rather than notifying an existing one,
                                    // so the list redraws from patientList as it now stands.
                                    mAdapter = new UsersAdapter();
                                    mListView.setAdapter(mAdapter);


                                } else {
                                    new ShowDialog(getActivity()).disPlayDialog(jObjRes.getString("message"), false, false);
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            // Any other failure during parsing or binding shows the generic error
                            // dialog.
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        }

                    }

                });

    }

    // InnerClass for displayiing User List
    class UsersAdapter extends BaseAdapter {

        /**
         * The row count follows patientList directly, so it matches after each refill.
         */
        @Override
        public int getCount() {
            return patientList.size();
        }

        @Override
        public Object getItem(int position) {
            return patientList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position; nothing here depends on stable ids.
            return position;
        }

        /**
         * Caches a row's child views so findViewById runs only when the row is first inflated.
         */
        class ViewHolder {
            LinearLayout row, llbtn;
            ImageView profilePic;
            TextView name, time, phone, message, viewDetail;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder hold;

            // Sizing, fonts and padding are set only when a row is first inflated; recycled rows
            // keep them through the ViewHolder stored in the tag.
            if (convertView == null) {

                hold = new ViewHolder();

                convertView = getActivity().getLayoutInflater().inflate(R.layout.diagnosticappointmentlistitem, null);
                hold.row = (LinearLayout) convertView.findViewById(R.id.row);
                hold.llbtn = (LinearLayout) convertView.findViewById(R.id.llbtn_userlist_row);
                LinearLayout names = (LinearLayout) convertView.findViewById(R.id.names);
                hold.profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
                // The picture gets fixed nominal dimensions of 100 by 110, scaled through sizes.
                hold.profilePic.getLayoutParams().width = sizes.getSize(100);
                hold.profilePic.getLayoutParams().height = sizes.getSize(110);
                hold.profilePic.setImageResource(R.drawable.patient_image);
                hold.name = (TextView) convertView.findViewById(R.id.name);
                hold.message = (TextView) convertView.findViewById(R.id.message);
                hold.phone = (TextView) convertView.findViewById(R.id.phone);
                hold.time = (TextView) convertView.findViewById(R.id.time);
                hold.viewDetail = (TextView) convertView.findViewById(R.id.viewDetails);


                hold.name.setTypeface(CustomTypeFace.ARIAL);
                hold.message.setTypeface(CustomTypeFace.ARIAL);
                hold.phone.setTypeface(CustomTypeFace.ARIAL);
                hold.time.setTypeface(CustomTypeFace.ARIAL);
                hold.viewDetail.setTypeface(CustomTypeFace.ARIAL);

                hold.name.setTextSize(sizes.getMediumFontSize());
                hold.message.setTextSize(sizes.getSmallFontSize());
                hold.phone.setTextSize(sizes.getSmallFontSize());
                hold.time.setTextSize(sizes.getSmallFontSize());
                hold.viewDetail.setTextSize(sizes.getSmallFontSize());

                // Most text views get half of the small padding above and below, so that
                // neighbouring rows stay tight.
                hold.name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
                hold.time.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding() + sizes.getSmallPadding(), 0);
                hold.message.setPadding(0, sizes.getSmallPadding() / 2, 0, sizes.getSmallPadding() / 2);
                hold.phone.setPadding(0, sizes.getSmallPadding() / 2, 0, sizes.getSmallPadding() / 2);
                hold.viewDetail.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding() / 2, sizes.getSmallPadding(), sizes.getSmallPadding() / 2);
                LinearLayout.LayoutParams viewDetailParam = (LinearLayout.LayoutParams) hold.viewDetail.getLayoutParams();
                // The details button is offset from the row's right and bottom edges by one small
                // padding.
                viewDetailParam.setMargins(0, 0, sizes.getSmallPadding(), sizes.getSmallPadding());

                // The text column's left indent is the regular padding minus the small padding.
                names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);

                LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) hold.profilePic.getLayoutParams();
                imgParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), 0);

                convertView.setPadding(0, 0, 0, sizes.getSmallPadding());

                // Storing the holder in the tag is what lets recycled rows skip the setup above.
                convertView.setTag(hold);

            } else {
                // A recycled row keeps its holder in the tag, so nothing is looked up again.
                hold = (ViewHolder) convertView.getTag();
            }

            // The listener is replaced on each bind and captures the current position, so a
            // recycled row opens its own entry. It passes that entry's HashMap, which is
            // Serializable, as the "data" extra.
            hold.viewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ViewPatientDetails.class).putExtra("data",
                            patientList.get(position)));
                }
            });

            // The click listener and text are bound on every call, for new and recycled rows alike.
            hold.name.setText(patientList.get(position).get("name"));
            // The phone number is shown with a single leading space.
            hold.phone.setText(" " + patientList.get(position).get("mobile"));
            hold.time.setText(patientList.get(position).get("appointment_date"));
            hold.message.setText(patientList.get(position).get("message"));

            // Only values containing "http" are fetched by Ion, with the default picture as
            // placeholder and on error. The else branch resets the picture so a recycled row never
            // shows the previous entry's image.
            if (patientList.get(position).get("pic").contains("http")) {
                Ion.with(hold.profilePic)
                        .placeholder(R.drawable.patient_image)
                        .error(R.drawable.patient_image)
                        .load(patientList.get(position).get("pic"));
            } else
                hold.profilePic.setImageResource(R.drawable.patient_image);

            // The same view object is returned whether it was newly inflated or recycled.
            return convertView;
        }
    }

}
