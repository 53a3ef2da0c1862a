package ixravik;

import static ixravik.EventListTest.add;
import static ixravik.EventListTest.rows;
import static org.junit.Assert.assertEquals;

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

		OfferListTest.showsThenDeletes(list, "packages", "The package has been deleted", "Full body check", "2400", "3000",
				"60 tests");
	}
}
