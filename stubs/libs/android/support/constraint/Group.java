// Stand-in for the Android support library: constraint Group, which gives its referenced views its own visibility.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Takes no space; {@code constraint_referenced_ids} is a comma list of id names found in the parent. */
public class Group extends View {
    private final String[] referencedIds;

    public Group(Context context) {
        this(context, null);
    }

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        String ids = "";
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("constraint_referenced_ids")) {
                ids = attrs.getAttributeValue(i);
            }
        }
        referencedIds = ids.split(",");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyVisibility();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    private void applyVisibility() {
        if (!(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        for (String name : referencedIds) {
            int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
            View view = id == 0 ? null : parent.findViewById(id);
            if (view != null) {
                view.setVisibility(getVisibility());
            }
        }
    }
}
