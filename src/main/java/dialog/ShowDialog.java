/*
 * Builds and shows styled pop-up dialogs: alerts with one or two buttons, a confirm-style dialog
 * and list pickers, all sized from the screen's display metrics. Each instance owns a single
 * Dialog, created once in the constructor, and every method reloads a layout into that same Dialog
 * with setContentView, so a later call replaces whatever content an earlier call put there. Each
 * method looks up its views, applies the ARIAL typeface and FontSizes text sizes and padding,
 * wires the cancel control to dialog.cancel() and returns the Dialog so the caller can reach its
 * views. Every method but deleteDialog also calls show() itself.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShowDialog {

	/**
	 * Shared by every method; because it is reused, settings such as setCancelable carry over from
	 * one call to the next unless a method sets them again.
	 */
	Dialog dialog;
	Context context;
	
	/**
	 * Supplies the font sizes and padding values used by every method, computed from the display
	 * metrics passed in the constructor.
	 */
	FontSizes size;
	CustomTypeFace customTypeFace;
	/**
	 * Builds the helpers and the shared Dialog once; each later method only swaps the content view
	 * and restyles it.
	 */
	public ShowDialog(Context con){
		this.context = con;
		customTypeFace=new CustomTypeFace(con);
		size = new FontSizes(context.getResources().getDisplayMetrics());

		dialog = new Dialog(context);
		// Android requires window features to be requested before content is added, so this runs
		// here, ahead of any setContentView call in the methods below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own background
		// visible, without the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
	}

	/**
	 * Takes a string resource id rather than text; otherwise it builds the same two-button alert
	 * as the String overload, but with equal padding on all four sides of each button.
	 */
	public void disPlayDialog(int messages , final boolean finish, boolean isVisibile){

		// Reinflates alert_dialog into the shared Dialog, so views found by an earlier call no
		// longer belong to what is shown.
		dialog.setContentView(R.layout.alert_dialog);
		// Back press and an outside touch may dismiss this alert.
		dialog.setCancelable(true);
		LinearLayout dialog_content = (LinearLayout)dialog.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);

		dialogCancel.setTypeface(customTypeFace.ARIAL);
		dialogOK.setTypeface(customTypeFace.ARIAL);
		message.setTypeface(customTypeFace.ARIAL);

		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());

		// The content width is the screen width minus the padding on each side; for example 1080
		// px wide with a padding of 20 gives 1040 px.
		dialog_content.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels-size.getPadding()*2;
		// Sets the minimum height to a quarter of the screen height; for example 1920 px tall
		// gives 480 px.
		dialog_content.setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels/4);

		dialogCancel.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		dialogOK.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		
		message.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), 0);
		// This is the cancel button's own params object; setting it on both buttons makes them
		// share it, so both get the same margins and a later change to one affects the other.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);

		// When false, the OK button is removed from the layout (GONE takes no space) and the
		// cancel button is relabelled "OK", leaving one button that just closes the dialog.
		if(!isVisibile){

			dialogOK.setVisibility(View.GONE);
			dialogCancel.setText("OK");
		}
		// The int goes to setText(int), which treats it as a string resource id, not a number to
		// display.
		message.setText(messages);

		dialogOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			


			}
		});
		
		// cancel() closes the dialog even when it is not cancelable, so this button is always a
		// way out.
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
		}
		});
		// Shows without returning the Dialog, unlike the String overload below.
		dialog.show();
	
	}
	/**
	 * Same layout and logic as the resource-id version, but for literal text, and it returns the
	 * shown Dialog so the caller can attach behaviour or dismiss it.
	 */
	public Dialog disPlayDialog(String messages , final boolean finish, boolean isVisibile){

		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(true);
		LinearLayout dialog_content = (LinearLayout)dialog.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);

		dialogCancel.setTypeface(CustomTypeFace.ARIAL);
		dialogOK.setTypeface(CustomTypeFace.ARIAL);
		message.setTypeface(CustomTypeFace.ARIAL);

		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());

		dialog_content.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels-size.getPadding()*2;
		dialog_content.setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels/4);

		// Uses medium padding vertically and full padding horizontally, giving shorter buttons
		// than the int overload.
		dialogCancel.setPadding(size.getPadding(), size.getMediumPadding(), size.getPadding(), size.getMediumPadding());
		dialogOK.setPadding(size.getPadding(), size.getMediumPadding(), size.getPadding(), size.getMediumPadding());
		
		message.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);

		if(!isVisibile){

			dialogOK.setVisibility(View.GONE);
			dialogCancel.setText("OK");
		}
		message.setText(messages);

		dialogOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			


			}
		});
		
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
		}
		});
		dialog.show();
		// Returned after show(), so the caller receives a dialog that is already visible.
		return dialog;
	
	}
	
	/**
	 * Uses the alert_dialog_test layout: a header with the message, two small suggestion lines,
	 * and text views acting as the buttons, with suggestionText filling the second suggestion
	 * line.
	 */
	public Dialog bookSuccessfullyTest(String messages , final boolean finish, boolean isVisibile, String suggestionText){

		dialog.setContentView(R.layout.alert_dialog_test);
		// Not cancelable, so back press and outside touches are ignored; the cancel view is the
		// only exit.
		dialog.setCancelable(false);
		LinearLayout llButton = (LinearLayout)dialog.findViewById(R.id.llButtons);

		TextView dialogCancel = (TextView) dialog.findViewById(R.id.cancel);
		TextView header = (TextView) dialog.findViewById(R.id.header);

		TextView dialogOk = (TextView) dialog.findViewById(R.id.verify);
		TextView suggestion = (TextView) dialog.findViewById(R.id.tvResend);
		TextView suggestion1 = (TextView) dialog.findViewById(R.id.tvSuggestion1);
		suggestion.setTypeface(customTypeFace.ARIAL);
		suggestion1.setTypeface(customTypeFace.ARIAL);
		// The first suggestion view keeps its layout text and is only restyled here.
		suggestion1.setText(suggestionText);

		dialogCancel.setTypeface(customTypeFace.ARIAL);
		dialogOk.setTypeface(customTypeFace.ARIAL);
		header.setTypeface(customTypeFace.ARIAL);

		suggestion.setTextSize(size.getSmallFontSize());
		suggestion1.setTextSize(size.getSmallFontSize());
		dialogCancel.setTextSize(size.getLargeFontSize());
		dialogOk.setTextSize(size.getLargeFontSize());
		header.setTextSize(size.getLargeFontSize());

		header.setText(messages);

		suggestion.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
		suggestion1.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
		dialogOk.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
		dialogCancel.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
		header.setPadding(size.getMediumPadding(), size.getMediumPadding(), size.getMediumPadding(), size.getMediumPadding());
		// The button row gets medium top padding and small padding elsewhere, separating it from
		// the text above.
		llButton.setPadding(size.getSmallPadding(), size.getMediumPadding(), size.getSmallPadding(), size.getSmallPadding());

		

		dialogOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			


			}
		});
		
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
		}
		});
		// Shown immediately and returned already visible.
		dialog.show();
		return dialog;
	}


	
	/**
	 * Same as the String disPlayDialog except that the dialog cannot be dismissed by back press or
	 * an outside touch.
	 */
	public Dialog bookSuccessfully(String messages , final boolean finish, boolean isVisibile){

		dialog.setContentView(R.layout.alert_dialog);
		// With cancelable false, only the cancel button's dialog.cancel() closes this dialog.
		dialog.setCancelable(false);
		LinearLayout dialog_content = (LinearLayout)dialog.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);

		dialogCancel.setTypeface(CustomTypeFace.ARIAL);
		dialogOK.setTypeface(CustomTypeFace.ARIAL);
		message.setTypeface(CustomTypeFace.ARIAL);

		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());

		dialog_content.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels-size.getPadding()*2;
		dialog_content.setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels/4);

		dialogCancel.setPadding(size.getPadding(), size.getMediumPadding(), size.getPadding(), size.getMediumPadding());
		dialogOK.setPadding(size.getPadding(), size.getMediumPadding(), size.getPadding(), size.getMediumPadding());
		
		message.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);

		if(!isVisibile){

			dialogOK.setVisibility(View.GONE);
			dialogCancel.setText("OK");
		}
		message.setText(messages);

		dialogOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			


			}
		});
		
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
		}
		});
		dialog.show();
		return dialog;
	}
	
	/**
	 * Always a single-button alert: OK is hidden and cancel reads "OK". The message uses the large
	 * font size and bold buttons.
	 */
	public Dialog successfully(String messages){

		// There is no setCancelable call here, so the shared Dialog keeps whatever cancelable
		// state the previous method left, or the Dialog default on first use.
		dialog.setContentView(R.layout.alert_dialog);
		LinearLayout dialog_content = (LinearLayout)dialog.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);

		dialogCancel.setTypeface(CustomTypeFace.ARIAl_BOLD);
		dialogOK.setTypeface(CustomTypeFace.ARIAl_BOLD);
		message.setTypeface(CustomTypeFace.ARIAL);

		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getLargeFontSize());

		dialog_content.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels-size.getPadding()*2;
		dialog_content.setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels/4);

		dialogCancel.setPadding(size.getPadding(), size.getMediumPadding(), size.getPadding(), size.getMediumPadding());
		dialogOK.setPadding(size.getPadding(), size.getMediumPadding(), size.getPadding(), size.getMediumPadding());
		
		message.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);

		// Hidden unconditionally here, unlike the methods driven by isVisibile.
		dialogOK.setVisibility(View.GONE);
		dialogCancel.setText("OK");

		// Trims surrounding whitespace before display; a null message throws NullPointerException
		// at this call, before show().
		message.setText(messages.trim());

		dialogOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			


			}
		});
		
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
		}
		});
		dialog.show();
		return dialog;
	}
		
	
	/**
	 * Builds a two-button confirm dialog with "Cancel" and "OK" labels and returns it without
	 * calling show().
	 */
	public Dialog deleteDialog(String messages){
		dialog.setContentView(R.layout.alert_dialog);
		// Not cancelable, so the user must pick a button or the caller must close it.
		dialog.setCancelable(false);
		LinearLayout dialog_content = (LinearLayout)dialog.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);

		dialogCancel.setTypeface(CustomTypeFace.ARIAl_BOLD);
		dialogOK.setTypeface(CustomTypeFace.ARIAl_BOLD);
		message.setTypeface(CustomTypeFace.ARIAL);

		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());

		dialog_content.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels-size.getPadding()*2;
		dialog_content.setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels/4);

		dialogCancel.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		dialogOK.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		message.setPadding(size.getPadding(), size.getPadding(), size.getPadding(), 0);
		
		
		// Each button gets its own params object here, unlike the other methods, so they can have
		// different margins: medium padding on the inner side of each button, full padding
		// elsewhere.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(), size.getMediumPadding(), size.getPadding());
		dialogCancel.setLayoutParams(params);
		// Reassigns params to OK's own object; editing the cancel button's object again would move
		// only that button.
		params = (LinearLayout.LayoutParams) dialogOK.getLayoutParams();
		params.setMargins(size.getMediumPadding(), size.getPadding(), size.getPadding(), size.getPadding());
		dialogOK.setLayoutParams(params);

		// Labels are set in code, so they override whatever text the layout gives these buttons.
		dialogCancel.setText("Cancel");
		dialogOK.setText("OK");

		message.setText(messages);

		// The OK button's action is left to the caller, which also shows the dialog
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
		}
		});
		// Returned unshown; the caller must call show() itself.
		return dialog;
		
	}
	/**
	 * Shows the select_dialog layout with a header and a Done view but sets no adapter on its
	 * list; the caller fills the list and handles Done through the returned Dialog.
	 */
	public Dialog selectValueListMultiple(String messages){

		dialog.setContentView(R.layout.select_dialog);
		TextView header = (TextView) dialog.findViewById(R.id.header);

		TextView done = (TextView) dialog.findViewById(R.id.Done);

		header.setTypeface(customTypeFace.ARIAL);
		done.setTypeface(customTypeFace.ARIAL);

		header.setTextSize(size.getLargeFontSize());
		done.setTextSize(size.getMediumFontSize());


		header.setPadding(0, size.getMediumPadding(), 0, size.getMediumPadding());
		
		header.setText(messages);

		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		list.setPadding(size.getMediumPadding(), 0, size.getMediumPadding(), 0);
		// Sets the window attribute height to half the screen height; for example 1920 px gives
		// 960 px.
		dialog.getWindow().getAttributes().height = context.getResources().getDisplayMetrics().heightPixels/2;
		dialog.show();


		return dialog;
	}

	/**
	 * Shows a single-column list of the "name" values from values under a header, using
	 * listAdapter for the rows.
	 */
	public Dialog selectValueList(String messages, ArrayList<HashMap<String, String>> values){

		dialog.setContentView(R.layout.select_dialog_listview);

		ImageView menu=(ImageView) dialog.findViewById(R.id.menu);
		ImageView logo=(ImageView) dialog.findViewById(R.id.logo);
		// The menu and logo images in this layout are hidden so only the header and list remain.
		menu.setVisibility(View.GONE);
		logo.setVisibility(View.GONE);		
		TextView header = (TextView) dialog.findViewById(R.id.header);

		header.setTypeface(customTypeFace.ARIAL);
		header.setTextSize(size.getLargeFontSize());
		header.setPadding(0, size.getMediumPadding(), 0, size.getMediumPadding());
		header.setText(messages);

		ListView list = (ListView) dialog.findViewById(R.id.listView_selectDiaListView);
		// A new adapter is built on each call and keeps a reference to the caller's list rather
		// than a copy.
		list.setAdapter(new listAdapter(values));
		list.setPadding(size.getMediumPadding(), 0, size.getMediumPadding(), 0);
		// Sets the window attribute height to a third of the screen height; for example 1920 px
		// gives 640 px.
		dialog.getWindow().getAttributes().height = context.getResources().getDisplayMetrics().heightPixels/3;
		dialog.show();
		return dialog;
	}

	/**
	 * Adapter for selectValueList. Each row is a date_row layout showing the entry's "name" value,
	 * and rows are recycled through a ViewHolder.
	 */
	class listAdapter extends BaseAdapter {

		/**
		 * Each map is one row; only the "name" key is read.
		 */
		ArrayList<HashMap<String, String>> data;

		public listAdapter(ArrayList<HashMap<String, String>> data){

			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the position as the id, so ids follow list order and change if items move.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and styled only when the ListView has no recycled view to offer; a
			// recycled row already carries its typeface, colour and padding.
			if(convertView == null){

				LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.date_row, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.date);
				
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.name.setTextColor(context.getResources().getColor(R.color.darkgray));
				holder.name.setPadding(size.getMediumPadding(), size.getMediumPadding(), size.getMediumPadding(), size.getMediumPadding());

				// Storing the holder in the tag lets recycled rows skip findViewById.
				convertView.setTag(holder);
			}else{

				// A recycled view carries its holder in the tag set when it was created, so only
				// the text below has to change.
				holder = (ViewHolder)convertView.getTag();
			}

			// The text is rebound on every call because a recycled row still shows its previous
			// item; a map without "name" yields null here.
			holder.name.setText(data.get(position).get("name"));
			return convertView;
		}
		/**
		 * Caches the row's one TextView so it is looked up once per inflated row.
		 */
		class ViewHolder{

			TextView name;
		}
	}



}
