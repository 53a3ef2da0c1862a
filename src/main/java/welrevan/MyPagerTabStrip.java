/*
 * A pager tab strip whose indicator color is read from the MyPagerTabStrip_indicatorColor
 * attribute.
 */
package welrevan;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;

import com.garrarex.R;

public class MyPagerTabStrip extends PagerTabStrip{
	public MyPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyPagerTabStrip);
		// Uses the red color resource when the attribute is absent; the TypedArray is recycled
		// afterwards.
		setTabIndicatorColor(array.getColor(R.styleable.MyPagerTabStrip_indicatorColor, context.getResources().getColor(R.color.red)));
		array.recycle();
	}

}
