/*
 * Fetches diagnostic tests from the server with the stored access token, lists each with its name,
 * fee and offer fee, and lets a row be edited or deleted. onCreate builds the sizes, typeface and
 * user helpers. onCreateView inflates the layout and calls setGUI, which styles the header and
 * starts the first load through getTest. getTest fills testList with one string map per test and
 * installs a fresh UsersAdapter that reads that list. A row's delete button calls deleteTest,
 * whose success dialog reloads through getTest. Edit opens AddTestActivity with the row's map, and
 * onResume reloads when the user's update flag has been set.
 */
package diagnostic;

import android.app.Dialog;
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

import utils.DeBug;
import entity.Entities;

public class DiagnosticTestFragment extends Fragment {

    /**
     * Written only by getTest and read by UsersAdapter. Each map holds test_id, description,
     * actual_fee, offer_fee, testName and test_name_id as strings. The list is cleared and
     * refilled on each successful load.
     */
    ArrayList<HashMap<String, String>> testList = new ArrayList<>();
    /**
     * Created in onCreate. It supplies the Access-Token header for both requests and the update
     * flag that onResume checks.
     */
    UserInfo user;

    /**
     * Stays null until the first successful load. Each later load replaces it with a new instance
     * rather than notifying the old one.
     */
    UsersAdapter mAdapter;
    private ListView mListView;
    CustomTypeFace typeFace;
    FontSizes sizes;

    /**
     * Fragments are recreated through this public no-argument constructor, so arguments must go
     * through newInstance's bundle, not constructor parameters.
     */
    public DiagnosticTestFragment() {
    }

