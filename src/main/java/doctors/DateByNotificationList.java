/*
 * Fetches the signed-in user's appointments with their access token, turns each into one text row
 * and shows the rows, sorted, in a list. A reply that flags an error shows the server's message,
 * and a reply that can't be read shows the generic error; in both cases the list stays empty.
 */
package doctors;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Entities;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's appointments by date: one row per appointment, "date time  name", earliest first.
 */
public class DateByNotificationList extends Activity {

	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_appointment);
		list = (ListView) findViewById(R.id.doctorList);
		// The request gives up after 20 seconds; the callback runs once with either an exception
		// or the reply text.
		Ion.with(this).load(Entities.url + "/doctor/clinic/appointment/list")
				.setHeader("Access-Token", new UserInfo(this).getAccessToken())
				.setTimeout(20000).asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						// A failed request gives no reply text, so parsing throws and the catch
						// shows the generic error.
						try {
							JSONObject response = new JSONObject(result).getJSONObject("response");
							if (response.getBoolean("error")) {
								new ShowDialog(DateByNotificationList.this).disPlayDialog(response.getString("message"), false, false);
								return;
							}
							JSONArray appointments = response.getJSONArray("result");
							ArrayList<String> rows = new ArrayList<String>();
							for (int i = 0; i < appointments.length(); i++) {
								JSONObject a = appointments.getJSONObject(i);
								rows.add(a.getString("appointment_date") + " " + a.getString("appointment_time") + "  " + a.getString("name"));
							}
							// Plain string order puts rows in time order because each row starts
							// with date then time, e.g. "2026-12-10 09:15  Ravi" before
							// "2026-12-14 08:00  Meera", as long as the server pads every field to
							// a fixed width.
							Collections.sort(rows);
							// Each row's text goes into the R.id.date view of the date_row layout.
							list.setAdapter(new ArrayAdapter<String>(DateByNotificationList.this, R.layout.date_row, R.id.date, rows));
						} catch (Exception ex) {
							new ShowDialog(DateByNotificationList.this).disPlayDialog(R.string.error, false, false);
						}
					}
				});
	}
}
