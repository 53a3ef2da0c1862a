package document;

import static document.ViewDocsTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import profile.PatientProfile;
import profile.PatientProfileTest;

import testing.AppTest;

public class UploadDocsTest extends AppTest {

	/** The gallery's (and camera's) answer: a picture at a path, as MediaStore's DATA column. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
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

	public static final Uri PICKED = Uri.parse("content://media/external/images/media/1");

	/** Writes a PNG of this size and lets the gallery answer it; returns its path. */
	public static String pick(int size) throws Exception {
		File file = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		return Gallery.path = file.getPath();
	}

	/** Waits until the view shows a picture this wide (Ion loads it when it is drawn). */
	public static void waitForPicture(ImageView view, int size) throws Exception {
		Ion.getDefault(view.getContext()).getBitmapCache().clear();
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			view.getDrawable().draw(canvas);
			return view.getDrawable().getIntrinsicWidth() == size;
		});
	}

	@Test
	public void noteAndPrescriptionFromThePatientProfileShowInItsGrid() throws Exception {
		signIn(1);
		PatientProfile profile = PatientProfileTest.open(11);
		profile.findViewById(R.id.tvUpload).performClick();
		UploadDocs upload = follow(profile);
		assertEquals("Ravi Kumar", ((TextView) upload.findViewById(R.id.name_fragmetContact_page)).getText().toString());
		View send = upload.findViewById(R.id.btnBook_fragmetContact_page);
		send.performClick();
		assertEquals("type suggestion or upload prescripton", dialogText());

		((EditText) upload.findViewById(R.id.edtRequirements_fragmetContact_page)).setText("Rest for a week");
		send.performClick();
		waitFor(() -> "Prescription sent to Ravi".equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();

		pick(300);
		upload.findViewById(R.id.tvUpload_fragmetContact_page).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivCamera_uploadimage_selection_new).performClick();
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("image selected", ((TextView) upload.findViewById(R.id.tvUpload_fragmetContact_page)).getText().toString());
		send.performClick();
		waitFor(() -> send.isClickable() && "Prescription sent to Ravi".equals(dialogText()));

		GridView byDoctor = PatientProfileTest.grid(PatientProfileTest.open(11), R.id.gridView1);
		assertEquals(2, byDoctor.getAdapter().getCount());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		View note = byDoctor.getAdapter().getView(0, null, byDoctor);
		assertEquals("Treatment", ((TextView) note.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(today, ((TextView) note.findViewById(R.id.tvDate)).getText().toString());
		View prescription = byDoctor.getAdapter().getView(1, null, byDoctor);
		assertEquals("Prescription", ((TextView) prescription.findViewById(R.id.tvTitle)).getText().toString());
		// The picture goes downscaled, 300 px to 150 px.
		waitForPicture((ImageView) prescription.findViewById(R.id.ivDoc), 150);
		assertEquals("Rest for a week", backend.find("files", "title", "Prescription").get("treatment").getAsString());
	}
}
