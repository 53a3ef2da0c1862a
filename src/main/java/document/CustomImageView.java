package document;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between the size it shows the picture at and the max zoom
 * times that, and pans with a drag while zoomed, keeping the picture on the screen.
 */
public class CustomImageView extends ImageView {

	float maxZoom = 3f, zoom = 1f, lastX, lastY;
	Matrix matrix = new Matrix();
	ScaleGestureDetector detector;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float scale = Math.max(1f, Math.min(maxZoom, zoom * d.getScaleFactor())) / zoom;
				zoom *= scale;
				matrix.postScale(scale, scale, d.getFocusX(), d.getFocusY());
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// Zooming starts from the picture as it is shown.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f && !detector.isInProgress())
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
		keepOnScreen();
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** Moves the picture so that it fills the view where it is larger, and is centred where not. */
	void keepOnScreen() {
		if (getDrawable() != null) {
			RectF shown = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matrix.mapRect(shown);
			matrix.postTranslate(shift(shown.left, shown.right, getWidth() - getPaddingLeft() - getPaddingRight()),
					shift(shown.top, shown.bottom, getHeight() - getPaddingTop() - getPaddingBottom()));
		}
		setImageMatrix(matrix);
	}

	static float shift(float start, float end, int size) {
		if (end - start <= size)
			return (size - start - end) / 2;
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
