/*
 * Shows the server's package list in a ListView and lets the user add or delete packages. onCreate
 * sets up sizes and user info, then setGUI, which fetches the list once if the network is
 * available. getPackage calls /packages/all, parses the rows into packageList and sets a new
 * OfferAdapter over it. The add button opens AddPackageActivity for a result, and an OK result
 * runs getPackage again. A row's delete button calls deletePackage, which sends a DELETE request
 * and reloads the list after the user confirms the server's message; both request callbacks close
 * their progress dialog first and report failures through ShowDialog.
 */
package ixravik;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageList extends Activity
{
    /**
     * The "Add Package" label; setGUI styles it and makes a click open the add screen for a
     * result.
     */
    TextView tvAdd;
    CustomTypeFace typeFace;

    //========== [ Variable Declaration Part ] ===============================
    FontSizes sizes;
    /**
     * Supplies the Access-Token header sent with both the list and the delete request.
     */
    UserInfo userInfo;

    /**
     * Replaced by a new instance on each successful load; null until the first one.
     */
    OfferAdapter mAdapter;
    private ListView listview;
    /**
     * Guards the first fetch. onCreate sets it true, and setGUI clears it only when it starts a
     * fetch, so it stays true when the network was down.
     */
    boolean isCreated = false;
    /**
     * Each row maps package_id, name, description, actual_fee and offer_fee to server strings. A
     * successful fetch replaces it, and the adapter reads it by position.
     */
    ArrayList<HashMap<String, String>> packageList = new ArrayList<>();

    //===== [ LifeCycle Part ] =========================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_offer_package);
        typeFace = new CustomTypeFace(this);
        // Every font size and padding on this screen comes from this object, which is built from
        // the display metrics.
        sizes = new FontSizes(getResources().getDisplayMetrics());
        userInfo = new UserInfo(this);
        isCreated = true;
        // Runs last because setGUI reads sizes and userInfo and needs isCreated already true to
        // fetch.
        setGUI();
    }

    void setGUI()
    {
        // The menu icon is hidden on this screen.
        ImageView menu = (ImageView) findViewById(R.id.menu);
        menu.setVisibility(View.GONE);


        TextView header = (TextView) findViewById(R.id.header);
        header.setTypeface(CustomTypeFace.ARIAL);
        header.setTextSize(sizes.getLargeFontSize());
        header.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

        header.setText("Package");

        tvAdd = (TextView) findViewById(R.id.add);
        tvAdd.setText("Add Package");
        tvAdd.setTypeface(CustomTypeFace.ARIAL);
        tvAdd.setTextSize(sizes.getLargeFontSize());
        // Vertical padding is half the small padding; with a small padding of 16 px, top and
        // bottom get 8 px each.
        tvAdd.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding() / 2, sizes.getMediumPadding(), sizes.getSmallPadding() / 2);

        // The cast requires the label's parent to be a LinearLayout; setMargins changes the
        // existing params object.
        LinearLayout.LayoutParams addParam = (LinearLayout.LayoutParams) tvAdd.getLayoutParams();
        addParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

        listview = (ListView) findViewById(R.id.clinicList);

        tvAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The add screen's result comes back through onActivityResult, matched by
                // ADD_REQUEST_CODE.
                startActivityForResult(new Intent(PackageList.this, AddPackageActivity.class), ADD_REQUEST_CODE);
            }
        });

        if (isCreated)
        {
            Connectivity connectivity = new Connectivity(this);
            // When offline, only the internet dialog is shown and no fetch happens; nothing here
            // retries later.
            if (connectivity.isNetworkAvailable())
            {
                isCreated = false;
                getPackage();
            } else
            {
                ShowDialog showDialog = new ShowDialog(this);
                showDialog.disPlayDialog(R.string.internet, false, false);
            }
        }
    }

    /**
     * An instance field initialised at construction, so it already holds 100 before any click can
     * use it.
     */
    private int ADD_REQUEST_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the add request code reloads; a cancelled add leaves the list as
        // it was.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == ADD_REQUEST_CODE)
            {
                getPackage();
            }
        }
    }

    @Override
    public void onResume()
    {
        // Nothing is reloaded on resume; the list refreshes only from onActivityResult and after a
        // delete is confirmed.
        super.onResume();
    }

    void getPackage()
    {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loader window is a quarter of the screen width; a 1080 px wide screen gives 270 px.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        // Not cancelable, so only dialog.cancel() in the callback closes it.
        dialog.setCancelable(false);
        dialog.show();

        String url = Entities.url + "/packages/all";
        // 20 * 1000 ms gives a 20-second limit, after which the callback gets a TimeoutException;
        // the body arrives as a raw string.
        Ion.with(this).load(url).setHeader("Access-Token", userInfo.getAccessToken()).setTimeout(20 * 1000).asString().setCallback(new FutureCallback<String>()
        {
            @Override
            public void onCompleted(Exception e, String result)
            {
                // Closed before any other step, so every outcome below, including a thrown
                // exception, removes the loader.
                dialog.cancel();
                try
                {
                    // Logs the raw body at error level; after a failed request this prints "null".
                    Log.e("@@@@@@@@@@@@", "" + result);
                    if (e != null)
                    {
                        // A timeout gets its own message; any other request error shows the
                        // generic error.
                        if (e instanceof TimeoutException)
                        {
                            ShowDialog showDialog = new ShowDialog(PackageList.this);
                            showDialog.disPlayDialog(R.string.connection_timeout, false, false);
                        } else
                        {
                            ShowDialog showDialog = new ShowDialog(PackageList.this);
                            showDialog.disPlayDialog(R.string.error, false, false);
                        }
                    } else
                    {
                        // The body must be a JSON object holding a "response" object; parse
                        // failures land in the catch blocks below.
                        JSONObject object = new JSONObject(result).getJSONObject("response");
                        // Success is decided by the response object's boolean error flag; when it
                        // is true the server's message is shown instead.
                        if (!object.getBoolean("error"))
                        {
                            // A reload replaces the rows instead of appending. If an entry lacks one
                            // of the five fields, the loop stops with a JSONException and packageList
                            // keeps the old rows.
                            ArrayList<HashMap<String, String>> list = new ArrayList<>();
                            // Reads the "result" array; an empty array yields an empty list and an
                            // empty ListView.
                            JSONArray jsonArray = object.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject packageObj = jsonArray.getJSONObject(i);
                                HashMap<String, String> hash = new HashMap<String, String>();
                                hash.put("package_id", packageObj.getString("id"));
                                hash.put("name", packageObj.getString("name"));
                                hash.put("description", packageObj.getString("description"));
                                hash.put("actual_fee", packageObj.getString("actual_fee"));
                                hash.put("offer_fee", packageObj.getString("offer_fee"));
                                list.add(hash);
                            }
                            // The field is swapped only after every entry has parsed, so a partial
                            // list is never shown.
                            packageList = list;
                            // A fresh adapter is set on every successful load. It reads packageList
                            // directly rather than a copy.
                            mAdapter = new OfferAdapter();
                            listview.setAdapter(mAdapter);
                        } else
                        {
                            ShowDialog showDialog = new ShowDialog(PackageList.this);
                            showDialog.disPlayDialog(object.getString("message"), false, false);
                        }

                    }
                } catch (JSONException e1)
                {
                    // A JSON failure only prints the stack trace: no dialog appears, the loader is
                    // already gone and the old rows stay on screen.
                    e1.printStackTrace();
                } catch (Exception e1)
                {
                    // Any other exception is printed and then reported with the generic error
                    // dialog.
                    e1.printStackTrace();
                    ShowDialog showDialog = new ShowDialog(PackageList.this);
                    showDialog.disPlayDialog(R.string.error, false, false);
                }
            }
        });
    }

    /**
     * Asks the server to delete package_id and reloads the list once the user confirms the reply;
     * packageList is not edited locally. Each row's delete button calls it with that row's
     * package_id.
     */
    void deletePackage(String package_id)
    {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();

        String url = Entities.url + "/packages/delete";
        // The id goes in a request header named "id" on a DELETE request, not in the body or the
        // query string.
        Ion.with(this).load("DELETE", url).setHeader("Access-Token", userInfo.getAccessToken()).
                setHeader("id", package_id).setTimeout(20 * 1000).asString().setCallback(new FutureCallback<String>()
        {
            @Override
            public void onCompleted(Exception e, String result)
            {
                dialog.cancel();
                try
                {
                    Log.e("@@@@@@@@@@@@", "" + result);
                    if (e != null)
                    {
                        if (e instanceof TimeoutException)
                        {
                            ShowDialog showDialog = new ShowDialog(PackageList.this);
                            showDialog.disPlayDialog(R.string.connection_timeout, false, false);
                        } else
                        {
                            ShowDialog showDialog = new ShowDialog(PackageList.this);
                            showDialog.disPlayDialog(R.string.error, false, false);
                        }
                    } else
                    {
                        JSONObject object = new JSONObject(result).getJSONObject("response");
                        if (!object.getBoolean("error"))
                        {
                            // This dialog shadows the progress dialog above. Pressing its button1
                            // closes the message and then calls getPackage, so the deleted row
                            // disappears only after that reload.
                            final Dialog dialog = new ShowDialog(PackageList.this).disPlayDialog(object.getString("message"), false, false);
                            dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.cancel();
                                    getPackage();
                                }
                            });
                        } else
                        {
                            // On a server-side error the message is shown and no reload happens,
                            // so the row stays.
                            ShowDialog showDialog = new ShowDialog(PackageList.this);
                            showDialog.disPlayDialog(object.getString("message"), false, false);
                        }

                    }
                } catch (JSONException e1)
                {
                    // As in getPackage, a JSON failure only prints the stack trace and shows
                    // nothing.
                    e1.printStackTrace();
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                    ShowDialog showDialog = new ShowDialog(PackageList.this);
                    showDialog.disPlayDialog(R.string.error, false, false);
                }
            }
        });
    }

    /**
     * Shows one row per packageList entry, and the row's delete button removes that entry's
     * package.
     */
    class OfferAdapter extends BaseAdapter
    {


        @Override
        public int getCount()
        {
            // Reads the packageList field on each call, so the count matches whichever list the
            // last load stored.
            return packageList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return packageList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position serves as the id; package ids are stored only in the row maps.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Lookups, fonts, sizes and margins run only when a row is inflated; a recycled row
            // keeps its styling and gives back its holder through the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                // Inflating with attachToRoot false lets the parent's layout params apply while
                // ListView adds the row itself.
                convertView = getLayoutInflater().inflate(R.layout.list_offer_package, parent, false);

                LinearLayout row = (LinearLayout) convertView.findViewById(R.id.row_drList_hospital_profile);
                LinearLayout bookNowLay = (LinearLayout) convertView.findViewById(R.id.proceedLay_drList_hospital_profile);

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.name_content = (TextView) convertView.findViewById(R.id.nameContent);
                holder.offerPrice = (TextView) convertView.findViewById(R.id.Offer);
                holder.offerPrice_content = (TextView) convertView.findViewById(R.id.offerContent);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.price_content = (TextView) convertView.findViewById(R.id.priceContent);
                holder.description = (TextView) convertView.findViewById(R.id.Description);
                holder.description_content = (TextView) convertView.findViewById(R.id.descontent);
                holder.delete = (TextView) convertView.findViewById(R.id.bookNow_drList_hospital_profile);


                holder.name.setTypeface(CustomTypeFace.ARIAL);
                holder.name_content.setTypeface(CustomTypeFace.ARIAL);
                holder.offerPrice.setTypeface(CustomTypeFace.ARIAL);
                holder.offerPrice_content.setTypeface(CustomTypeFace.ARIAL);
                holder.price.setTypeface(CustomTypeFace.ARIAL);
                holder.price_content.setTypeface(CustomTypeFace.ARIAL);
                holder.delete.setTypeface(CustomTypeFace.ARIAL);


                holder.description.setTypeface(CustomTypeFace.ARIAL);
                holder.description_content.setTypeface(CustomTypeFace.ARIAL);


                holder.description.setTextSize(sizes.getSmallFontSize());
                holder.description_content.setTextSize(sizes.getMidleFontSize());
                holder.name.setTextSize(sizes.getMidleFontSize());
                holder.name_content.setTextSize(sizes.getMidleFontSize());
                holder.offerPrice.setTextSize(sizes.getMidleFontSize());
                holder.offerPrice_content.setTextSize(sizes.getMidleFontSize());
                holder.price.setTextSize(sizes.getMidleFontSize());
                holder.price_content.setTextSize(sizes.getMidleFontSize());
                holder.delete.setTextSize(sizes.getMediumFontSize());


                // Sizes are fixed here once per inflated row, so a recycled row is not styled
                // again.
                holder.name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
                holder.name_content.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.offerPrice_content.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.offerPrice.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.price_content.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.price.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.description.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.description_content.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
                holder.delete.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding() / 2, sizes.getSmallPadding(), sizes.getSmallPadding() / 2);

                // Both margin casts require these containers to sit inside LinearLayouts in the
                // row layout.
                LinearLayout.LayoutParams bookNowParam = (LinearLayout.LayoutParams) bookNowLay.getLayoutParams();
                bookNowParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

                LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row.getLayoutParams();
                layParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

                // Stores the holder so recycled rows skip the findViewById calls above.
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Bound on every call so a recycled row deletes its current item
            holder.delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The id is read from packageList when the button is clicked, not when the row
                    // was bound.
                    deletePackage(packageList.get(position).get("package_id"));
                }
            });
            // All four texts are rewritten on every call, so a recycled row never shows the
            // previous item's values.
            holder.name_content.setText(packageList.get(position).get("name"));
            holder.offerPrice_content.setText(packageList.get(position).get("offer_fee"));
            holder.price_content.setText(packageList.get(position).get("actual_fee"));
            holder.description_content.setText(packageList.get(position).get("description"));
            return convertView;
        }

        /**
         * Caches the row's label and value views and its delete button for reuse through the row
         * tag.
         */
        class ViewHolder
        {
            TextView delete;
            TextView description, description_content;
            TextView name;
            TextView name_content;
            TextView offerPrice;
            TextView offerPrice_content;
            TextView price;
            TextView price_content;
        }

    }

}
