package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarex.R;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class DrProfileTest extends AppTest {

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoredProfileAndPhoto() throws Exception {
		String photo = backend.store(png(), "me.png");
		backend.find("users", "id", 1).addProperty("profile_image", photo);
		signIn(1);
		HomeScreenActivity_Test home = start(HomeScreenActivity_Test.class);
		waitFor(() -> text(home, R.id.tvDrName__fragment_dr_profile).equals("Dr Asha Menon"));
		assertEquals("MBBS,", text(home, R.id.tvDrDegree__fragment_dr_profile));
		assertEquals("12 years", text(home, R.id.tvExp_frgmnt_dr_profile));
		assertEquals("500", text(home, R.id.fees));
		assertEquals("400", text(home, R.id.Discountfees));
		assertEquals("Heart specialist.", text(home, R.id.tvAboutMeContent_frgmnt_dr_profile));
		assertEquals("ECG, consultation", text(home, R.id.tvServicesContent_frgmnt_dr_profile));
		assertEquals("Cardiology,", text(home, R.id.tvSpecialiteisContent_frgmnt_dr_profile));
		assertEquals(photo, new UserInfo(home).getProfilePic());
		ImageView image = home.findViewById(R.id.ivDrIcon_DrProfile);
		waitFor(() -> {
			image.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))); // Ion loads when drawn
			return image.getDrawable().getIntrinsicWidth() == 7;
		});
	}

	@Test
	public void anErrorReplyShowsTheErrorAndKeepsHome() throws Exception {
		signIn(1);
		backend.find("users", "id", 1).addProperty("Access-Token", "expired");
		HomeScreenActivity_Test home = start(HomeScreenActivity_Test.class);
		String error = home.getString(R.string.error);
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog.findViewById(R.id.dialog_message) != null
						&& error.equals(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString()))
					return true;
			return false;
		});
		assertFalse(home.isFinishing());
	}
}
