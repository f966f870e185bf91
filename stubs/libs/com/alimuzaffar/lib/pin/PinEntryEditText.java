// Stand-in for PinEntry: an EditText for a 4-character code that tells its listener when it is full.
package com.alimuzaffar.lib.pin;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class PinEntryEditText extends EditText {
    private static final int LENGTH = 4;
    private OnPinEnteredListener listener;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length is always 4 here; the library reads android:maxLength and defaults to 4.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(LENGTH)});
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    // Called for typed text and for setText alike.
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener != null && text.length() == LENGTH) listener.onPinEntered(text);
    }
}
