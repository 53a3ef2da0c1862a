/*
 * Uploads an image and a pdf in one multipart request without any headers, then reads the server
 * locations of both files from response.data. The background task writes message, error, imageUrl
 * and pdfUrl, and onPostExecute reads error to decide whether to hand both URLs to
 * AddEventActivity.addEvent. jObj is static, so it is shared by every instance. Any failure ends
 * silently, with only the dialog closed.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ixravik.AddEventActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import entity.Entities;

public class MultipartAddEventUploader {

    File uploadFile1,uploadFile2;
    private Context ctx;
    ProgressDialog dialog;
    /**
     * error starts as "true", so an IOException or a JSONException leaves it unchanged and
     * addEvent is skipped.
     */
    public String error="true",imageUrl,pdfUrl;
    public String message;
    static JSONObject jObj = null;
    static String  json = "";
    /**
     * imagePath is the image path and pdfPath the pdf path. ctx must be an AddEventActivity for addEvent
     * to be reached.
     */
    public void main(Context ctx,String imagePath, String pdfPath) {

        this.ctx = ctx;
        uploadFile1 = new File(imagePath);
        uploadFile2 = new File(pdfPath);


        new MyTask().execute();

    }

    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(ctx, null, "wait adding event.");
            dialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String charset = "UTF-8";



            String requestURL = Entities.url + "/events/imageupload";
            Log.d("check","url is "+requestURL);

            try {
                MultipartUtility multipart = new MultipartUtility(requestURL, charset);
                multipart.addFilePart("image", uploadFile1);
                multipart.addFilePart("pdf", uploadFile2);
                String response = multipart.finish();


                try {
                    jObj = new JSONObject(response);
                    JSONObject reply = new JSONObject(jObj.toString());
                    // The uploaded image and pdf locations come back inside response.data
                    JSONObject responseObject = (JSONObject) reply.get("response");



                    message = responseObject.getString("message");
                    Log.d("check","message is"+ message);

                    // error is set before data is read, so a reply with error "false" but no pdf
                    // key still reaches addEvent, with pdfUrl null.
                    error = responseObject.getString("error");
                    Log.d("check","error is"+ error);

                    JSONObject data = (JSONObject) responseObject.get("data");

                    imageUrl = data.getString("image");

                    pdfUrl = data.getString("pdf");

                    Log.d("check","result is"+ imageUrl);
                    Log.d("check","result is"+ pdfUrl);



                } catch (JSONException e) {
                    e.printStackTrace();
                }


                System.out.println(response);


            } catch (IOException ex) {
                System.err.println(ex);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed first, so it goes away on every outcome.
            dialog.cancel();
            try {
                // Unlike the contains check in MainActivity, this needs an exact "false". The
                // empty catch also covers a ctx that is not an AddEventActivity.
                if (error.equals("false")) {

                    ((AddEventActivity) ctx).addEvent(imageUrl,pdfUrl);

                }
            } catch (Exception e) {

            }

        }


    }
}
