package review;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.garrarex.R;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;

import testing.AppTest;

public class ReviewActivityTest extends AppTest {

	@Test
	public void profileReviewsShowTheTotalAndEachReview() throws Exception {
		HomeScreenActivity_Test home = home(1).get();
		home.findViewById(R.id.tvReviews_frgmnt_dr_profile).performClick();
		ReviewActivity reviews = follow(home);
		waitFor(() -> text(reviews, R.id.reviewsTxt_review_activity).equals("Total Reviews: 1"));
		ListView list = reviews.findViewById(R.id.commentsList_review_activity);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("~Mr Ravi Kumar", text(row, R.id.name));
		assertEquals("Very patient and helpful.", text(row, R.id.comment));
		assertEquals("2026-11-30", text(row, R.id.date));
		assertEquals("18:20:00", text(row, R.id.time));
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingBar1)).getRating(), 0.01);
	}
}
