/*
 * Shows a list of reviews fetched from the server. onCreate prepares sizes, typeface and user
 * info, then getReferences styles the header views, creates the adapter and, when the network is
 * available, calls getReviews. getReviews shows a blocking loader and requests all reviews with
 * the stored access token. Its callback parses each review into a string map, appends it to
 * reviewsList (the list the adapter reads from) and then notifies the adapter so the ListView
 * redraws. The total count from the response is written into the header text.
 */
package review;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class ReviewActivity extends Activity
{
	/**
	 * Reads reviewsList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	ReviewAdapter adapter;
	ListView commentsList;
	TextView totalReviews;
	/**
	 * One map per review with the keys name, review, rating, post_date and post_time, filled only
	 * by the getReviews callback and only appended to.
	 */
	ArrayList<HashMap<String, String>> reviewsList = new ArrayList<HashMap<String, String>>();
	Float ratingValue;
	/**
	 * Count reported by the server as total_no, not the number of rows held in reviewsList.
	 */
	int totalRecord = 0;
	int page = 1;
	boolean isLoading = false;
	boolean isCreated = false;

	FontSizes sizes;
	CustomTypeFace typeFace;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);

		// sizes must exist before getReferences and the adapter run, since both read paddings and
		// font sizes from it.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);

		getReferences();
		setListeners();

	}

	/* get references */
	void getReferences()
	{
		LinearLayout llMain = (LinearLayout) findViewById(R.id.llMain_review_activity);
		ImageView menuTest = (ImageView) findViewById(R.id.menuTest);
		menuTest.setVisibility(View.GONE);

		commentsList = (ListView) findViewById(R.id.commentsList_review_activity);

		TextView reviews = (TextView) findViewById(R.id.reviews_review_activity);
		totalReviews = (TextView) findViewById(R.id.reviewsTxt_review_activity);

		reviews.setTypeface(CustomTypeFace.ARIAL);
		totalReviews.setTypeface(CustomTypeFace.ARIAL);

		reviews.setTextSize(sizes.getMediumFontSize());
		totalReviews.setTextSize(sizes.getSmallFontSize());

		commentsList.setPadding(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());

		reviews.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getSmallPadding());
		llMain.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		adapter = new ReviewAdapter();

		// Without a network the request is skipped and only the notice is shown; the adapter is
		// still attached below, so the list is simply empty.
		if (new Connectivity(this).isNetworkAvailable())
		{
			getReviews();
		}
		else
		{
			new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
		}

		// Attaching after getReviews starts works because the request is asynchronous and rows
		// arrive later through notifyDataSetChanged.
		commentsList.setAdapter(adapter);
	}

	/* adapter for the list */
	class ReviewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return reviewsList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return reviewsList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Row views are inflated and styled once, then reused by the ListView with their
			// cached ViewHolder, so only the text and rating are set for each position.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.review_list_row, parent, false);

				holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				// The rating bar height follows the intrinsic height of the active star drawable,
				// passed through sizes.getSize, so the bar fits the star images.
				int h = sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight());
				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height = h;

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.comment = (TextView) convertView.findViewById(R.id.comment);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.comment.setTypeface(CustomTypeFace.ARIAL);
				holder.date.setTypeface(CustomTypeFace.ARIAL);
				holder.time.setTypeface(CustomTypeFace.ARIAL);

				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.comment.setTextSize(sizes.getSmallFontSize());
				holder.date.setTextSize(sizes.getSmallFontSize());
				holder.time.setTextSize(sizes.getSmallFontSize());

				holder.comment.setPadding(0, 0, sizes.getSmallPadding(), 0);

				convertView.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// A title Dr with first name A and last name B is shown as ~Dr A B.
			holder.name.setText("~" + reviewsList.get(position).get("name"));

			holder.comment.setText(reviewsList.get(position).get("review"));

			// The rating is kept as text and must parse as a float; for example "4.5" gives 4.5f.
			holder.rating.setRating(Float.parseFloat(reviewsList.get(position).get("rating")));

			holder.date.setText(reviewsList.get(position).get("post_date"));
			holder.time.setText(reviewsList.get(position).get("post_time"));

			DeBug.ShowLog("adapter values in ReviewAdapter..position,name,review,rating,post_date,post_time" + position + ","
					+ reviewsList.get(position).get("name") + "," + reviewsList.get(position).get("review") + ","
					+ reviewsList.get(position).get("rating") + "," + reviewsList.get(position).get("post_date") + ","
					+ reviewsList.get(position).get("post_time"));

			return convertView;
		}

		class ViewHolder
		{
			TextView name;
			TextView comment;
			TextView date;
			TextView time;
			RatingBar rating;
		}
	}

	/* set listeners */
	void setListeners()
	{
	}

	/* suspends the keyboard */
	public void suspendKeyPad()
	{
		try
		{
			// If no view has focus, getCurrentFocus returns null and the resulting exception is
			// swallowed, leaving the keyboard as it is.
			InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{

		}
	}

	/* get the reviews */
	void getReviews()
	{
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Loader width is a quarter of the screen width, e.g. 270 pixels on a 1080-pixel wide
		// display.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		// Not cancelable, so the user waits until the callback cancels it.
		dialog.setCancelable(false);
		dialog.show();

		// Single request to the /review/all path with a 20 second timeout; the Access-Token header
		// carries the token stored in UserInfo.
		Builders.Any.B ion = Ion.with(this).load(Entities.url + "/review/all");
		ion.setTimeout(20000).setHeader("Access-Token", userInfo.getAccessToken()).asString()
				.setCallback(new FutureCallback<String>()
				{
					@Override
					public void onCompleted(Exception e, String result)
					{
						isLoading = false;
						// The loader is closed first so it goes away whatever the outcome below.
						dialog.cancel();
						try
						{

							Log.e("@@@@@@@@@@@@", "" + result);
							// Expects a body shaped like {"response": {"error": ..., "total_no":
							// ..., "result": [...]}}; a missing key throws a JSONException handled
							// at the end.
							JSONObject response = new JSONObject(result).getJSONObject("response");

							if (e != null)
							{
								new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
							}
							else if (!response.getBoolean("error"))
							{
								totalRecord = response.getInt("total_no");

								totalReviews.setText("Total Reviews: " + totalRecord);

								page++;

								JSONArray commentArr = response.getJSONArray("result");

								if (commentArr.length() > 0)
								{
									for (int i = 0; i < commentArr.length(); i++)
									{
										JSONObject cmmntObject = commentArr.getJSONObject(i);
										HashMap<String, String> hash = new HashMap<String, String>();
										// Each review holds its author in a nested user object
										// with title, first_name and last_name.
										JSONObject jsonUser = cmmntObject.getJSONObject("user");

										hash.put("name",
												jsonUser.getString("title") + " " + jsonUser.getString("first_name") + " "
														+ jsonUser.getString("last_name"));

										// The server key is reviews, stored under review for the
										// adapter.
										hash.put("review", cmmntObject.getString("reviews"));

										hash.put("rating", cmmntObject.getString("rating"));

										// post_date is expected as a date and a time separated by
										// a space; the first part is shown as the date and the
										// second as the time. With no space, timing[1] throws and
										// the generic catch shows the error dialog with the rows
										// read before it.
										String[] timing = cmmntObject.getString("post_date").split(" ");

										hash.put("post_date", timing[0]);

										hash.put("post_time", timing[1]);

										// Rows are appended to whatever reviewsList already holds.
										reviewsList.add(hash);
									}
								}

								// One notification after the loop refreshes the list for the whole
								// batch.
								adapter.notifyDataSetChanged();

							}
						}
						catch (JSONException e1)
						{
							// Rows parsed before the failure stay in reviewsList and are shown
							// behind the error dialog.
							adapter.notifyDataSetChanged();
							new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
							e1.printStackTrace();
						}
						catch (Exception e1)
						{
							adapter.notifyDataSetChanged();
							new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
							e1.printStackTrace();
						}
					}
				});

	}
}
