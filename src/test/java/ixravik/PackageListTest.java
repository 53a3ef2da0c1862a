package ixravik;

import static document.ViewDocsTest.dialogText;
import static ixravik.EventListTest.add;
import static ixravik.EventListTest.ok;
import static ixravik.EventListTest.rows;
import static ixravik.EventListTest.text;
import static ixravik.EventListTest.type;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.garrarex.R;

import org.junit.Test;

import testing.AppTest;

public class PackageListTest extends AppTest {

	@Test
	public void addedPackageShowsWithItsFeesAndDeleteRemovesIt() throws Exception {
		signIn(4);
		PackageList list = start(PackageList.class);
		rows(list, 0);
		add(list, AddPackageActivity.class, add -> {
			add.findViewById(R.id.imgSubmit).performClick();
			assertEquals("please enter package name", dialogText());
			type(add, R.id.edtOfferName, "Full body check");
			type(add, R.id.edtDescription, "60 tests");
			add.findViewById(R.id.imgSubmit).performClick();
			assertEquals("please enter fee", dialogText());
			type(add, R.id.edtstartdate, "3000");
			add.findViewById(R.id.imgSubmit).performClick();
			assertEquals("please enter offer fee", dialogText());
			type(add, R.id.edtenddate, "2400");
		}, "The package has been added", R.id.imgSubmit);

		ListView view = (ListView) list.findViewById(R.id.clinicList);
		View row = rows(list, 1).getView(0, null, view);
		assertEquals("Full body check", text(row, R.id.nameContent));
		assertEquals("2400", text(row, R.id.offerContent));
		assertEquals("3000", text(row, R.id.priceContent));
		assertEquals("60 tests", text(row, R.id.descontent));

		row.findViewById(R.id.bookNow_drList_hospital_profile).performClick();
		ok("The package has been deleted");
		rows(list, 0);
		assertEquals(0, backend.table("packages").size());
	}
}
