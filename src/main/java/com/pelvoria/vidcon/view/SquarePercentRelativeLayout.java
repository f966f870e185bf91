/*
 * A PercentRelativeLayout measured as a square from its width.
 */
package com.pelvoria.vidcon.view;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

/**
 * A PercentRelativeLayout whose height follows its width.
 */
public class SquarePercentRelativeLayout extends PercentRelativeLayout {

    public SquarePercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Using the width spec for both sides means children's height percentages also resolve
        // against the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
