package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garrarex.R;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * MediaStore for the tests: every picture it knows is the one PNG file the test wrote last.
 */
public class PickedPhoto extends ContentProvider {

	public static String path;

	/**
	 * Writes a PNG this many pixels square as MediaStore's picture, opens the screen's
	 * camera/gallery chooser with the given view and picks one of the two (with view 0 the test
	 * has asked the camera or gallery itself), then answers the request as that app would.
	 */
	public static void pick(Activity screen, int chooser, boolean camera, int size) throws Exception {
		path = File.createTempFile("photo", ".png").getPath();
		Files.write(new File(path).toPath(), AppTest.png(size));
		Robolectric.setupContentProvider(PickedPhoto.class, MediaStore.AUTHORITY);
		if (chooser != 0) {
			screen.findViewById(chooser).performClick();
			ShadowDialog.getLatestDialog().findViewById(camera ? R.id.ivCamera_uploadimage_selection_new
					: R.id.ivGallery_uploadimage_selection_new).performClick();
		}
		shadowOf(screen).getNextStartedActivity();
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/**
	 * As pick, up to the request the screen sends to the camera or gallery, which it returns; the
	 * test answers it with answer, on this screen or on the one recreated in the meantime.
	 */
	public static Intent ask(Activity screen, int chooser, boolean camera, int size) throws Exception {
		path = File.createTempFile("photo", ".png").getPath();
		Files.write(new File(path).toPath(), AppTest.png(size));
		Robolectric.setupContentProvider(PickedPhoto.class, MediaStore.AUTHORITY);
		screen.findViewById(chooser).performClick();
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.ivCamera_uploadimage_selection_new
				: R.id.ivGallery_uploadimage_selection_new).performClick();
		shadowOf(screen).getNextStartedActivity();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Answers the request as the camera or gallery app would, with the picture at path. */
	public static void answer(Activity screen, Intent request, boolean camera) {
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
