package document;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between its normal size and the max zoom, and pans with a
 * drag while zoomed.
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
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setScaleType(ScaleType.MATRIX);
		detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f && !detector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
