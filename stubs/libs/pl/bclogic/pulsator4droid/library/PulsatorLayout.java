// Stand-in for Pulsator4Droid: a RelativeLayout drawing circles that pulse out from its centre.
package pl.bclogic.pulsator4droid.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Draws three white circles that grow from the centre and fade, beneath the children. It ignores
 * the layout's pulse attributes, unlike Pulsator4Droid, which reads the pulse count, duration and
 * colour from them.
 */
public class PulsatorLayout extends RelativeLayout {
    private static final int PULSES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public PulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void start() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }

    // The pulses are drawn under the children.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animator != null) {
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            for (int n = 0; n < PULSES; n++) {
                float p = (phase + (float) n / PULSES) % 1f;
                paint.setAlpha((int) (255 * (1 - p)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
