/*
 * Checks that tapping letsGo on the welcome screen starts HomeScreenActivity_Test and finishes the
 * welcome screen.
 */
package signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrarex.R;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;

import testing.AppTest;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void letsGoOpensHome() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		welcome.findViewById(R.id.letsGo).performClick();
		// Robolectric records the started intent rather than launching it, and its component names
		// the screen the tap asked for.
		assertEquals(HomeScreenActivity_Test.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
