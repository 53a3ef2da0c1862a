/*
 * Tests of role 4's package list through the shared add, rows and showsThenDeletes helpers. The
 * add screen reuses the offer form's field ids for the package's name, description, fee and offer
 * fee, and checks name, fee and offer fee in that order before saving. A reload whose reply lacks
 * offer_fee must keep the shown rows.
 */
package ixravik;

import static ixravik.EventListTest.add;
import static ixravik.EventListTest.rows;
import static org.junit.Assert.assertEquals;

import com.garrarex.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import testing.AppTest;

public class PackageListTest extends AppTest {

	@Test
	public void addedPackageShowsWithItsFeesAndDeleteRemovesIt() throws Exception {
		signIn(4);
		PackageList list = start(PackageList.class);
		rows(list, 0);
		add(list, AddPackageActivity.class, add -> {
			// Each save attempt fails on the next missing value: name, then fee, then offer fee.
			// The description is not checked.
			add.findViewById(R.id.imgSubmit).performClick();
			assertEquals("please enter package name", dialogText());
			type(add, R.id.edtOfferName, "Full body check");
			type(add, R.id.edtDescription, "60 tests");
			add.findViewById(R.id.imgSubmit).performClick();
			assertEquals("please enter fee", dialogText());
			// edtstartdate holds the fee and edtenddate the offer fee on this screen.
			type(add, R.id.edtstartdate, "3000");
			add.findViewById(R.id.imgSubmit).performClick();
			assertEquals("please enter offer fee", dialogText());
			type(add, R.id.edtenddate, "2400");
		}, "The package has been added", R.id.imgSubmit);

		// The row shows the offer fee 2400 in offerContent and the fee 3000 in priceContent.
		OfferListTest.showsThenDeletes(list, "packages", "The package has been deleted", "Full body check", "2400", "3000",
				"60 tests");
	}

	@Test
	public void reloadWithAnIncompletePackageKeepsTheRows() throws Exception {
		for (String name : new String[] { "Heart check", "Sugar check" }) {
			JsonObject row = new JsonObject();
			row.addProperty("user_id", 4);
			row.addProperty("name", name);
			backend.insert("packages", row);
		}
		signIn(4);
		// Two packages, so the delete removes the second and the broken reply drops offer_fee from
		// the first.
		EventListTest.incompleteReloadKeepsTheRows(start(PackageList.class), "/packages/all", "offer_fee",
				"The package has been deleted", 2);
	}
}
