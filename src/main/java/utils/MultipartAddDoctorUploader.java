/*
 * Sends one doctor record and its photo to the server's add-doctor endpoint on a background task.
 * main copies every value into fields and starts the task, so the task only reads those fields.
 * The background step builds the multipart request, with the access token and id as headers and
 * the other values as form parts, and keeps the raw reply in response. Back on the main thread,
 * the reply's error flag decides between showing the server's message and finishing the activity.
 * The progress dialog is shown in onPreExecute and cancelled at the end of onPostExecute.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garrarex.R;

import dialog.ShowDialog;

import hospital.AddDoctorActivity;

import java.io.File;
import java.io.IOException;
import entity.Entities;

import org.json.JSONObject;

/**
 * Posts one doctor record and its photo as a single multipart request, then closes the calling
 * activity once the server has added the doctor.
 */
public class MultipartAddDoctorUploader {

    File uploadFile2;
    private Context ctx;
    ProgressDialog dialog;
    String accesstoken,id,saluttaion,name,hospitalid,email,mobile,designation,experiance,degree,bookingurl,specialities,device_id,device_type;
    /**
     * Written in doInBackground and read in onPostExecute. It is never reset, so it holds only the
     * reply of the latest run.
     */
    String response;


    /**
     * imagePath is the path of the photo sent as "image". ctx must be an AddDoctorActivity, because
     * onPostExecute casts it. The upload starts as soon as the fields are stored.
     */
    public void main(String imagePath, Context ctx,String accesstoken,String id,String saluttaion,String name,String hospitalid,String email,
                     String mobile,String experiance,String degree,String designation,String bookingurl,String specialities,String device_id,String device_type) {

        this.ctx = ctx;
        // The path is only wrapped here; nothing checks at this point that the file exists.
        uploadFile2 = new File(imagePath);
        this.accesstoken=accesstoken;
        this.id=id;
        this.saluttaion=saluttaion;
        this.name=name;
        this.hospitalid=hospitalid;
        this.email=email;
        this.mobile=mobile;
        this.experiance=experiance;
        this.degree=degree;
        this.designation=designation;
        this.bookingurl=bookingurl;
        this.specialities=specialities;
        this.device_id=device_id;
        this.device_type=device_type;

        new MyTask().execute();

    }

    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the user can close it while the upload goes on;
            // onPostExecute still runs and cancels it again.
            dialog = ProgressDialog.show(ctx, null, "wait adding doctor.");
            dialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String charset = "UTF-8";



                    String requestURL = Entities.url + "/hospital/adddoctor";
                    Log.d("check","url is "+requestURL);

                try {
                    MultipartUtility multipart = new MultipartUtility(requestURL, charset);
                    Log.d("check","id is "+id);
                    // Only these two values go as HTTP headers; hospital_id and the remaining
                    // values go in the body as form fields.
                    multipart.addHeaderField("Access-Token", accesstoken);
                    multipart.addHeaderField("id", id);
                    multipart.addFormField("salutation", saluttaion);
                    multipart.addFormField("name", name);
                    multipart.addFormField("hospital_id", hospitalid);
                    multipart.addFormField("email", email);
                    multipart.addFormField("mobile", mobile);
                    multipart.addFormField("designation", designation);
                    multipart.addFormField("experience", experiance);
                    multipart.addFormField("degree", degree);
                    multipart.addFormField("booking_url", bookingurl);
                    multipart.addFormField("specialities", specialities);
                    multipart.addFormField("device_type", device_type);
                    multipart.addFormField("device_id", device_id);
                    // The photo part is added after every text field, and finish then completes
                    // the request.
                    multipart.addFilePart("image", uploadFile2);

                    // The reply is read in onPostExecute. After an IOException it stays null,
                    // which shows the error.
                    response = multipart.finish();
                    System.out.println(response);


                } catch (IOException ex) {
                    System.err.println(ex);
                }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A reply of {"response":{"error":false}} leads to finish(), while
                // {"response":{"error":true,"message":"..."}} shows that message. A missing
                // "response" key or a body that is not JSON throws and falls to the generic error
                // dialog. org.json's getBoolean also accepts the strings "true" and "false".
                JSONObject reply = new JSONObject(response).getJSONObject("response");
                if (reply.getBoolean("error"))
                    new ShowDialog(ctx).disPlayDialog(reply.getString("message"), false, false);
                else
                    ((AddDoctorActivity)ctx).finish();
            } catch (Exception e) {
                new ShowDialog(ctx).disPlayDialog(R.string.error, false, false);
            }
            // This runs after either branch and after the catch, so the dialog is closed whatever
            // the outcome.
            dialog.cancel();

        }


    }
}
