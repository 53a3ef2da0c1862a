/*
 * Opens the review screen from the doctor's profile tab and checks the total and each review row.
 * It also checks that a review whose date has no time part shows the error but keeps the rows read
 * before it.
 */
package review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonParser;

import com.garrarex.R;

import homescreen.HomeScreenActivity_Test;

import java.time.Duration;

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
		// The reviewer's name is shown with a tilde and a title in front.
		assertEquals("~Mr Ravi Kumar", text(row, R.id.name));
		assertEquals("Very patient and helpful.", text(row, R.id.comment));
		assertEquals("2026-11-30", text(row, R.id.date));
		// The date and the time of the review's post date are shown in separate views.
		assertEquals("18:20:00", text(row, R.id.time));
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingBar1)).getRating(), 0.01);
	}

	@Test
	public void aReviewDatedWithoutATimeShowsTheErrorAndTheRowsBeforeIt() throws Exception {
		// Gson's lenient parse accepts the unquoted keys and single quotes in this text.
		backend.insert("reviews", JsonParser.parseString(
				"{user_id: 1, reviewer_id: 12, reviews: 'Good.', rating: '4', post_date: '2026-12-01'}").getAsJsonObject());
		HomeScreenActivity_Test home = home(1).get();
		home.findViewById(R.id.tvReviews_frgmnt_dr_profile).performClick();
		ReviewActivity reviews = follow(home);
		waitFor(() -> reviews.getString(R.string.error).equals(dialogText()));
		ListView list = reviews.findViewById(R.id.commentsList_review_activity);
		ok();
		// Idling the main looper for a second lets the list lay out its rows before they are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Only the earlier review's row is shown; the row with the date lacking a time is not.
		assertEquals(1, list.getChildCount());
		assertEquals("~Mr Ravi Kumar", text(list.getChildAt(0), R.id.name));
	}
}
