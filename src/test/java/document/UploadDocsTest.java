/*
 * Checks the Send to patient screen opened from a patient's profile. An empty send shows a prompt.
 * A note is then sent, then a picked picture, and both are expected in the profile's doctor grid,
 * with the picture downscaled. Picks that give no file path must leave the upload label unchanged
 * and count as nothing selected. A note sent with no patient gets the server's refusal.
 */
package document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garrarex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import profile.PatientProfile;
import profile.PatientProfileTest;

import testing.AppTest;
import testing.PickedPhoto;

public class UploadDocsTest extends AppTest {

	/** Signs the doctor in and opens Send to patient from Ravi Kumar's profile. */
	UploadDocs openFromPatient() throws Exception {
		// Doctor 1 signs in, and patient 11's profile provides the upload entry point.
		signIn(1);
		PatientProfile profile = PatientProfileTest.open(11);
		profile.findViewById(R.id.tvUpload).performClick();
		return follow(profile);
	}

	@Test
	public void noteAndPrescriptionFromThePatientProfileShowInItsGrid() throws Exception {
		UploadDocs upload = openFromPatient();
		assertEquals("Ravi Kumar", text(upload, R.id.name_fragmetContact_page));
		View send = upload.findViewById(R.id.btnBook_fragmetContact_page);
		send.performClick();
		assertEquals("type suggestion or upload prescripton", dialogText());

		// The note has a non-ASCII character, and the last assertion expects it back unchanged
		// from the stored file.
		type(upload, R.id.edtRequirements_fragmetContact_page, "Rest for a week, no café");
		send.performClick();
		ok("Prescription sent to Ravi");

		PickedPhoto.pick(upload, R.id.tvUpload_fragmetContact_page, true, 300);
		assertEquals("image selected", text(upload, R.id.tvUpload_fragmetContact_page));
		send.performClick();
		// The send runs in the background, so the test waits until the button is clickable again
		// and the success dialog is showing.
		waitFor(() -> send.isClickable() && "Prescription sent to Ravi".equals(dialogText()));

		GridView byDoctor = PatientProfileTest.grid(PatientProfileTest.open(11), R.id.gridView1);
		assertEquals(2, byDoctor.getAdapter().getCount());
		// Today's date is formatted in the default time zone, as the note's date is expected to
		// show.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		View note = byDoctor.getAdapter().getView(0, null, byDoctor);
		assertEquals("Treatment", text(note, R.id.tvTitle));
		assertEquals(today, text(note, R.id.tvDate));
		View prescription = byDoctor.getAdapter().getView(1, null, byDoctor);
		assertEquals("Prescription", text(prescription, R.id.tvTitle));
		// The picture goes downscaled, 300 px to 150 px.
		waitForPicture((ImageView) prescription.findViewById(R.id.ivDoc), 150);
		assertEquals("Rest for a week, no café", backend.find("files", "title", "Prescription").get("treatment").getAsString());
	}

	@Test
	public void aPictureWhoseProviderGivesNoPathLeavesNoImageSelected() throws Exception {
		UploadDocs upload = openFromPatient();
		String label = text(upload, R.id.tvUpload_fragmetContact_page);
		upload.findViewById(R.id.tvUpload_fragmetContact_page).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivGallery_uploadimage_selection_new).performClick();
		// The gallery choice starts an activity for a result, and the test answers that same
		// request.
		Intent request = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://downloads.test/document/7")));
		assertEquals(label, text(upload, R.id.tvUpload_fragmetContact_page));
		// a picture that MediaStore knows without a file path
		request = PickedPhoto.ask(upload, R.id.tvUpload_fragmetContact_page, false, 100);
		// With no path set, the MediaStore answer carries no file path either.
		PickedPhoto.path = null;
		PickedPhoto.answer(upload, request, false);
		assertEquals(label, text(upload, R.id.tvUpload_fragmetContact_page));
		// With nothing selected and no note, send must show the empty prompt and leave the screen
		// open.
		upload.findViewById(R.id.btnBook_fragmetContact_page).performClick();
		assertEquals("type suggestion or upload prescripton", dialogText());
		assertFalse(upload.isFinishing());
	}

	@Test
	public void aNoteWithoutAPatientGetsTheServersAnswer() throws Exception {
		signIn(1);
		// Built without intent extras, the screen has no patient, so the server's answer is shown.
		UploadDocs upload = Robolectric.buildActivity(UploadDocs.class).setup().get();
		type(upload, R.id.edtRequirements_fragmetContact_page, "Rest for a week");
		upload.findViewById(R.id.btnBook_fragmetContact_page).performClick();
		waitFor(() -> "Invalid patient_id".equals(dialogText()));
	}
}
