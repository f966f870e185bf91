// Stand-in for the Android support library: CoordinatorLayout, a FrameLayout that keeps scrolling content below the app bar.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Children stack like in a FrameLayout, except that a child with a {@code layout_behavior} (the
 * scrolling-view behaviour) starts below the AppBarLayout and fills the height left under it.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int barHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AppBarLayout && child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                barHeight = child.getMeasuredHeight();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // Any layout_behavior value, whatever class it names, only moves the child down by the
            // measured app bar height here; the library creates the named Behavior and lets it
            // place the child, and the scrolling-view behaviour also follows the app bar as it
            // scrolls.
            if (lp.hasBehavior) {
                lp.topMargin = lp.ownTopMargin + barHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        boolean hasBehavior;
        int ownTopMargin;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                hasBehavior |= attrs.getAttributeName(i).equals("layout_behavior");
            }
            ownTopMargin = topMargin;
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source instanceof MarginLayoutParams ? (MarginLayoutParams) source : new MarginLayoutParams(source));
            if (source instanceof FrameLayout.LayoutParams) {
                gravity = ((FrameLayout.LayoutParams) source).gravity;
            }
            ownTopMargin = topMargin;
        }
    }
}