    // newInstance constructor for creating fragment with arguments
    public static DiagnosticTestFragment newInstance(int page, String title) {
        // Stores page and title in the argument bundle under "someInt" and "someTitle", so they
        // survive the fragment being recreated.
        DiagnosticTestFragment fragmentFirst = new DiagnosticTestFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("aj", "this is PatientListTest onCreate()");

        // Built here because onCreate runs before onCreateView, so setGUI and the adapter can use
        // these helpers safely.
        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(getActivity());
        user = new UserInfo(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_diagnostic_mytest, container, false);
        Log.e("aj", "this is PatientListTest onCreateView()");

        // Besides styling the views, setGUI also triggers the first fetch when a network is
        // available.
        setGUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        DeBug.ShowLog("this is onResume of testList");
        // The flag is cleared before the network check, so each time it is set it causes at most
        // one reload attempt. When offline, that attempt only shows the internet dialog.
        if (user.getIsClinicListUpdate()) {
            user.setIsClinicListUpdate(false);
            if (new Connectivity(getActivity()).isNetworkAvailable()) {
                getTest();
            } else {
                new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);

            }
        }
    }

    /**
     * Scales the root padding and the three header labels from FontSizes, then loads the list or
     * shows the no-internet dialog.
     */
    void setGUI(View view) {

        LinearLayout rootListLay = (LinearLayout) view.findViewById(R.id.rootListLay);
        rootListLay.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());

        mListView = (ListView) view.findViewById(R.id.doctorList);


        TextView testType = (TextView) view.findViewById(R.id.textType);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView discount = (TextView) view.findViewById(R.id.discount);

        testType.setTypeface(typeFace.ARIAL);
        price.setTypeface(typeFace.ARIAL);
        discount.setTypeface(typeFace.ARIAL);

        testType.setTextSize(sizes.getMediumFontSize());
        price.setTextSize(sizes.getMediumFontSize());
        discount.setTextSize(sizes.getMediumFontSize());

        testType.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        price.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        discount.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());



        // Checked before calling getTest, so no request or progress dialog is started while
        // offline.
        if (new Connectivity(getActivity()).isNetworkAvailable()) {
            getTest();
        } else {
            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
        }
    }


    /**
     * Shows a blocking progress dialog, then sends an asynchronous GET. The callback closes the
     * dialog, reports timeouts, errors or a server message, and otherwise rebuilds testList and
     * the adapter.
     */
    void getTest() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is a quarter of the screen width. For example, a 1080-pixel-wide display
        // gives 270 pixels.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        // Back presses cannot dismiss the dialog, so it stays up until the callback cancels it.
        dialog.setCancelable(false);

        DeBug.ShowLog("Aceess token in getPatient....");
        dialog.show();
        // The token goes in the Access-Token header, and the request fails with a TimeoutException
        // after 20 * 1000 = 20000 milliseconds.
        Ion.with(getActivity())
                .load(Entities.url + "/tests/all")
                .setHeader("Access-Token", user.getAccessToken())
                .setTimeout(20 * 1000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception exception, String result) {
                        // Cancelled first so the loader is closed on every outcome, including the
                        // error paths below.
                        dialog.cancel();
                        JSONObject jsonObject;
                        try {
                            // A TimeoutException gets its own connection-timeout message. Any
                            // other transport failure shows the generic error.
                            if (exception != null) {
                                if (exception instanceof TimeoutException) {
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout, false, false);

                                } else {
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                                }
                            } else {
                                // The body is expected to look like
                                // {"response":{"error":bool,"result":[...],"message":...}}. A
                                // missing key throws JSONException.
                                jsonObject = new JSONObject(result).getJSONObject("response");
                                Log.e("@@@@@@@@@@@@", "" + result);

                                if (!jsonObject.getBoolean("error")) {
                                    // Cleared before refilling so repeated loads replace the rows
                                    // instead of appending duplicates.
                                    testList.clear();
                                    JSONArray testArr = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < testArr.length(); i++) {
                                        JSONObject testObj = testArr.getJSONObject(i);
                                        HashMap<String, String> hash = new HashMap<>();
                                        hash.put("test_id", testObj.getString("id"));
                                        hash.put("description", testObj.getString("description"));
                                        hash.put("actual_fee", testObj.getString("actual_fee"));
                                        hash.put("offer_fee", testObj.getString("offer_fee"));

                                        // The display name and its id come from the nested
                                        // test_type object, not from the test itself.
                                        JSONObject testTypeObj = testObj.getJSONObject("test_type");
                                        hash.put("testName", testTypeObj.getString("medical_test_name"));
                                        hash.put("test_name_id", testTypeObj.getString("id"));


                                        testList.add(hash);

                                    }

                                    // A new adapter is set on the list instead of calling
                                    // notifyDataSetChanged, which rebinds every visible row.
                                    mAdapter = new UsersAdapter();
                                    mListView.setAdapter(mAdapter);


                                } else {

                                    // When the server sets error to true, testList and the adapter
                                    // are left untouched and only the server's message is shown.
                                    new ShowDialog(getActivity()).disPlayDialog(jsonObject.getString("message"), false, false);
                                }


                            }

                        } catch (JSONException e) {
                            // A malformed body or missing key ends here. The list may have been
                            // cleared and partly refilled, so the old adapter is told of it.
                            e.printStackTrace();
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        } catch (Exception e) {

                            // Any other exception raised while parsing or updating the list ends
                            // in the generic error dialog.
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        }

                    }
                });
    }

    /**
     * Sends a DELETE request for one test, with the test id carried in an "Id" header rather than
     * in the body. It uses the same blocking progress dialog as getTest.
     */
    void deleteTest(String testId) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);

        dialog.show();

        Ion.with(getActivity())
                .load("DELETE", Entities.url + "/tests/delete")
                .setHeader("Access-Token", user.getAccessToken())
                .setHeader("Id", testId.toString())

                .setTimeout(20 * 1000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception exception, String result) {
                        dialog.cancel();
                        JSONObject jsonObject;
                        try {
                            if (exception != null) {
                                if (exception instanceof TimeoutException) {
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout, false, false);

                                } else {
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                                }

                            } else {
                                jsonObject = new JSONObject(result).getJSONObject("response");
                                Log.e("@@@@@@@@@@@@", "" + result);

                                if (!jsonObject.getBoolean("error")) {

                                    // This dialog shadows the progress dialog. Its button1 is
                                    // rewired so that closing the success message also reloads the
                                    // list through getTest, which drops the deleted row.
                                    final Dialog dialog = new ShowDialog(getActivity()).disPlayDialog(jsonObject.getString("message"), false, false);
                                    dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            dialog.cancel();
                                            getTest();

                                        }
                                    });


                                } else {

                                    // A server-reported failure only shows the message; no reload
                                    // happens, so the list keeps the row.
                                    new ShowDialog(getActivity()).disPlayDialog(jsonObject.getString("message"), false, false);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        }

                    }
                });
    }


    /**
     * Reads testList directly, so it shows whatever the last getTest produced. Row ids are simply
     * positions.
     */
    class UsersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return testList.size();
        }

        @Override
        public Object getItem(int position) {
            return testList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Because the id is the position, ids are not stable across reloads. For example,
            // after row 0 is deleted and the list reloads, the old row 1 reports id 0.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflation, view lookup and styling happen only for new rows. Recycled rows already
            // carry that styling and get their holder back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_test, null);
                holder.row = (LinearLayout) view.findViewById(R.id.row);
                holder.llbtn = (LinearLayout) view.findViewById(R.id.llbtn_userlist_row);
                holder.testType = (TextView) view.findViewById(R.id.testType);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.discount = (TextView) view.findViewById(R.id.discount);
                holder.delete = (TextView) view.findViewById(R.id.delete);
                holder.edit = (TextView) view.findViewById(R.id.edit);


                holder.testType.setTypeface(typeFace.ARIAL);
                holder.price.setTypeface(typeFace.ARIAL);
                holder.discount.setTypeface(typeFace.ARIAL);
                holder.edit.setTypeface(typeFace.ARIAL);
                holder.delete.setTypeface(typeFace.ARIAL);



                holder.testType.setTextSize(sizes.getMediumFontSize());
                holder.price.setTextSize(sizes.getSmallFontSize());
                holder.discount.setTextSize(sizes.getSmallFontSize());
                holder.edit.setTextSize(sizes.getSmallFontSize());
                holder.delete.setTextSize(sizes.getSmallFontSize());




                // With a small padding of 10 and a medium padding of 20, the price gets 20 on the
                // left and 30 on the right, and the discount gets 5 above and below.
                holder.testType.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
                holder.price.setPadding(
                        sizes.getMediumPadding(), 0, sizes.getMediumPadding()+sizes.getSmallPadding(), 0);
                holder.discount.setPadding(0, sizes.getSmallPadding() / 2, 0, sizes.getSmallPadding() / 2);
                holder.edit.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding() / 2, sizes.getSmallPadding(), sizes.getSmallPadding() / 2);
                holder.delete.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding() / 2, sizes.getSmallPadding(), sizes.getSmallPadding() / 2);


                // The casts require edit and delete to sit directly inside a LinearLayout in
                // list_item_test; any other parent throws ClassCastException.
                LinearLayout.LayoutParams editParam = (LinearLayout.LayoutParams) holder.edit.getLayoutParams();
                editParam.setMargins(0, 0, sizes.getSmallPadding(), sizes.getMediumPadding());
                LinearLayout.LayoutParams deleteParam = (LinearLayout.LayoutParams) holder.delete.getLayoutParams();
                deleteParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding() * 2, sizes.getMediumPadding());
                view.setPadding(0, 0, 0, sizes.getSmallPadding());

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Listeners are set on every bind so recycled rows act on their current position
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener captures this bind's position and reads test_id from testList
                    // when clicked, so it uses the list as it stands at click time.
                    deleteTest(testList.get(position).get("test_id"));
                }

            });
            holder.edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row's HashMap is passed whole as a Serializable "update" extra, so
                    // AddTestActivity receives every stored key, including test_id and
                    // test_name_id.
                    startActivity(new Intent(getActivity(), AddTestActivity.class).putExtra("update", testList.get(position)));
                }
            });

            // Texts are set on every bind because recycled rows still show the values from their
            // previous position.
            holder.testType.setText(testList.get(position).get("testName"));
            holder.discount.setText(testList.get(position).get("offer_fee"));
            holder.price.setText(testList.get(position).get("actual_fee"));
            return view;
        }

        /**
         * Caches the child views found at inflation and is stored as the row's tag, so recycled
         * rows skip repeated findViewById calls.
         */
        class ViewHolder {


            TextView edit;
            TextView testType;
            TextView delete;
            TextView price;
            TextView discount;

            LinearLayout llbtn;
            LinearLayout row;

        }


    }
}
