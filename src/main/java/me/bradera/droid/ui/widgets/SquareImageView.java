/*
 * An ImageView that always measures as a square, taking the width resolved from its measure spec
 * for both sides.
 */
package me.bradera.droid.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}
	
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so a view laid out 200 px wide reports 200 x 200 whatever
        // height its parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Store the width measurement
        setMeasuredDimension(width, width);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		// The width is passed as the new height too.
		super.onSizeChanged(w, w, oldw, oldh);
	}
}
