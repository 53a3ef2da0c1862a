/*
 * Checks that adding or editing a diagnostic test through AddTestActivity changes the tests list
 * on the home screen. The home controller and the tests list are shared fields, set by openTests
 * and used by submit and both tests. submit fills the price fields, confirms the server's message,
 * checks that the form closes, then pauses and resumes the home screen so the list reloads.
 */
package diagnostic;

import static diagnostic.DiagnosticTestFragmentTest.row;
import static diagnostic.DiagnosticTestFragmentTest.tests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garrarex.R;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class AddTestActivityTest extends AppTest {

	/**
	 * Kept as a controller so that submit can pause and resume the home screen.
	 */
	ActivityController<HomeScreenActivity_Test> home;
	ListView list;

	void openTests() throws Exception {
		home = home(4);
		list = tests(home.get());
	}

	/** Sets description, price and offer price, submits and confirms the server's message. */
	void submit(AddTestActivity form, String price, String offer, String message) throws Exception {
		type(form, R.id.edtTestType, "Fasting");
		type(form, R.id.edttestPrice, price);
		type(form, R.id.edtdiscount, offer);
		form.findViewById(R.id.imgSubmit).performClick();
		ok(message);
		assertTrue(form.isFinishing());
		// The tests list reloads when the home screen resumes, so the new or changed row appears
		// only after this.
		home.pause().resume();
	}

	@Test
	public void anAddedTestShowsInTheList() throws Exception {
		openTests();
		home.get().findViewById(R.id.add).performClick();
		AddTestActivity form = follow(home.get());
		form.findViewById(R.id.llName_child).performClick();
		// The names list is filled from a reply, so the test waits until the dialog holds its
		// list.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView_selectDiaListView) != null);
		ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_selectDiaListView);
		// Three test names are offered, and picking the second one fills the name field with
		// "Lipid profile".
		assertEquals(3, names.getAdapter().getCount());
		names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
		assertEquals("Lipid profile", text(form, R.id.edtName));
		submit(form, "800", "650", "Test added");
		// The list starts empty, so a count of one means the added test has arrived.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Lipid profile", text(row(list, 0), R.id.testType));
		assertEquals("800", text(row(list, 0), R.id.price));
		assertEquals("650", text(row(list, 0), R.id.discount));
	}

	@Test
	public void anEditedTestChangesItsRow() throws Exception {
		// Seeds one test with price 300 and offer price 250 before the screen opens, so the list
		// starts with one row.
		DiagnosticTestFragmentTest.test(4, 61, "300", "250");
		openTests();
		row(list, 0).findViewById(R.id.edit).performClick();
		AddTestActivity form = follow(home.get());
		assertEquals("Blood sugar", text(form, R.id.edtName));
		assertEquals("300", text(form, R.id.edttestPrice));
		submit(form, "350", "280", "Test updated");
		// Waits for the reload to show the new price in the first row.
		waitFor(() -> text(row(list, 0), R.id.price).equals("350"));
		assertEquals("280", text(row(list, 0), R.id.discount));
		// Still one row: the edit changed the existing test and did not add another.
		assertEquals(1, list.getAdapter().getCount());
	}
}
