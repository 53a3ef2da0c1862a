/*
 * Checks that a centre's tests tab lists only that centre's diagnostic tests, shows each one's
 * type, fee and offer fee, and reloads after a row is deleted. The rows are written to the backend
 * first, then the home activity for centre 4 is opened and its tab's list is read.
 */
package diagnostic;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import testing.AppTest;

public class DiagnosticTestFragmentTest extends AppTest {

	/**
	 * Stores one diagnostic test for a centre and test type, with both fees kept as strings and a
	 * fixed description, and returns what backend.insert gives back.
	 */
	static JsonObject test(int centre, int type, String price, String offer) {
		JsonObject test = new JsonObject();
		test.addProperty("diagnostic_id", centre);
		test.addProperty("test_id", type);
		test.addProperty("description", "Fasting");
		test.addProperty("actual_fee", price);
		test.addProperty("offer_fee", offer);
		return backend.insert("diagnostic_tests", test);
	}

	/** The list of the home's tests tab, once it has loaded. */
	static ListView tests(FragmentActivity home) throws Exception {
		// Scans the activity's fragments for the tests tab and fails with an AssertionError if
		// there is none.
		for (Fragment tab : home.getSupportFragmentManager().getFragments())
			if (tab instanceof DiagnosticTestFragment) {
				ListView list = (ListView) tab.getView().findViewById(R.id.doctorList);
				// The adapter is only set once the tests have loaded, so reading the list before
				// this would see no rows.
				waitFor(() -> list.getAdapter() != null);
				return list;
			}
		throw new AssertionError("no tests tab");
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row rather than refill an old one.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsTheCentresTestsAndDeletesOne() throws Exception {
		// Two tests belong to centre 4 and one to centre 8, so the count of 2 below shows the list
		// is filtered by centre.
		test(4, 61, "300", "250");
		test(4, 63, "900", "700");
		test(8, 62, "500", "400");
		ListView list = tests(home(4).get());
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Blood sugar", text(row, R.id.testType));
		assertEquals("300", text(row, R.id.price));
		assertEquals("250", text(row, R.id.discount));

		row.findViewById(R.id.delete).performClick();
		ok("Test deleted");
		// The list reloads after the delete, so the test waits until only the type 63 row is left.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Chest X-ray", text(row(list, 0), R.id.testType));
	}
}
