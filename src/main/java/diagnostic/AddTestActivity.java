/*
 * Lets the user pick a medical test from a server-supplied list, enter its description, price and
 * offer price, and send them to the server either as a new entry or as an update of an existing
 * one. onCreate builds the sizing, typeface and user helpers, then initAttribute finds the views
 * and, when the launching intent carries an "update" map, switches to update mode and prefills the
 * fields; setPaddingMargin styles them and setListners wires the two clickable views. onClick
 * checks that all four fields are filled and that the network is available, then calls updateTest
 * or addTest. The shared testId is set either from the update map or from the picker in
 * getTestName, and both requests send it as test_id. After a successful reply, pressing the dialog
 * button flags the clinic list for refresh and closes the screen.
 */
package diagnostic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.CityNstate;
import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;
import entity.Entities;

/**
 * Handles its own clicks: onClick reacts to the submit image and the test-name row, and ignores
 * every other view id.
 */
public class AddTestActivity extends Activity implements View.OnClickListener{
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Map read from the intent's "update" extra. It stays null in add mode, and updateTest reads
	 * it, which is only safe because updateTest runs only when isUpdate is true.
	 */
	HashMap<String, String> oldData;
	LinearLayout llTestName,llSubmit,llName_child;
	ImageView imgSubmit;
	LinearLayout llTestType,llTestPrice,llTestDiscount;
	EditText edtTestPrice,edtTestType,edtTestDiscount;
	private TextView edtTestName;
	Dialog selDialog;
	/**
	 * Rebuilt from scratch on every successful fetch in getTestName, so entries from an earlier
	 * fetch never build up.
	 */
	ArrayList<CityNstate> testList;
	/**
	 * Server id of the chosen test. In update mode it starts from the map's "test_name_id", and a
	 * pick in the test dialog overwrites it, so an update can switch to a different test.
	 */
	private String testId;
	UserInfo userInfo;
	/**
	 * Set only in initAttribute when the "update" extra exists. onClick uses it to choose between
	 * updateTest and addTest.
	 */
	boolean isUpdate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drpro_add_test);
		
	    sizes=new FontSizes(getResources().getDisplayMetrics());
	    typeFace = new CustomTypeFace(this);
	    userInfo = new UserInfo(this);
		initAttribute();
		setPaddingMargin();
		setListners();
	
	}
	/**
	 * Looks up every view that later methods use and sets the header text. In update mode it also
	 * copies the old values into the fields.
	 */
	private void initAttribute() {
		ImageView menu=(ImageView)findViewById(R.id.menu);
		menu.setVisibility(View.GONE);
		TextView header=(TextView)findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(sizes.getLargeFontSize());	
		header.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());
		header.setText("Add Test");
		
		llName_child=(LinearLayout)findViewById(R.id.llName_child);
		llTestType=(LinearLayout)findViewById(R.id.llTestType);
		llTestPrice=(LinearLayout)findViewById(R.id.llTestPrice);
		llTestDiscount=(LinearLayout)findViewById(R.id.llTestDiscount);
		llTestName=(LinearLayout)findViewById(R.id.llName);
		llSubmit=(LinearLayout)findViewById(R.id.llSubmit);
		edtTestType=(EditText)findViewById(R.id.edtTestType);
		edtTestPrice=(EditText)findViewById(R.id.edttestPrice);
		edtTestDiscount =(EditText)findViewById(R.id.edtdiscount);
		edtTestName =(TextView)findViewById(R.id.edtName);
		imgSubmit=(ImageView)findViewById(R.id.imgSubmit);
		// The map uses two different id keys: "test_name_id" becomes testId and is sent as
		// test_id, while "test_id" is later sent as "id" by updateTest.
		if(getIntent().getSerializableExtra("update")!=null){
			isUpdate = true;
			oldData = (HashMap<String, String>) getIntent().getSerializableExtra("update");
			testId = oldData.get("test_name_id");
			edtTestDiscount.setText(oldData.get("offer_fee"));
			edtTestName.setText(oldData.get("testName"));
			edtTestPrice.setText(oldData.get("actual_fee"));
			edtTestType.setText(oldData.get("description"));
		}

	}
	private void setListners() {
		imgSubmit.setOnClickListener(this);
		llName_child.setOnClickListener(this);
		
	}
	/**
	 * Applies the shared typeface, the medium font size and small padding to the four fields, then
	 * sets the row margins. Each cast assumes the row's parent is a RelativeLayout; any other
	 * parent makes the cast throw ClassCastException.
	 */
	private void setPaddingMargin() {
		edtTestType.setTypeface(CustomTypeFace.ARIAL);
		edtTestPrice.setTypeface(CustomTypeFace.ARIAL);
		edtTestDiscount.setTypeface(CustomTypeFace.ARIAL);
		edtTestName.setTypeface(CustomTypeFace.ARIAL);
		
		edtTestDiscount.setTextSize(sizes.getMediumFontSize());
		edtTestName.setTextSize(sizes.getMediumFontSize());
		edtTestPrice.setTextSize(sizes.getMediumFontSize());
		edtTestType.setTextSize(sizes.getMediumFontSize());
		
		edtTestDiscount.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		edtTestName.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		edtTestPrice.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		edtTestType.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		
		// The margins are changed in place on the existing params objects, and the views pick them
		// up on their first layout pass after onCreate.
		RelativeLayout.LayoutParams llTestNameParam = (RelativeLayout.LayoutParams) llTestName.getLayoutParams();
		llTestNameParam.setMargins(sizes.getSmallPadding(), sizes.getPadding()*2, sizes.getSmallPadding(), sizes.getMediumPadding());
		
		RelativeLayout.LayoutParams llTestTypeParam = (RelativeLayout.LayoutParams) llTestType.getLayoutParams();
		llTestTypeParam.setMargins(sizes.getSmallPadding(), sizes.getPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());
		
		RelativeLayout.LayoutParams llTestPriceParam = (RelativeLayout.LayoutParams) llTestPrice.getLayoutParams();
		llTestPriceParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());
		
		RelativeLayout.LayoutParams llTestDiscountParam = (RelativeLayout.LayoutParams) llTestDiscount.getLayoutParams();
		llTestDiscountParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());
		
		RelativeLayout.LayoutParams llSubmitParam = (RelativeLayout.LayoutParams) llSubmit.getLayoutParams();
		// Only the top margin is set, at three base paddings, which separates the submit row from
		// the fields above it.
		llSubmitParam.setMargins(0, sizes.getPadding()*3, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgSubmit:
			if (edtTestName.length()>0) {
				if (edtTestType.length()>0) {
					if(edtTestPrice.length()>0){
						if (edtTestDiscount.length()>0) {
							// The network check comes after field validation, so the user fixes
							// empty fields before seeing the no-internet message.
							if (new Connectivity(AddTestActivity.this).isNetworkAvailable()) {
								if(isUpdate){
									updateTest();
								}else{
									addTest();									
								}
							} else {
								new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.internet, false, false);
							}
						} else {
							new ShowDialog(AddTestActivity.this).disPlayDialog("please select test offer price", false, false);
						}
					}else{
						new ShowDialog(AddTestActivity.this).disPlayDialog("please select test price", false, false);
					}
				} else {
					new ShowDialog(AddTestActivity.this).disPlayDialog("please select test type or description", false, false);
				}
			} else {
				new ShowDialog(AddTestActivity.this).disPlayDialog("please select test name", false, false);
			}
			break;
		case R.id.llName_child:
			// Fetching the test list also needs the network, so the picker is never opened while
			// offline.
			if (new Connectivity(AddTestActivity.this).isNetworkAvailable()) {
				getTestName(v);
			} else {
				new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.internet, false, false);
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * Sends the selected test id with the three entered values to the "/tests/add" endpoint,
	 * showing a non-cancelable progress dialog while the request runs.
	 */
	void addTest(){
		ProgressDialog dialog = new ProgressDialog(AddTestActivity.this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The progress dialog is a quarter of the screen width, for example 270 px on a 1080 px
        // wide display.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();
          
        Builders.Any.B ion=Ion.with(AddTestActivity.this).load(Entities.url + "/tests/add");
        // The timeout is 1000 * 20 = 20,000 ms, so a request that gets no answer fails after 20
        // seconds.
        ion.setTimeout(1000 * 20);
        // The server checks the caller through the stored access token sent in this header.
        // getTestName sends no such header.
        ion.setHeader("Access-Token",userInfo.getAccessToken());
        ion.setBodyParameter("test_id",testId);
        ion.setBodyParameter("description",edtTestType.getText().toString());
        ion.setBodyParameter("actual_fee",edtTestPrice.getText().toString());
        ion.setBodyParameter("offer_fee",edtTestDiscount.getText().toString());
     
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The progress dialog is closed first, whatever the outcome, so every later branch
                // shows its own dialog on a clear screen.
                dialog.cancel();
                try {
                    // The reply is expected to hold a "response" object with a boolean "error" and
                    // a "message". If the request failed and result is null, this line throws
                    // before e is checked, and the generic catch below shows the same error
                    // dialog.
                    JSONObject json = new JSONObject(result).getJSONObject("response");
                    Log.e("@@@@@@@@@@@@", "" + result);
                    if (e != null) {
                        new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error, false, false);
                    } else {
                        if (json.getBoolean("error")) {
                            new ShowDialog(AddTestActivity.this).disPlayDialog(json.getString("message"), false, false);
                        } else {                        	
                        	// This dialog variable shadows the progress dialog. Its button is
                        	// given a new listener, so closing the screen waits until the user has
                        	// read the success message.
                        	final Dialog dialog=new ShowDialog(AddTestActivity.this).disPlayDialog(json.getString("message"), false, false);
                        	dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Setting this flag before finish() lets the screen that
									// opened this one know that its list must be reloaded.
									userInfo.setIsClinicListUpdate(true);
									dialog.cancel();
									finish();
								}
							});
                        	
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error,false, false);
                } catch (Exception e1) {
                    new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error,false, false);
                }
            }
        });
	}
	/**
	 * Works like addTest, but sends a PUT to "/tests/update" with an extra "id" taken from the old
	 * data's "test_id". It is called only in update mode, so oldData is never null here.
	 */
	void updateTest(){
		ProgressDialog dialog = new ProgressDialog(AddTestActivity.this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();
          
        Builders.Any.B ion=Ion.with(AddTestActivity.this).load("PUT", Entities.url + "/tests/update");
        ion.setTimeout(1000 * 20);
        ion.setHeader("Access-Token",userInfo.getAccessToken());
        // "id" names the stored entry being changed, while "test_id" carries the test that may
        // have just been chosen in the picker.
        ion.setBodyParameter("id",oldData.get("test_id"));
        ion.setBodyParameter("test_id",testId);
        ion.setBodyParameter("description",edtTestType.getText().toString());
        ion.setBodyParameter("actual_fee",edtTestPrice.getText().toString());
        ion.setBodyParameter("offer_fee",edtTestDiscount.getText().toString());
     
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                dialog.cancel();
                try {
                    JSONObject json = new JSONObject(result).getJSONObject("response");
                    Log.e("@@@@@@@@@@@@", "" + result);
                    if (e != null) {
                        new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error, false, false);
                    } else {
                        if (json.getBoolean("error")) {
                            new ShowDialog(AddTestActivity.this).disPlayDialog(json.getString("message"), false, false);
                        } else {
                        	final Dialog dialog=new ShowDialog(AddTestActivity.this).disPlayDialog(json.getString("message"), false, false);
                        	dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									userInfo.setIsClinicListUpdate(true);
									dialog.cancel();
									finish();
								}
							});
                        	
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error,false, false);
                } catch (Exception e1) {
                    new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error,false, false);
                }
            }
        });
	}
	/**
	 * Fetches the list of test types, turns each item into an id/name pair and shows them in a
	 * selection dialog. Picking an item fills the name field and testId.
	 */
	void getTestName(final View v){
		ProgressDialog dialog = new ProgressDialog(AddTestActivity.this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();
          
        Builders.Any.B ion=Ion.with(AddTestActivity.this).load(Entities.url + "/tests/types");
        ion.setTimeout(1000 * 20);
     
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                dialog.cancel();
                v.setClickable(true);
                try {
                    JSONObject json = new JSONObject(result).getJSONObject("response");
                    Log.e("@@@@@@@@@@@@", "" + result);
                    if (e != null) {
                        new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error, false, false);
                    } else {
                        if (json.getBoolean("error")) {
                            new ShowDialog(AddTestActivity.this).disPlayDialog(json.getString("message"), false, false);
                        } else {
                            JSONArray jsonArray;
                            testList = new ArrayList<CityNstate>();
                            jsonArray = json.getJSONArray("result");
                            // An empty array leaves testList empty, which leads to the message
                            // below instead of an empty picker.
                            if(jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                               CityNstate data = new CityNstate();
                                // getString throws JSONException if any item lacks "id" or
                                // "medical_test_name", so one bad item stops the whole list from
                                // being shown.
                                JSONObject obj=jsonArray.getJSONObject(i);
                                data.id= obj.getString("id");
                                data.name=obj.getString("medical_test_name");
                                testList.add(data);
                            }
                            }
                             if(testList.size()>0){
                       		 
                    				// testNames keeps the same order as testList, so the clicked
                    				// position in the dialog's list indexes straight into testNames.
                    				ArrayList<HashMap<String, String>> testNames=new ArrayList<HashMap<String,String>>();
                    				Log.d("aj", "selectedSchedule in dateLay");
		                    		
                    				for(int i=0;i<testList.size();i++){
		                    			HashMap<String, String> hash=new HashMap<String, String>();
		                    			hash.put("name", testList.get(i).name);
		                    			hash.put("id", testList.get(i).id);
		                    			testNames.add(hash);
		                    		}
		                    	    // selectValueList builds the dialog from the list of maps, and
		                    	    // its ListView is found by id so that clicks can be handled
		                    	    // here.
		                    	    selDialog=new ShowDialog(AddTestActivity.this).selectValueList("Select Test name", testNames);
		                    	    ListView list=(ListView)selDialog.findViewById(R.id.listView_selectDiaListView);
		                    	    
		                    	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											// The clicked position indexes testNames directly. For
											// example, position 2 gives the third fetched test's
											// name and id.
											selDialog.dismiss();
											edtTestName.setText(testNames.get(position).get("name"));
											testId = testNames.get(position).get("id");
											DeBug.ShowLogD("selected test n id are...."+testNames.get(position).get("name")+","+testNames.get(position).get("id"));
											
										}
									});
                             }else{
                            	 new ShowDialog(AddTestActivity.this).disPlayDialog("there is no city available in the list", false, false);
                             }
                    	     
                        }
                    }

                } catch (JSONException e1) {
                    // A JSONException is only printed, so a malformed reply closes the progress
                    // dialog and shows the user nothing. Any other exception shows the general
                    // error dialog.
                    e1.printStackTrace();
                } catch (Exception e1) {
                	e1.printStackTrace();
                    new ShowDialog(AddTestActivity.this).disPlayDialog(R.string.error, false, false);
                }
            }
        });
	}
}
