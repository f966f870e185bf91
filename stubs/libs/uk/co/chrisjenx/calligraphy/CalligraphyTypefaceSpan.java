// Stand-in for Calligraphy: a span drawing and measuring its text in a given typeface.
package uk.co.chrisjenx.calligraphy;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CalligraphyTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CalligraphyTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Unlike the library, this sets no fake bold or italic skew.
        if (typeface != null) paint.setTypeface(typeface);
    }
}
