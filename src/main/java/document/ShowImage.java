/*
 * Shows a full-screen dialog with a transparent background that pages through images loaded by Ion
 * from the given strings, with a close button that dismisses it. Display builds and sizes the
 * dialog, attaches a CustomPagerAdapter over the array and returns the already-shown dialog. Each
 * pager page inflates its own zoomable view and is removed again when the pager destroys it.
 */
package document;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrarex.R;
import com.koushikdutta.ion.Ion;

import fontsize.FontSizes;

public class ShowImage {

	Context cxt;
	MediaPlayer mp;
	int index = 0;
	String path;
	FontSizes fontSize;

	public ShowImage(Context c) {
		cxt = c;
		fontSize = new FontSizes(c.getResources().getDisplayMetrics());
	}

	public  Dialog Display(String[] images,int pos) {
		final Dialog dialog = new Dialog(cxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_popup_lay);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The window attributes are resized to the full display in pixels and written back with
		// setAttributes so the dialog covers the screen.
		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = cxt.getResources().getDisplayMetrics().heightPixels;
		params.width = cxt.getResources().getDisplayMetrics().widthPixels;

		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);

		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		// The close button gets three times the medium padding on top and the medium padding on
		// its other sides.
		close.setPadding(fontSize.getMediumPadding(), fontSize.getMediumPadding()*3,
				fontSize.getMediumPadding(), fontSize.getMediumPadding() );
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
		CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(cxt,
				images);
		pager.setAdapter(pagerAdapter);
		// The gap between adjacent pages comes from FontSizes.getPadding.
		pager.setPageMargin(fontSize.getPadding());

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});



		dialog.show();
		return dialog;
	}

	/**
	 * One page per array entry; an empty array gives no pages and a null array makes getCount
	 * throw.
	 */
	class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;
		String[] imagesMedia;

		public CustomPagerAdapter(Context context,
				String[] imagesMedia) {
			this.mContext = context;
			this.imagesMedia = imagesMedia;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imagesMedia.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The cast requires the images_row root to be a LinearLayout, otherwise a
			// ClassCastException is thrown; the match is by identity with the view instantiateItem
			// returned.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.images_row,
					container, false);

			CustomImageView img = (CustomImageView) itemView
					.findViewById(R.id.preview);
			// Users can zoom each image up to four times its fitted size.
			img.setMaxZoom(4f);
			// Ion fetches the image in the background and fills the view when it arrives; the page
			// is added to the container straight away.
			Ion.with(img).load(imagesMedia[position]);

			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so the pager does not keep pages
			// that are off screen.
			container.removeView((LinearLayout) object);
		}

	}
}
