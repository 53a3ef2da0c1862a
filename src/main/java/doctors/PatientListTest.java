/*
 * Shows a doctor's clinic appointments as a list and lets the doctor accept or reject each one
 * still open. When the view is built, setGUI checks the network and calls getPatients, which
 * fetches the appointment list with the stored access token, turns each JSON entry into a string
 * map in patientList and attaches a new UsersAdapter. The adapter draws rows straight from that
 * shared list. Tapping accept or reject calls acceptReject, which sends a PUT with the new status
 * and, on success, calls getPatients again so the row comes back with its status badge; tapping
 * the photo opens the patient profile with that row's map.
 */
package doctors;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import profile.PatientProfile;

import utils.DeBug;
import entity.Entities;

/**
 * Fragment page that owns the appointment data and the network calls; its inner adapter reads and
 * acts on the same patientList.
 */
public class PatientListTest extends Fragment {

	/**
	 * Assigned in setGUI before getPatients runs, because the request callback sets the adapter on
	 * it.
	 */
	private ListView mListView;
	/**
	 * Stays null until the first successful load; the JSONException handler checks for null before
	 * notifying it.
	 */
	UsersAdapter mAdapter;

	/**
	 * One map per appointment, keyed by booking_id, customer_id, name, mobile, email, city, pic,
	 * flag_status, appointment_time, appointment_date and clinic_name; the adapter reads it by row
	 * position.
	 */
	ArrayList<HashMap<String,String>> patientList = new ArrayList<HashMap<String,String>>();
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Source of the access token sent as the Access-Token header on both requests.
	 */
	UserInfo user;

