/*
 * Shows the signed-in doctor's clinics in a list fragment and lets the user add, edit and delete
 * clinics and delete a day's schedules. getclinics downloads every clinic with its schedules,
 * fills clinicArrList and installs a fresh ClinicAdapter, which builds one row per clinic with a
 * line for each day that has schedules. Row buttons call deleteClinic or, through CloseListener,
 * deleteSchedule; each of these sends an HTTP DELETE and reloads the list through getclinics once
 * the user confirms the success dialog. A reload also happens when a new view is built while
 * online and, on resume, when the shared update flag in UserInfo is set.
 */
package doctors;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.ClinicData;
import dataclasses.Schedule;
import dataclasses.SerializableClinicData;
import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

/**
 * Acts as the click listener for the two top buttons itself, dispatching on view id in onClick at
 * the bottom of the class.
 */
public class ClinicList extends Fragment implements View.OnClickListener
{
	/**
	 * Created only in onCreate; supplies the Access-Token header for every request and the
	 * clinic-list update flag that onResume reads and clears.
	 */
	UserInfo userInfo;
	/**
	 * Pixel font sizes and paddings derived from the display metrics, used for the top buttons and
	 * for every list row.
	 */
	FontSizes sizes;
	CustomTypeFace typeFace;
	private ListView listview;
	private Button btnAddClinic,btnCreateShedule;
	/**
	 * Backing data for the adapter, read by position in getView, the row listeners and onClick.
	 * getclinics clears it and refills it in server order, so a position indexes the same clinic
	 * only until the next reload.
	 */
	ArrayList<ClinicData> clinicArrList=new ArrayList<>();
	/**
	 * Replaced by a new instance after each successful load rather than notified of changes.
	 */
	ClinicAdapter mAdapter;
	/**
	 * Tells setGUI to fetch the clinics. It is set true in onCreate and again in onCreateView, and
	 * set false only when a fetch actually starts, so an offline attempt leaves it true.
	 */
	boolean isCreated=false;
	/**
	 * Stores the page number and title under the "someInt" and "someTitle" argument keys before
	 * returning the new fragment.
	 */
	public static ClinicList newInstance(int page, String title) {
		ClinicList fragmentFirst = new ClinicList();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("aj", "this is ClinicList onCreateView()");
		// The typeface helper and sizes are built here and again in onCreateView, so both are
		// ready before setGUI and the adapter read them.
		typeFace=new CustomTypeFace(getActivity());
		sizes=new FontSizes(getResources().getDisplayMetrics());
		userInfo=new UserInfo(getActivity());
		isCreated=true;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Log.e("aj", "this is ClinicList onCreateView()");
		View view = inflater.inflate(R.layout.fragment_clinic, container, false);
		// Rebuilt for each new view so the sizes follow the current display metrics.
		typeFace=new CustomTypeFace(getActivity());
		sizes=new FontSizes(getResources().getDisplayMetrics());
		// Because this is set for every new view, each view creation triggers a fresh download in
		// setGUI when the network is available.
		isCreated=true;
		setGUI(view);
		return view;
	}
	/**
	 * Binds the top buttons, applies fonts and margins from sizes, and starts the first download.
	 * listview must be assigned here before getclinics finishes, since the callback sets the
	 * adapter on it.
	 */
	void setGUI(View view)
	{
		LinearLayout llBtn=(LinearLayout)view.findViewById(R.id.ll1);
		listview=(ListView)view.findViewById(R.id.clinicList);
		btnAddClinic=(Button)view.findViewById(R.id.btnAddClinic);
		
		btnCreateShedule=(Button)view.findViewById(R.id.btnCreateSchedule);
		
		btnAddClinic.setTypeface(CustomTypeFace.ARIAL);
		btnCreateShedule.setTypeface(CustomTypeFace.ARIAL);
		
		btnAddClinic.setTextSize(sizes.getMediumFontSize());
		btnCreateShedule.setTextSize(sizes.getMediumFontSize());
		
		// The margins are changed on the existing layout params objects in place; no
		// setLayoutParams call follows.
		LinearLayout.LayoutParams llBtnParam=(LinearLayout.LayoutParams)llBtn.getLayoutParams();
		llBtnParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		
		LinearLayout.LayoutParams  BtnAddClinicParam=(LinearLayout.LayoutParams)btnAddClinic.getLayoutParams();
		BtnAddClinicParam.setMargins(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		
		LinearLayout.LayoutParams  BtnCreateScheduleParam=(LinearLayout.LayoutParams)btnCreateShedule.getLayoutParams();
		BtnCreateScheduleParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
		
		
		btnAddClinic.setOnClickListener(this);
		btnCreateShedule.setOnClickListener(this);
		// Downloads only when a fetch is pending and a network is reported; clearing the flag
		// first keeps the same view from fetching twice.
		if(isCreated)
		{
			if(new Connectivity(getActivity()).isNetworkAvailable())
			{
				isCreated=false;
				getclinics();
			}
			else
			{
				// Without a network only a message is shown and isCreated stays true, so the next
				// setGUI call tries again.
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet,false,false);
			}
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		DeBug.ShowLog("this is onResume of ClinicList");
		// Another screen signals a change by setting this flag in UserInfo; the list is reloaded
		// once and the flag cleared.
		if(userInfo.getIsClinicListUpdate())
		{
			// The flag is cleared even when offline, so in that case the reload is dropped and
			// only the internet message appears.
			userInfo.setIsClinicListUpdate(false);
			if(new Connectivity(getActivity()).isNetworkAvailable())
			{
				getclinics();
			}
			else
			{
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet,false,false);
			}
		}
	}
	/**
	 * Downloads all clinics of the user and rebuilds the list. It shows a blocking progress
	 * dialog, sends a GET with the access token, and in the callback parses "response", routing
	 * errors to a dialog and success data into clinicArrList.
	 */
	void getclinics()
	{
		ProgressDialog dialog;
		dialog=new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is a quarter of the screen width; on a screen 1080 pixels wide that is 270
		// pixels.
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		// Not cancelable, so the user cannot dismiss it; only the callback closes it.
		dialog.setCancelable(false);
		dialog.show();
		
		// The request gives up after 20000 ms, that is 20 seconds, and the failure then arrives in
		// the callback as a TimeoutException.
		Ion.with(getActivity()).load(Entities.url+"/doctor/clinic/all").
		setHeader("Access-Token", userInfo.getAccessToken()).
		setTimeout(20000).
		asString().
		setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				// Closed first so the progress dialog disappears on every outcome, including the
				// exception paths below.
				dialog.cancel();
				JSONObject jObj;
				// A JSONException anywhere in this block, such as a body that is not JSON or a
				// missing key, is only printed; no dialog is shown and the adapter is not rebuilt.
				try {
					// The body is parsed before e is checked, so a request error is reported by
					// the branch below only when the parsing above did not already throw.
					jObj = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", ""+result);
					// A transport failure shows the timeout message for a TimeoutException and a
					// generic error message for any other exception.
					if(e!=null)
					{
						if(e instanceof TimeoutException)
							new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout,false,false);
						else
							new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
					}
					else if(jObj.getBoolean("error"))
					{
						// With "error" true, the server's own "message" text is shown as is.
						new ShowDialog(getActivity()).disPlayDialog(jObj.getString("message"),false,false);
					}
					else
					{
						// The list is emptied before parsing. An empty result shows an empty list
						// and no message.
						clinicArrList.clear();
						// With "result" empty the loop is skipped, the cleared list stays empty
						// and the new adapter shows no rows.
						JSONArray clinicArr=jObj.getJSONArray("result");
						if(clinicArr.length()>0)
						{
							for(int i=0;i<clinicArr.length();i++)
							{
								// Each field is read with getString, which throws for a missing
								// key and so ends parsing of the whole response at that clinic.
								JSONObject clinicObj=clinicArr.getJSONObject(i);
								ClinicData data=new ClinicData();
								data.clinic_id=clinicObj.getString("id");
								data.doctor_id=clinicObj.getString("doctor_id");
								data.name=clinicObj.getString("clinic_name");
								data.address=clinicObj.getString("address");
								data.city=clinicObj.getString("city");
								data.fee=clinicObj.getString("fee");
								data.discountedFee=clinicObj.getString("discount_drquik");
								data.state=clinicObj.getString("state");
								data.pin=clinicObj.getString("pin");
								data.phone=clinicObj.getString("phone");
								data.clinic_brief=clinicObj.getString("clinic_brief");
								
								// Schedules are sorted into seven per-day lists, and each schedule
								// id also goes into the matching per-day id list that the row's
								// close button later sends for deletion.
								JSONArray scheduleArr=clinicObj.getJSONArray("schedules");
								if(scheduleArr.length()>0)
								{
									// ClinicData is new for each clinic, so these clears only
									// remove whatever its constructor put into the day lists.
									data.scheduleMon.clear();
									data.scheduleTue.clear();
									data.scheduleWed.clear();
									data.scheduleThu.clear();
									data.scheduleFri.clear();
									data.scheduleSat.clear();
									data.scheduleSun.clear();
									for(int j=0;j<scheduleArr.length();j++)
									{
										Schedule schedule=new Schedule();
										JSONObject scheduleObj=scheduleArr.getJSONObject(j);
										// The day is compared as a string, so the server must send
										// "1" to "7" exactly; for example day "3" with id "17"
										// puts the schedule into scheduleTue and "17" into idsTue.
										String day_of_week=scheduleObj.getString("day_of_week");
										schedule.start_time=scheduleObj.getString("start_time");
										schedule.end_time=scheduleObj.getString("end_time");
										schedule.session=scheduleObj.getString("session");
										schedule.slot_time=scheduleObj.getString("slot_time"); 
										schedule.scheduleId=scheduleObj.getString("id");
										schedule.scheduleId=scheduleObj.getString("id");
										schedule.day_of_week=scheduleObj.getString("day_of_week");
										// server days: 1 = Sunday, 2 = Monday ... 7 = Saturday
										if(day_of_week.equals("2"))
										{
											data.scheduleMon.add(schedule);
											data.idsMon.add(scheduleObj.getString("id"));
										}
										else if(day_of_week.equals("3"))
										{
											data.scheduleTue.add(schedule);
											
											data.idsTue.add(scheduleObj.getString("id"));
										}
										else if(day_of_week.equals("4"))
										{
											data.scheduleWed.add(schedule);
											data.idsWed.add(scheduleObj.getString("id"));
										}
										else if(day_of_week.equals("5"))
										{
											data.scheduleThu.add(schedule);
											data.idsThu.add(scheduleObj.getString("id"));
										}
										else if(day_of_week.equals("6"))
										{
											data.scheduleFri.add(schedule);
											data.idsFri.add(scheduleObj.getString("id"));
										}
										else if(day_of_week.equals("7"))
										{
											data.scheduleSat.add(schedule);
											data.idsSat.add(scheduleObj.getString("id"));
										}
										else if(day_of_week.equals("1"))
										{
											data.scheduleSun.add(schedule);
											data.idsSun.add(scheduleObj.getString("id"));
										}
										else
										{
											// Any other day value is only logged, and that
											// schedule appears in no day list and no id list.
											DeBug.ShowLog("day of week from server is.."+day_of_week);
										}
									}
								}
								// The clinic is added even when it has no schedules; its row then
								// shows only name and address.
								clinicArrList.add(data);
							}
						}
						// A new adapter is set after each successful parse, which makes the
						// ListView rebuild every row from clinicArrList.
						mAdapter=new ClinicAdapter();
						listview.setAdapter(mAdapter);
					}
				} 
				catch (JSONException e1) {e1.printStackTrace();}
				catch (Exception e1) {
					e1.printStackTrace();
					new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
				}
			}
		});
	}
	/**
	 * Presents clinicArrList as rows, reading the outer list by position on every call, so it
	 * always shows the list's current contents.
	 */
	class ClinicAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Follows the current size of the shared list, so a cleared list yields zero rows.
			return clinicArrList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return clinicArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep the holder in their tag, which saves repeating the view lookups
			// for every bind.
			ViewHolder holder;
			// Fonts, sizes, paddings and margins are set up only when a row is first inflated.
			// Listeners, text and day visibility are bound below on every call.
			if(convertView==null)
			{
				holder=new ViewHolder();
				// The row is inflated without a parent, and the casts that follow assume the
				// layout params types that clinic_list_row gives each view.
				convertView=getActivity().getLayoutInflater().inflate(R.layout.clinic_list_row, null);
				holder.root=(LinearLayout)convertView.findViewById(R.id.rootLay);
				holder.llMon=(LinearLayout)convertView.findViewById(R.id.mondayLay);
				holder.llTue=(LinearLayout)convertView.findViewById(R.id.tusedayLay);
				holder.llWed=(LinearLayout)convertView.findViewById(R.id.wedLay);
				holder.llTHU=(LinearLayout)convertView.findViewById(R.id.thursdayLay);
				holder.llFri=(LinearLayout)convertView.findViewById(R.id.fridayLay);
				holder.llSat=(LinearLayout)convertView.findViewById(R.id.satLay);
				holder.llSat=(LinearLayout)convertView.findViewById(R.id.satLay);
				holder.llSun=(LinearLayout)convertView.findViewById(R.id.sunLay);
				holder.name=(TextView)convertView.findViewById(R.id.clinicName);
				
				holder.mon=(TextView)convertView.findViewById(R.id.tvMonday);
				holder.monSchedule=(TextView)convertView.findViewById(R.id.tvMondaySchedule);
				
				holder.tue=(TextView)convertView.findViewById(R.id.tVTuseday);
				holder.tueSchedule=(TextView)convertView.findViewById(R.id.tvTueSchedule);
				
				holder.wed=(TextView)convertView.findViewById(R.id.tvWed);
				holder.wedSchedule=(TextView)convertView.findViewById(R.id.tvWedSchedule);
				
				holder.thu=(TextView)convertView.findViewById(R.id.tvThu);
				holder.thuSchedule=(TextView)convertView.findViewById(R.id.tvThuSchedule);
				
				
				holder.fri=(TextView)convertView.findViewById(R.id.tvFri);
				holder.friSchedule=(TextView)convertView.findViewById(R.id.tvFriSchedule);
				
				holder.sat=(TextView)convertView.findViewById(R.id.tvSat);
				holder.satSchedule=(TextView)convertView.findViewById(R.id.tvSatSchedule);
				
				holder.sun=(TextView)convertView.findViewById(R.id.tvSun);
				holder.sunSchedule=(TextView)convertView.findViewById(R.id.tvSunSchedule);
				
				
				holder.address=(TextView)convertView.findViewById(R.id.clinicAddress);
				holder.edit=(TextView)convertView.findViewById(R.id.edit);
				holder.delete=(TextView)convertView.findViewById(R.id.delete);
				
				holder.monClose=(ImageView)convertView.findViewById(R.id.iVCloseMon);
				holder.tueClose=(ImageView)convertView.findViewById(R.id.iVCloseTue);
				holder.wedClose=(ImageView)convertView.findViewById(R.id.iVCloseWed);
				holder.thuClose=(ImageView)convertView.findViewById(R.id.iVCloseThu);
				holder.friClose=(ImageView)convertView.findViewById(R.id.iVCloseFri);
				holder.satClose=(ImageView)convertView.findViewById(R.id.iVCloseSat);
				holder.sunCLose=(ImageView)convertView.findViewById(R.id.iVCloseSun);
				
				holder.mon.setTypeface(CustomTypeFace.ARIAL);
				holder.monSchedule.setTypeface(CustomTypeFace.ARIAL);
				
				holder.tue.setTypeface(CustomTypeFace.ARIAL);
				holder.tueSchedule.setTypeface(CustomTypeFace.ARIAL);
				
				holder.wed.setTypeface(CustomTypeFace.ARIAL);
				holder.wedSchedule.setTypeface(CustomTypeFace.ARIAL);
				
				holder.thu.setTypeface(CustomTypeFace.ARIAL);
				holder.thuSchedule.setTypeface(CustomTypeFace.ARIAL);
				
				
				holder.fri.setTypeface(CustomTypeFace.ARIAL);
				holder.friSchedule.setTypeface(CustomTypeFace.ARIAL);
				
				holder.satSchedule.setTypeface(CustomTypeFace.ARIAL);
				holder.sat.setTypeface(CustomTypeFace.ARIAL);
				
				holder.sun.setTypeface(CustomTypeFace.ARIAL);
				holder.sunSchedule.setTypeface(CustomTypeFace.ARIAL);
				
				
				
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.address.setTypeface(CustomTypeFace.ARIAL);
				holder.edit.setTypeface(CustomTypeFace.ARIAL);
				holder.delete.setTypeface(CustomTypeFace.ARIAL);
				
				holder.edit.setTextSize(sizes.getMediumFontSize());
				holder.delete.setTextSize(sizes.getMediumFontSize());
				holder.name.setTextSize(sizes.getMediumFontSize());
				
				holder.mon.setTextSize(sizes.getSmallFontSize());
				holder.monSchedule.setTextSize(sizes.getSmallFontSize());
				
				holder.tue.setTextSize(sizes.getSmallFontSize());
				holder.tueSchedule.setTextSize(sizes.getSmallFontSize());
				
				holder.wed.setTextSize(sizes.getSmallFontSize());
				holder.wedSchedule.setTextSize(sizes.getSmallFontSize());
				
				holder.thuSchedule.setTextSize(sizes.getSmallFontSize());
				holder.thu.setTextSize(sizes.getSmallFontSize());
				
				holder.fri.setTextSize(sizes.getSmallFontSize());
				holder.friSchedule.setTextSize(sizes.getSmallFontSize());
				
				holder.sat.setTextSize(sizes.getSmallFontSize());
				holder.satSchedule.setTextSize(sizes.getSmallFontSize());
				
				holder.sun.setTextSize(sizes.getSmallFontSize());
				holder.sunSchedule.setTextSize(sizes.getSmallFontSize());
				

				
				holder.address.setTextSize(sizes.getSmallFontSize());
				
				
				holder.name.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.address.setPadding(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getMediumPadding());
				holder.edit.setPadding(sizes.getMediumPadding()*2, sizes.getSmallPadding()/2, sizes.getMediumPadding()*2, sizes.getMediumPadding()/2);
				holder.delete.setPadding(sizes.getMediumPadding()*2, sizes.getSmallPadding()/2, sizes.getMediumPadding()*2, sizes.getMediumPadding()/2);
				holder.root.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.root.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				
				holder.llMon.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.llTue.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.llWed.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.llTHU.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.llFri.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.llSat.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.llSun.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				
				
				
				
				
				LinearLayout.LayoutParams  layParam=(LinearLayout.LayoutParams)holder.root.getLayoutParams();
				layParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());
				
				LinearLayout.LayoutParams  monlayParam=(LinearLayout.LayoutParams)holder.llMon.getLayoutParams();
				monlayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);
				
				LinearLayout.LayoutParams  tuelayParam=(LinearLayout.LayoutParams)holder.llTue.getLayoutParams();
				tuelayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);
				
				LinearLayout.LayoutParams  wedlayParam=(LinearLayout.LayoutParams)holder.llWed.getLayoutParams();
				wedlayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);
				
				LinearLayout.LayoutParams  thulayParam=(LinearLayout.LayoutParams)holder.llTHU.getLayoutParams();
				thulayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);
				
				LinearLayout.LayoutParams  frilayParam=(LinearLayout.LayoutParams)holder.llFri.getLayoutParams();
				frilayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);
				
				LinearLayout.LayoutParams  satlayParam=(LinearLayout.LayoutParams)holder.llSat.getLayoutParams();
				satlayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);
				
				LinearLayout.LayoutParams  sunlayParam=(LinearLayout.LayoutParams)holder.llSun.getLayoutParams();
				sunlayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);
				
				

				
				
				RelativeLayout.LayoutParams  DelParam=(RelativeLayout.LayoutParams)holder.delete.getLayoutParams();
				
				DelParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());
				
				convertView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				
				
				
				
				// Storing the holder here is what lets the else branch find the same child views
				// when this row view is handed back for reuse.
				convertView.setTag(holder);
			}
			else
			{
				// A reused row still carries the previous clinic's texts and listeners; everything
				// bound below overwrites them for this position.
				holder=(ViewHolder)convertView.getTag();
			}
			// New listeners are made on every bind so a recycled row's close buttons refer to this
			// clinic's per-day id lists and not to the row's previous clinic.
			holder.monClose.setOnClickListener(new CloseListener(clinicArrList.get(position).idsMon,position));
			holder.tueClose.setOnClickListener(new CloseListener(clinicArrList.get(position).idsTue,position));
			holder.wedClose.setOnClickListener(new CloseListener(clinicArrList.get(position).idsWed,position));
			holder.thuClose.setOnClickListener(new CloseListener(clinicArrList.get(position).idsThu,position));
			holder.friClose.setOnClickListener(new CloseListener(clinicArrList.get(position).idsFri,position));
			holder.satClose.setOnClickListener(new CloseListener(clinicArrList.get(position).idsSat,position));
			holder.sunCLose.setOnClickListener(new CloseListener(clinicArrList.get(position).idsSun,position));
			
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The clinic id is read at click time from the list, using the position
					// captured when the row was bound.
					deleteClinic(clinicArrList.get(position).clinic_id);
				}
			});
			
			holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies ten fields of the clinic into a SerializableClinicData so they can
					// travel as the "data" extra to EditClinic.
					SerializableClinicData data=new SerializableClinicData(clinicArrList.get(position).clinic_id, clinicArrList.get(position).clinic_brief, clinicArrList.get(position).address, 
							clinicArrList.get(position).name,clinicArrList.get(position).city,clinicArrList.get(position).phone,clinicArrList.get(position).state,
							clinicArrList.get(position).pin,clinicArrList.get(position).fee,clinicArrList.get(position).discountedFee);
					startActivity(new Intent(getActivity(),EditClinic.class).putExtra("data",data));
				}
			});
			
			// Name and address are set on every bind, so reused rows do not keep stale text.
			holder.name.setText(clinicArrList.get(position).name);
			holder.address.setText(clinicArrList.get(position).address);
			
			// A day row is visible only when that day has schedules. Its text joins every
			// "start-end" pair with a trailing comma, for example "09:00-12:00,17:00-20:00,".
			if(clinicArrList.get(position).scheduleMon.size()>0)
			{
				String schedule="";
				holder.llMon.setVisibility(View.VISIBLE);
				for(int i=0;i<clinicArrList.get(position).scheduleMon.size();i++)
				{
					schedule=schedule+clinicArrList.get(position).scheduleMon.get(i).start_time+"-"+clinicArrList.get(position).scheduleMon.get(i).end_time+",";
				}
				holder.monSchedule.setText(schedule);
			}
			else
				holder.llMon.setVisibility(View.GONE);
			
			if(clinicArrList.get(position).scheduleTue.size()>0)
			{
				String schedule="";
				holder.llTue.setVisibility(View.VISIBLE);
				for(int i=0;i<clinicArrList.get(position).scheduleTue.size();i++)
				{
					schedule=schedule+clinicArrList.get(position).scheduleTue.get(i).start_time+"-"+clinicArrList.get(position).scheduleTue.get(i).end_time+",";
				}
				holder.tueSchedule.setText(schedule);
			}
			else
				holder.llTue.setVisibility(View.GONE);
			
			if(clinicArrList.get(position).scheduleWed.size()>0)
			{
				String schedule="";
				holder.llWed.setVisibility(View.VISIBLE);
				for(int i=0;i<clinicArrList.get(position).scheduleWed.size();i++)
				{
					schedule=schedule+clinicArrList.get(position).scheduleWed.get(i).start_time+"-"+clinicArrList.get(position).scheduleWed.get(i).end_time+",";
				}
				holder.wedSchedule.setText(schedule);
			}
			else
				holder.llWed.setVisibility(View.GONE);
			
			if(clinicArrList.get(position).scheduleThu.size()>0)
			{
				String schedule="";
				holder.llTHU.setVisibility(View.VISIBLE);
				for(int i=0;i<clinicArrList.get(position).scheduleThu.size();i++)
				{
					schedule=schedule+clinicArrList.get(position).scheduleThu.get(i).start_time+"-"+clinicArrList.get(position).scheduleThu.get(i).end_time+",";
				}
				holder.thuSchedule.setText(schedule);
			}
			else
				holder.llTHU.setVisibility(View.GONE);
			
			
			if(clinicArrList.get(position).scheduleFri.size()>0)
			{
				String schedule="";
				holder.llFri.setVisibility(View.VISIBLE);
				for(int i=0;i<clinicArrList.get(position).scheduleFri.size();i++)
				{
					schedule=schedule+clinicArrList.get(position).scheduleFri.get(i).start_time+"-"+clinicArrList.get(position).scheduleFri.get(i).end_time+",";
				}
				holder.friSchedule.setText(schedule);
			}
			else
				holder.llFri.setVisibility(View.GONE);
			
			// The Saturday list is logged through its toString on every bind of a row.
			Log.e("aj", "satList.."+clinicArrList.get(position).scheduleSat);
			if(clinicArrList.get(position).scheduleSat.size()>0)
			{
				String schedule="";
				holder.llSat.setVisibility(View.VISIBLE);
				for(int i=0;i<clinicArrList.get(position).scheduleSat.size();i++)
				{
					schedule=schedule+clinicArrList.get(position).scheduleSat.get(i).start_time+"-"+clinicArrList.get(position).scheduleSat.get(i).end_time+",";
				}
				holder.satSchedule.setText(schedule);
			}
			else
				holder.llSat.setVisibility(View.GONE);
			
			if(clinicArrList.get(position).scheduleSun.size()>0)
			{
				String schedule="";
				holder.llSun.setVisibility(View.VISIBLE);
				for(int i=0;i<clinicArrList.get(position).scheduleSun.size();i++)
				{
					schedule=schedule+clinicArrList.get(position).scheduleSun.get(i).start_time+"-"+clinicArrList.get(position).scheduleSun.get(i).end_time+",";
				}
				holder.sunSchedule.setText(schedule);
			}
			else
				holder.llSun.setVisibility(View.GONE);
			
			
			
			
			return convertView;
		}
		/**
		 * Caches the row's child views; each day has a label, a schedule text, a layout that is
		 * shown or hidden, and a close image.
		 */
		class ViewHolder
		{
			TextView name,mon,monSchedule,tue,tueSchedule,wed,wedSchedule,thu,thuSchedule,fri,friSchedule,sat,satSchedule,sun,sunSchedule,
					address,edit,delete;
			LinearLayout root,llMon,llTue,llWed,llTHU,llFri,llSat,llSun;
			LinearLayout row;
			ImageView monClose,tueClose,wedClose,thuClose,friClose,satClose,sunCLose;
			
		}
		
	}
	/**
	 * Deletes one clinic by id with an HTTP DELETE, showing the same blocking progress dialog as
	 * getclinics. On success it shows the server message and reloads the list only when that
	 * dialog's button is clicked.
	 */
	void deleteClinic(String clinicId)
	{
		DeBug.ShowLog("clinicId in deleteClinic...."+clinicId);
		ProgressDialog dialog;
		dialog=new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();
		// The id travels in the "clinic-id" header rather than in the URL or body, next to the
		// access token.
		Ion.with(getActivity()).
		load("DELETE",Entities.url+"/doctor/clinic/delete").
		setHeader("Access-Token", userInfo.getAccessToken()).
		setHeader("clinic-id", clinicId).
		setTimeout(20000).
		asString().
		setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				// The progress dialog is closed before any parsing, so it never stays open
				// whichever branch follows.
				dialog.cancel();
				JSONObject jObj;
				try {
					jObj = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", ""+result);
					if(e!=null)
					{
						if(e instanceof TimeoutException)
							new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout,false,false);
						else
							new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
					}
					else if(jObj.getBoolean("error"))
					{
						new ShowDialog(getActivity()).disPlayDialog(jObj.getString("message"),false,false);
					}
					else
					{
						// This local dialog shadows the progress dialog; the click handler below
						// cancels the message dialog, not the already closed progress dialog.
						final Dialog dialog=new ShowDialog(getActivity()).disPlayDialog(jObj.getString("message"),false,false);
						dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								dialog.cancel();
								// The reload happens only from this button, so the list keeps
								// showing the deleted clinic until the user confirms.
								getclinics();
							}
						});
					}
				} 
				catch (JSONException e1) {e1.printStackTrace();}
				catch (Exception e1) {
					e1.printStackTrace();
					new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
				}
			}
		});
	}
	/**
	 * Click listener for a day's close image that carries that day's schedule ids and the row
	 * position, both fixed when getView binds the row.
	 */
	class CloseListener implements android.view.View.OnClickListener
	{
		ArrayList<String> ids;
		int pos;
		public CloseListener(ArrayList<String> ids,int pos)
		{
			// The list object itself is kept, so the ids sent are whatever that ClinicData list
			// holds at the time of the click.
			this.ids=ids;
			this.pos=pos;
			DeBug.ShowLog("ids list in closeListener() and position is...."+ids+"--"+pos);
		}
		@Override
		public void onClick(View v) {
			// Each of the seven close-image ids leads to the same call with the stored ids, so the
			// matching day comes from the list given to the constructor, not from this switch.
			switch (v.getId()) {
			case R.id.iVCloseMon:
				
				deleteSchedule(this.ids, pos);
				break;
			case R.id.iVCloseTue:
				deleteSchedule(this.ids, pos);
				break;
			case R.id.iVCloseWed:
				deleteSchedule(this.ids, pos);
				break;
			case R.id.iVCloseThu:
				deleteSchedule(this.ids, pos);
				break;
			case R.id.iVCloseFri:
				deleteSchedule(this.ids, pos);
				break;
			case R.id.iVCloseSat:
				deleteSchedule(this.ids, pos);
				break;
				
			case R.id.iVCloseSun:
				deleteSchedule(this.ids, pos);
				break;
			// A click from any view without one of the seven close ids does nothing.
			default:
				break;
			}
		}
		 
	}
	/**
	 * Deletes every schedule whose id is in the given list with one HTTP DELETE, then, like
	 * deleteClinic, shows the server message and reloads the list when its button is clicked.
	 */
	void deleteSchedule(final ArrayList<String> ids,int pos)
	{
		ProgressDialog dialog;
		dialog=new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();
		// The ids are sent in the "ids" header as ArrayList.toString output, so ids "17" and "18"
		// travel as "[17, 18]" and an empty list as "[]".
		Ion.with(getActivity()).
		load("DELETE",Entities.url+"/doctor/clinic/schedule/delete").
		setHeader("Access-Token", userInfo.getAccessToken()).
		setHeader("ids", ids.toString()).
		setTimeout(20000).
		asString().
		setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				dialog.cancel();
				JSONObject jObj;
				try {
					jObj = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", ""+result);
					if(e!=null)
					{
						if(e instanceof TimeoutException)
							new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout,false,false);
						else
							new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
					}
					else if(jObj.getBoolean("error"))
					{
						new ShowDialog(getActivity()).disPlayDialog(jObj.getString("message"),false,false);
					}
					else
					{
						// The success dialog shadows the progress dialog of the same name, and its
						// button both closes it and starts getclinics.
						final Dialog dialog=new ShowDialog(getActivity()).disPlayDialog(jObj.getString("message"),false,false);
						dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								dialog.cancel();
								getclinics();
							}
						});
					}
				} 
				catch (JSONException e1) {e1.printStackTrace();}
				catch (Exception e1) {
					e1.printStackTrace();
					new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
				}
			}
		});
	}
	/**
	 * Maps day numbers "1" to "7" to two-letter labels, from "Mo" for "1" to "Su" for "7", keeping
	 * input order. Values outside that range are dropped, so ["1","7","9"] becomes ["Mo","Su"] and
	 * the result can be shorter than the input.
	 */
	ArrayList<String> dayConverter(ArrayList<String> list)
	{
		ArrayList<String> newList=new ArrayList<>();
		for(int i=0;i<list.size();i++)
		{
			switch (list.get(i))
			{
			case "1":
				newList.add("Mo");
				break;
			case "2":
				newList.add("Tu");
				break;
			case "3":
				newList.add("We");
				break;
			case "4":
				newList.add("Th");
				break;
			case "5":
				newList.add("Fr");
				break;
			case "6":
				newList.add("Sa");
				break;
			case "7":
				newList.add("Su");
				break;

			// Unknown values add nothing, which is how the result list ends up shorter.
			default:
				break;
			}
		}
		DeBug.ShowLog("newList value in dayConverter()");
		return newList;
	}
	/**
	 * Handles the two top buttons by view id; any other view falls to the default case and does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btnCreateSchedule:
			// Scheduling needs at least one loaded clinic; with an empty list, before a load or
			// after an empty result, a message is shown instead.
			if(clinicArrList.size()>0)
			{
				// Each clinic becomes a map with "name" and "id" keys, in list order, so the next
				// screen receives only names and ids.
				ArrayList<HashMap<String,String>> hospitalList=new ArrayList<>();
				for(int i=0;i<clinicArrList.size();i++)
				{
					HashMap<String, String> hos=new HashMap<>();
					hos.put("name", clinicArrList.get(i).name);
					hos.put("id", clinicArrList.get(i).clinic_id);
					hospitalList.add(hos);
				}
				// The list goes as the "hosList" extra; both ArrayList and HashMap are
				// Serializable, which lets it pass through the Intent.
				startActivity(new Intent(getActivity(),CreateSheduleTest.class).putExtra("hosList",hospitalList));
			}
			else
			{
				// This message text is fixed in the code, unlike the other messages, which come
				// from string resources or from the server.
				new ShowDialog(getActivity()).disPlayDialog("There is no clinic to add schedule",false,false);
			}
			break;
		case R.id.btnAddClinic:
			// Opens the add screen without waiting for a result; a refresh afterwards depends on
			// the update flag that onResume checks.
			startActivity(new Intent(getActivity(),AddClinic.class));
			break;

		default:
			break;
		}
	}
}
