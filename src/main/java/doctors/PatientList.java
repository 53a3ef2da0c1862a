/*
 * Shows patient bookings in a swipeable list inside a fragment, where a swipe menu on each row
 * accepts or rejects that booking. onCreate builds the size, typeface and user helpers, and
 * onCreateView inflates the layout and wires the swipe menu through setGUI. Each onResume with a
 * network connection refills patientList, binds a fresh UsersAdapter and requests the booking
 * badge count. A swipe action posts the booking id with flag 1 or 2 to the bookings service and,
 * on success, removes that row and refreshes the adapter. patientList is the state shared by the
 * adapter, the swipe handler and the server callback.
 */
package doctors;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientList extends Fragment{

    /**
     * Backing data for the list, one map of string fields per booking; every key read in getView
     * must be present or the lookup returns null.
     */
    ArrayList<HashMap<String,String>> patientList = new ArrayList<HashMap<String, String>>();
    SwipeMenuListView mListView;
    FontSizes sizes;

    Fragment mFragment;
    FragmentTransaction ft;
    CustomTypeFace typeFace;
    /**
     * Recreated on every getPatients call, so acceptReject's callback refreshes whichever adapter
     * is current when the response arrives.
     */
    UsersAdapter mAdapter;

    /**
     * Source of the user id sent with the badge-count request.
     */
    UserInfo user;

    /**
     * Packs the page number and title into the fragment's arguments under the keys "someInt" and
     * "someTitle".
     */
    public static PatientList newInstance(int page, String title){
        PatientList fragmentFirst = new PatientList();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(getActivity());
        user = new UserInfo(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_list, container, false);
        setGUI(view);
        return view;
    }

    /**
     * Runs from onCreateView, so mListView is assigned before onResume calls getPatients and sets
     * its adapter.
     */
    void setGUI(View view){

        LinearLayout rootListLay = (LinearLayout)view.findViewById(R.id.rootListLay);
        rootListLay.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());

        mListView = (SwipeMenuListView) view.findViewById(R.id.listView);

        // Every row gets the same two items, accept first and reject second; that order is what
        // the index switch in the click listener relies on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "accept" item
                SwipeMenuItem acceptItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                acceptItem.setBackground(new ColorDrawable(Color.parseColor("#819b53")));
                // set item width
                acceptItem.setWidth(dp2px(90));
                // set item title
                acceptItem.setTitle("Accept");
                acceptItem.setTitleSize((int)sizes.getSmallFontSize());
                acceptItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(acceptItem);

                // create "reject" item
                SwipeMenuItem rejectItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                rejectItem.setBackground(new ColorDrawable(Color.parseColor("#ae4949")));
                // set item width
                rejectItem.setWidth(dp2px(90));
                // set item title size
                rejectItem.setTitleSize((int)sizes.getSmallFontSize());
                // set item title
                rejectItem.setTitle("Reject");
                // set item title font color
                rejectItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(rejectItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The booking id is read at swipe time, but position is also passed on so the
                // matching row can be removed once the server replies.
                String id = patientList.get(position).get("booking_id");
                // Index 0 sends flag 1 (accept) and index 1 sends flag 2 (reject); these flag
                // values match the flag_status values that getView colours in the row indicator.
                switch (index) {
                    case 0:

                        if(new Connectivity(getActivity()).isNetworkAvailable()){
                            acceptReject(id, 1,position);
                        }else{
                            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);
                        }
                        break;
                    case 1:

                        if(new Connectivity(getActivity()).isNetworkAvailable()){
                            acceptReject(id, 2,position);
                        }else{
                            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Empties patientList and adds one fixed booking entry, then binds a new adapter and asks for
     * the badge count. Clearing first keeps entries from repeating, because onResume calls this
     * every time the fragment returns to the foreground.
     */
    void getPatients(){

        patientList.clear();
        HashMap<String,String> hash = new HashMap<>();

        hash.put("booking_id","13");
        hash.put("customer_id","10");
        hash.put("name","sample");
        hash.put("mobile","0000000000");
        hash.put("email","sample@mail.example");
        hash.put("city", "jaipur");
        hash.put("pic","");
        hash.put("flag_status","0");
        hash.put("appointment_date","12-16-2015");
        hash.put("appointment_time","4:31pm");

        patientList.add(hash);

        mAdapter = new UsersAdapter();
        mListView.setAdapter(mAdapter);
        getBadgeCount();
    }

    /**
     * Shows a blocking progress dialog, posts the booking id and flag as form fields, and closes
     * the dialog when the request finishes, whatever the outcome.
     */
    void acceptReject(String id, int flag,final int position){

        final ProgressDialog  dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the dialog to a quarter of the screen width; on a 1080 px wide screen that is 270
        // px.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        // The dialog cannot be dismissed by the user, so it stays up until the callback cancels
        // it.
        dialog.setCancelable(false);
        dialog.show();

        Log.e("@@@@@@@@@@@@","data[id]=" + id);
        // The request gives up after 20000 ms, that is 20 seconds; Ion then reports the failure
        // through e in onCompleted.
        Ion.with(getActivity()).load(Entities.url + "/rest_bookings/request.json")
                .setTimeout(20000)
                .setBodyParameter("data[id]", id)
                .setBodyParameter("data[flag_status]", flag + "")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {

                        dialog.cancel();
                        try {
                            // Parsing runs before e is checked, so a missing or malformed response
                            // ends in the catch blocks rather than the e branch. A JSONException
                            // there only logs, while any other exception shows the error dialog.
                            JSONObject res = new JSONObject(response).getJSONObject("response");
                            Log.e("@@@@@@@@@@@@", "" + response);
                            if (e != null) {
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                            } else if (res.getBoolean("error")) {
                                new ShowDialog(getActivity()).disPlayDialog(res.getString("message"), false, false);
                            }else{

                                // Only a response whose error field is false removes the row;
                                // notifyDataSetChanged then redraws the list with one entry fewer.
                                patientList.remove(position);
                                mAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });
    }
    /**
     * Converts density-independent pixels to pixels by scaling with the display density, and the
     * cast drops the fraction; 90 dp at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * The list is rebuilt on every resume, so a booking handled elsewhere shows its current state
     * when the user returns. With no network, a dialog appears instead and the previous list stays
     * as it was.
     */
    @Override
    public void onResume() {
        if(new Connectivity(getActivity()).isNetworkAvailable()){
            getPatients();
        }else{
            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);
        }
        super.onResume();
    }

    /**
     * Asks the server how many bookings the current user has and shows that number in a badge
     * view.
     */
    void getBadgeCount(){
        // The user id goes into the query string, unlike acceptReject, which sends its data as
        // form fields.
        Ion.with(getActivity()).load(Entities.url + "/rest_bookings/bookingcount.json?user_id=" + user.getUserId())

                .setTimeout(20000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {
                        try {
                            Log.e("@@@@@@@@@@@@", "" + response);
                            JSONObject res = new JSONObject(response).getJSONObject("response");

                            if (e != null) {
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                            } else if (res.getBoolean("error")) {
                                new ShowDialog(getActivity()).disPlayDialog(res.getString("message"), false, false);
                            }else{

                                int count = res.getJSONObject("result").getInt("bookingcount");
                                // The badge view is looked up in the hosting activity, not in this
                                // fragment's layout, so the activity's layout must contain
                                // R.id.count.
                                TextView countText = (TextView)getActivity().findViewById(R.id.count);

                                // A count of zero or below hides the badge completely rather than
                                // showing "0"; for example, 3 shows "3".
                                if(count > 0){
                                    countText.setVisibility(View.VISIBLE);
                                    countText.setText(count + "");
                                }else{
                                    countText.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e1) {
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                            e1.printStackTrace();
                        } catch (Exception e2) {
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                            e2.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads patientList directly, so any change to that list must be followed by
     * notifyDataSetChanged to keep the rows in sync.
     */
    class UsersAdapter extends BaseAdapter{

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
            // The position doubles as the item id, so ids move to other bookings when a row is
            // removed.
            return position;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated and styled once, and a recycled row
         * gets its holder back from the tag. After that, every call rebinds text, picture and
         * indicator for the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if(convertView == null) {

                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.users_list_row, null);
                holder.row = (LinearLayout)convertView.findViewById(R.id.row);

                LinearLayout names = (LinearLayout)convertView.findViewById(R.id.names);
                holder.profilePic = (ImageView)convertView.findViewById(R.id.profilePic);
                // Sizes come from the FontSizes helper so the picture scales with the display
                // metrics rather than using fixed pixels.
                holder.profilePic.getLayoutParams().width = sizes.getSize(100);
                holder.profilePic.getLayoutParams().height = sizes.getSize(110);
                holder.profilePic.setImageResource(R.drawable.patient_image);


                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.address = (TextView)convertView.findViewById(R.id.address);
                holder.phone = (TextView)convertView.findViewById(R.id.phone);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.indicator = (TextView)convertView.findViewById(R.id.indicator);

                //setting types
                holder.name.setTypeface(typeFace.ARIAL);
                holder.address.setTypeface(typeFace.ARIAL);
                holder.phone.setTypeface(typeFace.ARIAL);
                holder.time.setTypeface(typeFace.ARIAL);
                holder.indicator.setTypeface(typeFace.ARIAL);

                //setting sizes
                holder.name.setTextSize(sizes.getMediumFontSize());
                holder.address.setTextSize(sizes.getSmallFontSize());
                holder.phone.setTextSize(sizes.getSmallFontSize());
                holder.time.setTextSize(sizes.getSmallFontSize());
                holder.indicator.setTextSize(sizes.getSmallFontSize());

                holder.name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
                holder.time.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding() + sizes.getSmallPadding(), 0);
                holder.address.setPadding(0, sizes.getSmallPadding() / 2, 0, sizes.getSmallPadding() / 2);
                holder.phone.setPadding(0, sizes.getSmallPadding()/2, 0, sizes.getSmallPadding()/2);
                holder.indicator.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding()/2,
                        sizes.getSmallPadding(), sizes.getSmallPadding() / 2);
                LinearLayout.LayoutParams indicatorParam = (LinearLayout.LayoutParams)holder.indicator.getLayoutParams();
                indicatorParam.setMargins(0, 0, sizes.getSmallPadding(), sizes.getSmallPadding());

                names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);

                //set margins
                LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams)holder.profilePic.getLayoutParams();
                imgParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), 0);

                // The holder is stored on the row so later recycled calls can skip findViewById
                // and restyling.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            holder.name.setText(patientList.get(position).get("name"));
            holder.phone.setText(" " + patientList.get(position).get("mobile"));
            holder.time.setText(patientList.get(position).get("appointment_time"));

            // A city stored as the literal text "null" shows as an empty address line.
            holder.address.setText(
                    patientList.get(position).get("city").equals("null")?"":
                            patientList.get(position).get("city"));

            // Only a value containing "http" is loaded over the network, with a fallback drawable
            // for both loading and failure. Any other value resets the default image, which also
            // clears a picture left over in a recycled row.
            if(patientList.get(position).get("pic").contains("http")){

                Ion.with(holder.profilePic)
                        .placeholder(R.drawable.dr_profile_pic)
                        .error(R.drawable.dr_profile_pic)
                        .load(patientList.get(position).get("pic"));
            }else
                holder.profilePic.setImageResource(R.drawable.patient_image);

            // Status "1" and "2" show the indicator in the same colours as the accept and reject
            // swipe items. Any other status hides it, which is needed because a recycled row keeps
            // its previous visibility.
            if(patientList.get(position).get("flag_status").equals("1")){
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setBackgroundColor(Color.parseColor("#819b53"));
            }
            else if(patientList.get(position).get("flag_status").equals("2")){
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setBackgroundColor(Color.parseColor("#ae4949"));
            }else{holder.indicator.setVisibility(View.GONE);}

            return convertView;
        }
        /**
         * Caches the row's child views so getView looks each one up only once per inflated row.
         */
        class ViewHolder{

            LinearLayout row;
            ImageView profilePic;
            TextView name,address,phone, time, indicator;
        }
    }
}
