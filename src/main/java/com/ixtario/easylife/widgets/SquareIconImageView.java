/*
 * ImageView that measures itself as a square whose side follows the width constraint from its
 * parent. The four constructors only pass their arguments to ImageView, and the squaring happens
 * in onMeasure.
 */
package com.ixtario.easylife.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareIconImageView extends ImageView {

    public SquareIconImageView(Context context) {
        super(context);
    }

    public SquareIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareIconImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareIconImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Uses the width spec for both dimensions to keep the view square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an EXACTLY 120px width spec yields a 120 by 120 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


}
