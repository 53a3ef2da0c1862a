/*
 * Uploads one file on a background task through Upload, parses the JSON reply into instance
 * fields, and passes the reply's data text to an AddDoctorActivity when the error flag reads
 * false. onCreate stores the context and path, then starts the task at once. The task shows a
 * dialog first, does the upload and parsing off the main thread, then dismisses the dialog and
 * chooses the outcome from the fields it filled in. jObj is static, so it is shared by every
 * instance.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import hospital.AddDoctorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity  {
	/**
	 * error starts as "true", so a reply that cannot be parsed leaves it unchanged and
	 * onPostExecute does nothing at all, not even the toast.
	 */
	public String error="true",result;
	static JSONObject jObj = null;
	static String  json = "";
	private Context context;
	private String selectedPath;
	public String message;
	String reciever_id,type;


	public void onCreate(Context context , String selectedPath) {

		this.context = context;
		this.selectedPath = selectedPath;
		uploadVideo();
	}

	private void uploadVideo() {
		class UploadVideo extends AsyncTask<Void, Void, String> {

			ProgressDialog uploading;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				uploading = ProgressDialog.show(context, "Uploading File", "Please wait...", false, false);
				uploading.setCancelable(true);
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				uploading.dismiss();
				// Matching is by substring, so an error text of "false" passes, and so does any
				// longer text that contains it.
				if(error.contains("false")) {

					// result stays null when the reply carries an error flag but no data key,
					// because getString throws before the assignment; this branch then shows the
					// toast. context must be an AddDoctorActivity for the cast to succeed.
					if (result!=null) {
						((AddDoctorActivity) context).signUp(result);
					}
					else
					{
						Toast.makeText(context,"some error occurred",Toast.LENGTH_LONG).show();
					}
				}

			}

			@Override
			protected String doInBackground(Void... params) {
				String msg = new Upload().uploadVideo(selectedPath);
				Log.d("check","response is "+msg);

				try {
					jObj = new JSONObject(msg);
					JSONObject reply = new JSONObject(jObj.toString());
					// The server wraps message, error flag and data in a "response" object
					JSONObject responseObject = (JSONObject) reply.get("response");



						message = responseObject.getString("message");
						Log.d("check","message is"+ message);

						error = responseObject.getString("error");
						Log.d("check","error is"+ error);

						result = responseObject.getString("data");
					     Log.d("check","result is"+ result);



				} catch (JSONException e) {
					e.printStackTrace();
				}

				// onPostExecute ignores this return value and reads the fields instead.
				return msg;
			}
		}
		new UploadVideo().execute();
	}
}
