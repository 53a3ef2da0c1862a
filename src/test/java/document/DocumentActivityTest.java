/*
 * Checks the documents list and the zoomable viewer behind it. The list text says who shared which
 * document and when, and it is also read through a recycled row. Viewing a document opens
 * ViewDocs, and tapping its picture opens a dialog whose ViewPager shows a CustomImageView.
 * Pinches are built as two-pointer MotionEvents, and the shown picture's rectangle is compared
 * with its fitted size. The assertions expect the zoom to follow the spread, to stop at four times
 * the fitted size and to fall back to the fitted size. At every step the picture must cover the
 * view or stay inside it.
 */
package document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrarex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class DocumentActivityTest extends AppTest {

	/** Two fingers on a line through (500, 500), this far apart. */
	static MotionEvent fingers(int action, int count, float apart) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		// Pointer 0 sits half the spread left of x 500 and pointer 1 half the spread right, so a
		// spread of 200 puts them at 400 and 600. With a count of 1 only pointer 0 exists.
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 500 + (i == 0 ? -apart : apart) / 2;
			coords[i].y = 500;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Where the view shows its picture. */
	static RectF shown(ImageView view) {
		// Mapping the drawable's bounds through the image matrix gives where the picture lands in
		// view coordinates.
		RectF shown = new RectF(view.getDrawable().getBounds());
		view.getImageMatrix().mapRect(shown);
		return shown;
	}

	/** Where the view shows its picture, which fills the view where it is larger, and is inside it where not. */
	static RectF onScreen(ImageView view) {
		RectF shown = shown(view);
		// For each axis, a picture wider than the view must cover it from edge to edge, and a
		// narrower one must lie fully inside it.
		assertTrue(shown.toShortString(), shown.width() > view.getWidth() ? shown.left <= 0 && shown.right >= view.getWidth()
				: shown.left >= 0 && shown.right <= view.getWidth());
		assertTrue(shown.toShortString(), shown.height() > view.getHeight() ? shown.top <= 0 && shown.bottom >= view.getHeight()
				: shown.top >= 0 && shown.bottom <= view.getHeight());
		return shown;
	}

	@Test
	public void listsWhoSharedWhatAndWhenAndOpensTheDocumentInTheZoomableViewer() throws Exception {
		signIn(1);
		DocumentActivity docs = start(DocumentActivity.class);
		ListView list = (ListView) docs.findViewById(R.id.docList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Mrs Meera Shah has shared Lab Report", text(row, R.id.tvSharedText));
		// Reusing the row drawn for position 1 checks that a recycled row shows position 0's
		// sharer and date.
		row = list.getAdapter().getView(0, row, list);
		assertEquals("Mr Ravi Kumar has shared X-ray", text(row, R.id.tvSharedText));
		assertEquals("2026-12-01  10:00:00", text(row, R.id.dateTime));

		row.findViewById(R.id.view).performClick();
		ViewDocs view = follow(docs);
		ImageView document = (ImageView) view.findViewById(R.id.ivShowDocs);
		waitForPicture(document, 40);
		document.performClick();
		Dialog viewer = ShadowDialog.getLatestDialog();
		// Running the main looper lets the pager build its first page before the test reads child
		// 0.
		shadowOf(Looper.getMainLooper()).idle();
		CustomImageView page = (CustomImageView) ((ViewPager) viewer.findViewById(R.id.pager)).getChildAt(0)
				.findViewById(R.id.preview);
		waitForPicture(page, 40);
		RectF fitted = shown(page);
		// A single finger must not change the picture's rectangle.
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 200));
		assertEquals(fitted, shown(page));
		// The second pointer's down action carries its index 1 in the pointer-index bits.
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 200));
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 400));
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 800));
		// From the previous move's spread of 400 to 800 the spread doubles, and the assertion
		// expects twice the fitted width, within one pixel.
		assertEquals(2 * fitted.width(), onScreen(page).width(), 1);
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 4000));
		// The spread grows by five times again, from 800 to 4000, but the width is expected to
		// stop at four times the fitted width.
		assertEquals(4 * fitted.width(), onScreen(page).width(), 1);
		page.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 400));
		// Pinching back to 400 would shrink far below the fitted size, yet the picture is expected
		// to return exactly to its fitted rectangle.
		assertEquals(fitted.toShortString(), onScreen(page).toShortString());
		viewer.findViewById(R.id.close).performClick();
		assertFalse(viewer.isShowing());
	}
}
