package fontsize;

import android.util.DisplayMetrics;

/**
 * Text sizes (sp) and pixel sizes scaled to the display width, taking 720 px as the reference.
 */
public class FontSizes {

	float scale;

	public FontSizes(DisplayMetrics metrics) {
		scale = metrics.widthPixels / 720f;
	}

	public int getSize(int size) {
		return (int) (size * scale);
	}

	public float getTinyFontSize() {
		return 10;
	}

	public float getSmallFontSize() {
		return 12;
	}

	public float getMidleFontSize() {
		return 13;
	}

	public float getMediumFontSize() {
		return 14;
	}

	public float getLargeFontSize() {
		return 18;
	}

	public int getSmallPadding() {
		return getSize(6);
	}

	public int getMediumPadding() {
		return getSize(12);
	}

	public int getPadding() {
		return getSize(24);
	}
}