    /**
     * Packs the page number and title into the arguments bundle under "someInt" and "someTitle";
     * the framework keeps arguments when it recreates the fragment.
     */
    public static PatientListTest newInstance(int page, String title) {
        PatientListTest fragmentFirst = new PatientListTest();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
	/**
	 * Builds the sizing, typeface and user helpers here, since they need the activity or its
	 * resources; sizes must exist before onCreateView calls setGUI.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("aj","this is PatientListTest onCreate()");
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		user = new UserInfo(getActivity());
	}

	/**
	 * Inflates the appointment layout and wires it up through setGUI before handing the view to
	 * the framework.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_appointment, container, false);
		Log.e("aj","this is PatientListTest onCreateView()");
		setGUI(rootView);
		return rootView;
	}

	/**
	 * Applies the same medium padding to all four sides, finds the list, then loads data only when
	 * a network is available; when offline a dialog is shown and the list stays empty.
	 */
	void setGUI(View view){

        LinearLayout rootListLay = (LinearLayout) view.findViewById(R.id.rootListLay);
        rootListLay.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());


		mListView = (ListView) view.findViewById(R.id.doctorList);

		if(new Connectivity(getActivity()).isNetworkAvailable())
			getPatients();
        else
            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);

	}

	/**
	 * Adds nothing, so the list is not refreshed on resume; it reloads only when the view is
	 * created again or after an accept or reject succeeds.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Shows a modal progress dialog, requests the appointment list with a 20000 ms timeout, and
	 * rebuilds patientList and the adapter from the reply in the callback.
	 */
	void getPatients(){

        final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels/4;
		// Not cancelable, so the user cannot use the list until the callback dismisses it.
		dialog.setCancelable(false);
        DeBug.ShowLog("Aceess token in getPatient....");

		dialog.show();

		Ion.with(getActivity())
                .load(Entities.url + "/doctor/clinic/appointment/list")
                .setHeader("Access-Token", user.getAccessToken())
                .setTimeout(20000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String receivedData) {

                        JSONObject jsonObject;
                        // Dismissed first so every later path, including errors and early return,
                        // leaves no dialog on screen.
                        dialog.cancel();
                        try {
                            // A request failure skips parsing; a TimeoutException gets its own
                            // message, any other exception the generic error.
                            if (e != null) {
                                if(e instanceof TimeoutException)
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout, false, false);
                                else
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                                return;
                            }

                            // Expects a body shaped like {"response": {"error": bool, "result":
                            // [...], "message": ...}}; a missing key throws JSONException.
                            jsonObject = new JSONObject(receivedData);
                            jsonObject = jsonObject.getJSONObject("response");
                            
                            // opt is used here so that logging alone never throws when "error" is
                            // absent.
                            Log.e("@@@@@@@@@@@@", "appointment list, error=" + jsonObject.opt("error"));

                            // error false rebuilds the list; error true shows the server's
                            // "message" text instead.
                            if(!jsonObject.getBoolean("error")) {
                                // Cleared before filling so a reload replaces rows rather than
                                // appending duplicates.
                                patientList.clear();

                                JSONObject appointmentObj;
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // Any entry missing one of these keys makes getString throw
                                // JSONException, which ends the loop before the new adapter is
                                // set. The list has already been cleared and partly refilled at
                                // that point, so the handler below tells the old adapter.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    appointmentObj = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hash = new HashMap<String, String>();

                                    hash.put("booking_id", appointmentObj.getString("id"));
                                    hash.put("customer_id", appointmentObj.getString("patient_id"));
                                    hash.put("name", appointmentObj.getString("name"));
                                    hash.put("mobile", appointmentObj.getString("mobile"));
                                    hash.put("email", appointmentObj.getString("email"));
                                    // City is a fixed literal, not read from the response.
                                    hash.put("city", "Delhi");
                                    hash.put("pic", appointmentObj.getString("profile_image"));
                                    hash.put("flag_status", appointmentObj.getString("appointment_status"));
                                    hash.put("appointment_time", appointmentObj.getString("appointment_time"));
                                    hash.put("appointment_date", appointmentObj.getString("appointment_date"));
                                    hash.put("clinic_name", appointmentObj.getString("clinic_name"));
                                    patientList.add(hash);
                                }


                                // A new adapter is attached on every successful load, so the list
                                // redraws from the refilled patientList.
                                mAdapter = new UsersAdapter();
                                mListView.setAdapter(mAdapter);
                            }
                            else
                                new ShowDialog(getActivity()).disPlayDialog(jsonObject.getString("message"), false, false);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        }catch(Exception exx){
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });
	}

	// sends the accepted (1) or rejected (2) status of an appointment
	void acceptReject(String id_,int flag,int mPos){

        // On success the whole list is reloaded through getPatients, so the row's new status comes
        // from the server.
        DeBug.ShowLogD("id n flag in accept/reject...."+id_+"...."+flag);

        final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);

		dialog.show();

        // PUT with form body fields; the status is sent as its decimal text, e.g. flag 2 becomes
        // "2".
        Ion.with(getActivity())
                .load("PUT", Entities.url + "/doctor/clinic/appointment/update")
                .setHeader("Access-Token", user.getAccessToken())
                .setTimeout(20000)
                .setBodyParameter("appointment_id",id_)
                .setBodyParameter("appointment_status",""+flag)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String receivedData) {

                        JSONObject jsonObject;
                        dialog.cancel();
                        try {
                            // The body is parsed before the request error is checked, so a body
                            // without "response" goes to the JSONException handler, which only
                            // prints the stack trace and shows no dialog.
                            jsonObject = new JSONObject(receivedData);
                            jsonObject = jsonObject.getJSONObject("response");

                            Log.e("@@@@@@@@@@@@", "" + receivedData);

                            // With a request error the parsed reply is ignored and the generic
                            // error is shown.
                            if (e != null) { //If errors
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                            } else {
                                // A server-side error shows its message; otherwise getPatients
                                // runs and shows its own progress dialog while reloading.
                                if(jsonObject.getBoolean("error"))
                                    new ShowDialog(getActivity()).disPlayDialog(jsonObject.getString("message"), false, false);

                                else
                                    getPatients();

                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }catch(Exception exx){
                            exx.printStackTrace();
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });
	}
	



	/**
	 * Reads patientList directly, so its count follows whatever the fragment last loaded.
	 */
	class UsersAdapter extends BaseAdapter{

		public int getCount() {
			return patientList.size();
		}

		public Object getItem(int position) {
			return patientList.get(position);
		}

		/**
		 * Ids are plain positions, so they change when a reload reorders or removes rows.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			 final ViewHolder holder;
			
			// Inflates and styles a row only when no recycled view is offered; the holder is
			// stored in the view's tag so later calls skip the lookups.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.users_list_row, null);

				holder.row = (LinearLayout) convertView.findViewById(R.id.row);
                holder.llbtn = (LinearLayout) convertView.findViewById(R.id.llbtn_userlist_row);
                LinearLayout names = (LinearLayout) convertView.findViewById(R.id.names);

				holder.profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
				// The photo's size comes from the sizing helper and is set once per inflated row.
				holder.profilePic.getLayoutParams().width = sizes.getSize(100);
				holder.profilePic.getLayoutParams().height = sizes.getSize(110);
				holder.profilePic.setImageResource(R.drawable.patient_image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.indicator = (TextView) convertView.findViewById(R.id.indicator);
				holder.accept = (TextView) convertView.findViewById(R.id.accept);
				holder.reject = (TextView) convertView.findViewById(R.id.reject);


				// set typeface and text size
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.address.setTypeface(CustomTypeFace.ARIAL);
				holder.phone.setTypeface(CustomTypeFace.ARIAL);
				holder.time.setTypeface(CustomTypeFace.ARIAL);
				holder.date.setTypeface(CustomTypeFace.ARIAL);
                holder.indicator.setTypeface(CustomTypeFace.ARIAL);
				holder.accept.setTypeface(CustomTypeFace.ARIAL);
				holder.reject.setTypeface(CustomTypeFace.ARIAL);

				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.address.setTextSize(sizes.getSmallFontSize());
				holder.phone.setTextSize(sizes.getSmallFontSize());
				holder.time.setTextSize(sizes.getSmallFontSize());
				holder.date.setTextSize(sizes.getSmallFontSize());
                holder.indicator.setTextSize(sizes.getSmallFontSize());
                holder.accept.setTextSize(sizes.getSmallFontSize());
                holder.reject.setTextSize(sizes.getSmallFontSize());

				// set padding
				holder.name.setPadding(0, 0, 0, sizes.getSmallPadding()/2);
				holder.time.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding() + sizes.getSmallPadding(), 0);
				holder.date.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding() + sizes.getSmallPadding(), 0);
				holder.address.setPadding(0, sizes.getSmallPadding()/2, 0, sizes.getSmallPadding()/2);
				holder.phone.setPadding(0, sizes.getSmallPadding()/2, 0, sizes.getSmallPadding()/2);

				holder.indicator.setPadding(sizes.getSmallPadding(),sizes.getSmallPadding()/2,sizes.getSmallPadding(),sizes.getSmallPadding()/2);
				holder.accept.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding()/2,sizes.getMediumPadding(),sizes.getMediumPadding()/2);
				holder.reject.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding()/2,sizes.getMediumPadding(),sizes.getMediumPadding()/2);


				// These casts need each of these views to sit directly inside a LinearLayout in
				// users_list_row, or a ClassCastException is thrown.
				LinearLayout.LayoutParams indicatorParam = (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
				indicatorParam.setMargins(0,0,sizes.getSmallPadding(),sizes.getSmallPadding());
				LinearLayout.LayoutParams acceptParam = (LinearLayout.LayoutParams) holder.accept.getLayoutParams();
				acceptParam.setMargins(0, 0, sizes.getSmallPadding(), sizes.getMediumPadding());
				LinearLayout.LayoutParams rejectParam = (LinearLayout.LayoutParams) holder.reject.getLayoutParams();
				rejectParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding() * 2, sizes.getMediumPadding());

				// The names block is indented by the normal padding minus the small padding.
				names.setPadding(sizes.getPadding()-sizes.getSmallPadding(),0,0,0);

				LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) holder.profilePic.getLayoutParams();
				imgParam.setMargins(sizes.getSmallPadding(),sizes.getSmallPadding(),sizes.getSmallPadding(),0);

				// Small bottom padding spaces the rows apart.
				convertView.setPadding(0, 0, 0, sizes.getSmallPadding());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// listeners are bound on every call so recycled rows act on their current position
			holder.profilePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),PatientProfile.class).putExtra("patientDetail",patientList.get(position)));
				}
			});

			holder.accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptReject (patientList.get(position).get("booking_id"), 1, position);
				}
			});

			holder.reject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptReject (patientList.get(position).get("booking_id"), 2, position);
				}
			});


            holder.name.setText(patientList.get(position).get("name"));
            // The leading space keeps the number apart from whatever sits before it in the row.
            holder.phone.setText(" " + patientList.get(position).get("mobile"));
            holder.time.setText(patientList.get(position).get("appointment_time"));
            holder.date.setText(patientList.get(position).get("appointment_date"));
            holder.address.setText(patientList.get(position).get("clinic_name"));


			// Loads the picture over the network only when the stored value contains "http"; Ion
			// shows the placeholder while loading and on failure, otherwise the default patient
			// image is used.
			if (patientList.get(position).get("pic").contains("http")) {
				Ion.with(holder.profilePic)
						.placeholder(R.drawable.dr_profile_pic)
						.error(R.drawable.dr_profile_pic)
						.load(patientList.get(position).get("pic"));
			} else
				holder.profilePic.setImageResource(R.drawable.patient_image);

            // "1" shows a green Accepted badge and hides the buttons, "2" a red Rejected badge;
            // any other value hides the badge and shows the buttons. Each branch sets both
            // visibilities because a recycled row may still carry the previous row's state.
            if (patientList.get(position).get("flag_status").equals("1")) {
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setText("Accepted");
                holder.indicator.setBackgroundColor(Color.parseColor("#819b53"));
                holder.llbtn.setVisibility(View.GONE);
            }
            else if(patientList.get(position).get("flag_status").equals("2")){
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setText("Rejected");
                holder.indicator.setBackgroundColor(Color.parseColor("#ae4949"));
                holder.llbtn.setVisibility(View.GONE);
            }
            else{
                holder.indicator.setVisibility(View.GONE);
                holder.llbtn.setVisibility(View.VISIBLE);
            }

			return convertView;
		}


		/**
		 * Holds the row's views found once at inflation so getView can reuse them from the tag.
		 */
		class ViewHolder{
			LinearLayout row,llbtn;
			ImageView profilePic;
			TextView name,address,phone,time,date,indicator,accept, reject;

		}
	}

}
