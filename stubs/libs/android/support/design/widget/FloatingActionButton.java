// Stand-in for the Android support library: FloatingActionButton, a raised round image button in the accent colour.
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        boolean themed = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        circle.setColor(themed ? accent.data : 0xFFFF4081);
        setBackground(circle); // android:backgroundTint still tints it
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (56 * density));
        setMinimumHeight((int) (56 * density));
        setScaleType(ScaleType.CENTER);
        setElevation(6 * density);
    }
}
