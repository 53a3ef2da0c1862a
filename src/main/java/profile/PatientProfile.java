/*
 * Shows one patient's details, passed in by the launching intent, together with two grids of files
 * exchanged between the logged-in user and that patient. onCreate builds the size, font and user
 * helpers and reads the patient map, then calls setGUI. setGUI sizes and styles every view and
 * fills the text fields. When a patient is present and the network is up, it calls getdocs, which
 * fetches the file listing with Ion behind a blocking progress dialog. The response fills both
 * document lists and attaches a CustomGrid adapter to each grid. Tapping the upload label opens
 * UploadDocs with the same patient map.
 */
package profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;
import dataclasses.docsData;

import dialog.ShowDialog;

import document.ShowImage;
import document.UploadDocs;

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

public class PatientProfile extends Activity implements View.OnClickListener {

	private TextView tvName, tvEmail, tvContact, upload;
	UserInfo userinfo;
	/**
	 * gridByDoctors displays the entries parsed from "shared_to", and gridByPatient those from
	 * "shared_by".
	 */
	GridView gridByDoctors, gridByPatient;
	private ImageView profileImage;
	FontSizes sizes;
	/**
	 * Keys read from this map are name, mobile, email, pic and customer_id.
	 */
	HashMap<String, String> patientDetail;
	/**
	 * Both lists are cleared and refilled on every successful response, and each ends up with at
	 * least one entry.
	 */
	ArrayList<docsData> docArrList_doctor = new ArrayList<docsData>();
	ArrayList<docsData> docArrList_patient = new ArrayList<docsData>();
	CustomTypeFace typeFace;
	boolean isCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_profile);
		// Must be created before setGUI runs, since every size, padding and font size there comes
		// from it.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(PatientProfile.this);
		// Supplies getUserId, which getdocs sends as user_id1.
		userinfo = new UserInfo(PatientProfile.this);
		isCreated = true;
		// Expects a HashMap extra under "patientDetail". If it is absent, this is null, the
		// name, contact and email fields are left unset and no files are fetched.
		patientDetail = (HashMap<String, String>) getIntent()
				.getSerializableExtra("patientDetail");
		DeBug.ShowLog("patientDetail in PatientProfile...." + patientDetail);
		setGUI();
	}

	/**
	 * Needs sizes and patientDetail set first. The layout params below are cast to
	 * LinearLayout.LayoutParams, so these views must have LinearLayout parents or the casts throw
	 * ClassCastException.
	 */
	void setGUI() {
		((ImageView) findViewById(R.id.menuTest)).setVisibility(View.GONE);
		gridByDoctors = (GridView) findViewById(R.id.gridView1);
		gridByPatient = (GridView) findViewById(R.id.gridView2);
		TextView sharedBydocText = (TextView) findViewById(R.id.textSharedbyDoctor);
		TextView sharedByPatientText = (TextView) findViewById(R.id.textSharedbyPatient);
		tvName = (TextView) findViewById(R.id.name);
		tvContact = (TextView) findViewById(R.id.contactNo);
		tvEmail = (TextView) findViewById(R.id.email);
		profileImage = (ImageView) findViewById(R.id.profileImg);
		profileImage.getLayoutParams().height = sizes.getSize(160);
		profileImage.getLayoutParams().width = sizes.getSize(150);
		upload = (TextView) findViewById(R.id.tvUpload);
		sharedBydocText.setTextSize(sizes.getMediumFontSize());
		sharedByPatientText.setTextSize(sizes.getMediumFontSize());
		tvName.setTextSize(sizes.getMediumFontSize());
		tvEmail.setTextSize(sizes.getSmallFontSize());
		tvContact.setTextSize(sizes.getSmallFontSize());
		upload.setTextSize(sizes.getMediumFontSize());
		sharedBydocText.setTypeface(CustomTypeFace.ARIAL);
		sharedByPatientText.setTypeface(CustomTypeFace.ARIAL);
		tvName.setTypeface(CustomTypeFace.ARIAL);
		tvEmail.setTypeface(CustomTypeFace.ARIAL);
		tvContact.setTypeface(CustomTypeFace.ARIAL);
		upload.setTypeface(CustomTypeFace.ARIAL);

		if (patientDetail != null) {
			tvName.setText(patientDetail.get("name"));
			tvContact.setText(" " + patientDetail.get("mobile"));
			tvEmail.setText(" " + patientDetail.get("email"));
			// The map must hold a "pic" value, because contains is called on it directly; when the
			// value lacks "http", the layout's own image stays.
			if (patientDetail.get("pic").contains("http")) {
				Ion.with(profileImage).placeholder(R.drawable.patient_image)
						.error(R.drawable.patient_image)
						.load(patientDetail.get("pic"));
			}
		}

		sharedBydocText.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		sharedByPatientText.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

		tvName.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		tvEmail.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		tvContact.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		LinearLayout.LayoutParams gridByDoctorsParam = (LinearLayout.LayoutParams) gridByDoctors
				.getLayoutParams();
		gridByDoctorsParam.height = sizes.getSize(300);
		gridByDoctorsParam.setMargins(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

		LinearLayout.LayoutParams gridByPatientParam = (LinearLayout.LayoutParams) gridByPatient
				.getLayoutParams();
		gridByPatientParam.height = sizes.getSize(350);
		gridByPatientParam.setMargins(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

		// Horizontal padding is three times the medium padding, so a medium padding of 10 gives 30
		// on the left and right and 10 on the top and bottom.
		upload.setPadding(sizes.getMediumPadding() * 3,
				sizes.getMediumPadding(), sizes.getMediumPadding() * 3,
				sizes.getMediumPadding());
		LinearLayout.LayoutParams uploadParam = (LinearLayout.LayoutParams) upload.getLayoutParams();
		uploadParam.setMargins(0, 0, sizes.getMediumPadding(),
				sizes.getMediumPadding());

		LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) profileImage.getLayoutParams();
		imgParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), 0);

		upload.setOnClickListener(this);
		// onCreate sets isCreated to true before calling this, so the fetch runs whenever setGUI
		// is reached from there with a patient.
		if (isCreated && patientDetail != null) {
			Connectivity cn = new Connectivity(PatientProfile.this);
			if (cn.isNetworkAvailable()) {
				isCreated = true;
				getdocs();
			} else {
				// Without a network, getdocs is never called, and both grids stay without an
				// adapter.
				ShowDialog sd = new ShowDialog(PatientProfile.this);
				sd.disPlayDialog(R.string.internet, false, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvUpload:
			startActivity(new Intent(PatientProfile.this, UploadDocs.class)
					.putExtra("patientDetails", patientDetail));
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over the list given to it. getItem returns null and getItemId returns 0, so only
	 * getCount and getView carry data.
	 */
	public class CustomGrid extends BaseAdapter {

		ArrayList<docsData> docList;

		public CustomGrid(ArrayList<docsData> docList) {
			this.docList = docList;
		}

		@Override
		public int getCount() {
			// After a successful load this is at least 1, since getdocs adds a placeholder when
			// the server returns no files.
			return docList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid = convertView;
			// Inflates a new row only when there is no recycled view to reuse.
			if (convertView == null) {
				grid = new View(PatientProfile.this);
				grid = inflater.inflate(R.layout.shared_doc_row, null);
			}
				// Styling and binding run for recycled rows as well, so a reused row never keeps
				// the previous item's text or image.
				TextView title = (TextView) grid.findViewById(R.id.tvTitle);
				title.setTypeface(CustomTypeFace.ARIAL);
				title.setTextSize(sizes.getMediumFontSize());

				TextView date = (TextView) grid.findViewById(R.id.tvDate);
				date.setTypeface(CustomTypeFace.ARIAL);
				date.setTextSize(sizes.getSmallFontSize());

				ImageView imageView = (ImageView) grid.findViewById(R.id.ivDoc);
				imageView.getLayoutParams().height = sizes.getSize(75);
				imageView.getLayoutParams().width = sizes.getSize(75);
				// Only URLs containing "http" are loaded; otherwise the layout's own image is shown.
				if (docList.get(position).doc_url.contains("http")) {
					Ion.with(imageView).placeholder(R.drawable.no_documents)
							.error(R.drawable.no_documents)
							.load(docList.get(position).doc_url);
					// A tap opens ShowImage with a one-element array holding this URL, starting at
					// index 0.
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new ShowImage(PatientProfile.this).Display(new String[] { docList.get(position).doc_url },
									0);
						}
					});
				} else {
					// Resets both the image and the click listener, so a recycled row that showed
					// a real file becomes inert.
					imageView.setImageResource(R.drawable.no_documents);
					imageView.setOnClickListener(null);
				}
				title.setText(docList.get(position).title);
				// Only the text before the first space is shown; a timestamp "A B" displays "A".
				// For placeholder entries the timestamp is "", which splits to a single empty
				// string, so the date is blank.
				String[] dateData = docList.get(position).timestamp.split(" ");
				date.setText(dateData[0]);

			return grid;
		}

	}

	/**
	 * Requires patientDetail to be non-null. The URL joins Entities.url with the current user as
	 * user_id1 and the patient's customer_id as user_id2, inserted without encoding. The response
	 * is handled later in the callback, on completion or after the 20-second timeout.
	 */
	void getdocs() {
		DeBug.ShowLog("doctorId and patientId in getDoc()...."
				+ userinfo.getUserId() + ","
				+ patientDetail.get("customer_id"));
		final ProgressDialog dialog = new ProgressDialog(PatientProfile.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		// Asks for a dialog width of a quarter of the screen width, so a 1080-pixel-wide screen
		// gives 270.
		wmlp.width = getResources().getDisplayMetrics().widthPixels / 4;
		// Not cancelable, so the user waits until the callback closes it.
		dialog.setCancelable(false);
		dialog.show();

		String baseUrl = Entities.url;

		Ion.with(PatientProfile.this)
				.load(baseUrl
						+ "/files/with?user_id1="
						+ userinfo.getUserId()
						+ "&user_id2="
						+ patientDetail
								.get("customer_id"))
				.setTimeout(20 * 1000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						// Dismissed before anything else, so the dialog closes on every outcome,
						// including the exceptions caught below.
						dialog.cancel();
						try {
							Log.e("@@@@@@@@@@@@", "" + result);
							if (e != null) {
								// A timeout gets its own message, and any other request failure
								// shows the generic error.
								if (e instanceof TimeoutException) {
									ShowDialog sd = new ShowDialog(
											PatientProfile.this);
									sd.disPlayDialog(R.string.connection_timeout,
											false, false);

								} else {
									ShowDialog sd = new ShowDialog(
											PatientProfile.this);
									sd.disPlayDialog(R.string.error, false,
											false);
								}
							} else {
								// only parse once the request succeeded, result is null on failure
								JSONObject jsonObject = new JSONObject(result)
										.getJSONObject("response");

								// When the server flags an error, its own message is shown and
								// both lists are left unchanged.
								if (jsonObject.getBoolean("error") == true) {
									ShowDialog sd = new ShowDialog(
											PatientProfile.this);
									sd.disPlayDialog(
											jsonObject.getString("message"),
											false, false);
								} else {
									// Clearing first keeps a repeated fetch from appending the
									// same files twice.
									docArrList_doctor.clear();
									docArrList_patient.clear();
									JSONObject docsObj = jsonObject
											.getJSONObject("result");
									JSONArray jsonArray_doctor = docsObj
											.getJSONArray("shared_to");
									if (jsonArray_doctor.length() > 0) {
										for (int i = 0; i < jsonArray_doctor
												.length(); i++) {
											JSONObject fileData = jsonArray_doctor
													.getJSONObject(i)
													.getJSONObject("file");
											docsData data = new docsData();
											data.doc_url = fileData
													.getString("document");
											data.title = fileData
													.getString("title");
											data.timestamp = fileData
													.getString("timestamp");
											docArrList_doctor.add(data);
										}
									} else {
										// An empty array yields one "No document" entry with an
										// empty URL, which CustomGrid shows with the no_documents
										// image and no click action.
										docsData data = new docsData();
										data.doc_url = "";
										data.title = "No document";
										data.timestamp = "";
										docArrList_doctor.add(data);
									}

									JSONArray jsonArray_patient = docsObj
											.getJSONArray("shared_by");
									if (jsonArray_patient.length() > 0) {
										for (int j = 0; j < jsonArray_patient
												.length(); j++) {
											JSONObject fileData = jsonArray_patient
													.getJSONObject(j)
													.getJSONObject("file");
											docsData data = new docsData();
											data.doc_url = fileData
													.getString("document");
											data.title = fileData
													.getString("title");
											data.timestamp = fileData
													.getString("timestamp");
											docArrList_patient.add(data);
										}
									} else {
										docsData data = new docsData();
										data.doc_url = "";
										data.title = "No document";
										data.timestamp = "";
										docArrList_patient.add(data);
									}

									DeBug.ShowLog("doc_patientList and doc_doctorList...."
											+ docArrList_doctor
											+ docArrList_patient);
									// New adapters are attached after each successful response, so
									// the grids reflect the refreshed lists.
									gridByDoctors.setAdapter(new CustomGrid(
											docArrList_doctor));
									gridByPatient.setAdapter(new CustomGrid(
											docArrList_patient));

								}
							}

						} catch (JSONException e2) {
							// A malformed JSON response is only printed, with no dialog, leaving
							// the grids as they were.
							e2.printStackTrace();
						} catch (Exception e2) {
							e2.printStackTrace();
							// Any other exception thrown while handling the response shows the
							// generic error dialog.
							ShowDialog sd = new ShowDialog(PatientProfile.this);
							sd.disPlayDialog(R.string.error, false, false);
						}

					}
				});

	}
}
