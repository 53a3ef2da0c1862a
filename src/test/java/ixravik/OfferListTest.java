/*
 * Tests of role 3's offer list, reusing EventListTest's rows and add helpers. pickDate fills a
 * date field through its date picker, and showsThenDeletes checks the only row's four texts,
 * deletes it and checks that both the list and the backend table end empty. showsThenDeletes is
 * also used for packages. A reload whose reply lacks offer_end_date must keep the shown rows.
 */
package ixravik;

import static ixravik.EventListTest.add;
import static ixravik.EventListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class OfferListTest extends AppTest {

	/**
	 * Tapping the field opens a DatePickerDialog. DatePicker months count from 0, so callers pass
	 * month 11 for December. Idling the main looper runs the work the positive button posts, so
	 * the field holds the date when the helper returns.
	 */
	static void pickDate(AddOfferActivity add, int field, int year, int month, int day) {
		add.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the only row's name, offer, price and description (nameContent, offerContent,
	 * priceContent, descontent), deletes it and checks that the list and the table are empty.
	 */
	static void showsThenDeletes(Activity list, String table, String deleted, String... texts) throws Exception {
		// The four texts are read in the order nameContent, offerContent, priceContent,
		// descontent. Each list puts its own values in those views.
		ListView view = (ListView) list.findViewById(R.id.clinicList);
		View row = rows(list, 1).getView(0, null, view);
		int[] ids = { R.id.nameContent, R.id.offerContent, R.id.priceContent, R.id.descontent };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], text(row, ids[i]));
		row.findViewById(R.id.bookNow_drList_hospital_profile).performClick();
		ok(deleted);
		rows(list, 0);
		assertEquals(0, backend.table(table).size());
	}

	@Test
	public void addedOfferShowsWithItsDatesAndDeleteRemovesIt() throws Exception {
		signIn(3);
		OfferList list = start(OfferList.class);
		rows(list, 0);
		add(list, AddOfferActivity.class, add -> {
			type(add, R.id.edtOfferName, "Winter sale");
			type(add, R.id.edtDescription, "10% off");
			pickDate(add, R.id.edtstartdate, 2026, 11, 24);
			// Month 11 of 2026 is written as 2026-12-24, and month 0 of 2027 as 2027-01-05. The
			// row shows the start date in offerContent and the end date in priceContent.
			pickDate(add, R.id.edtenddate, 2027, 0, 5);
		}, "The offer has been added", R.id.imgSubmit);

		showsThenDeletes(list, "offers", "The offer has been deleted", "Winter sale", "2026-12-24", "2027-01-05", "10% off");
	}

	@Test
	public void reloadWithAnIncompleteOfferKeepsTheRows() throws Exception {
		// Two offers for user 3 with no dates, so the broken reload drops offer_end_date from the
		// first row.
		for (String title : new String[] { "Monsoon sale", "Winter sale" }) {
			JsonObject offer = new JsonObject();
			offer.addProperty("user_id", 3);
			offer.addProperty("offer_title", title);
			backend.insert("offers", offer);
		}
		signIn(3);
		EventListTest.incompleteReloadKeepsTheRows(start(OfferList.class), "/offers/all", "offer_end_date",
				"The offer has been deleted", 2);
	}
}
