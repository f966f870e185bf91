// Stand-in for Calligraphy: a context whose LayoutInflater applies the font a layout names in fontPath.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Hands out one cloned LayoutInflater whose factory builds the views that carry a fontPath
 * attribute and sets that asset's typeface on TextViews. This stub reads fontPath only from the
 * tag itself, unlike Calligraphy, which also looks in styles, text appearances and the theme, and
 * falls back to a configured default font.
 */
public class CalligraphyContextWrapper extends ContextWrapper {
    private LayoutInflater inflater;

    private CalligraphyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base) {
        return new CalligraphyContextWrapper(base);
    }

    /** The activity clones this inflater for its window, so the factory goes with it. */
    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                inflater.setFactory2(new FontFactory(inflater));
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    /** Creates only the views whose tag carries a fontPath attribute (any namespace); others are left to the inflater. */
    private static final class FontFactory implements LayoutInflater.Factory2 {
        private static final String[] FRAMEWORK_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
        private final LayoutInflater inflater;

        FontFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            String path = fontPath(context, attrs);
            if (path == null) return null;
            View view = create(name, context, attrs);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(TypefaceUtils.load(context.getAssets(), path));
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        private View create(String name, Context context, AttributeSet attrs) {
            String[] prefixes = name.indexOf('.') < 0 ? FRAMEWORK_PREFIXES : new String[] {null};
            for (String prefix : prefixes) {
                try {
                    return inflater.createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            throw new InflateException("Binary XML: unknown view class " + name);
        }

        private static String fontPath(Context context, AttributeSet attrs) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("fontPath".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    return res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
                }
            }
            return null;
        }
    }
}
