package fontsize;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two type faces, shared through static fields that the constructor sets.
 */
public class CustomTypeFace {

	public static Typeface ARIAL, ARIAl_BOLD;

	public CustomTypeFace(Context context) {
		ARIAL = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		ARIAl_BOLD = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	}
}
