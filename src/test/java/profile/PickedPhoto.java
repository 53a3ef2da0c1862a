package profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.garrarex.R;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * MediaStore for the tests: every picture it knows is one small PNG file the test wrote.
 */
public class PickedPhoto extends ContentProvider {

	public static String path;

	/**
	 * Opens the screen's camera/gallery chooser with the given view, picks one of the two and
	 * answers the request with a PNG.
	 */
	public static void pick(Activity screen, int chooser, boolean camera) throws Exception {
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		path = file.getPath();
		Robolectric.setupContentProvider(PickedPhoto.class, MediaStore.AUTHORITY);
		screen.findViewById(chooser).performClick();
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.ivCamera_uploadimage_selection_new
				: R.id.ivGallery_uploadimage_selection_new).performClick();
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { path });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, "1");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
