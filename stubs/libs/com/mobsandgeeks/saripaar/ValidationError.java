// Stand-in for Saripaar: the rules one view failed, with their messages.
package com.mobsandgeeks.saripaar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public final class ValidationError {
    private final View view;
    private final List<String> failedRules;

    ValidationError(View view, List<String> failedRules) {
        this.view = view;
        this.failedRules = failedRules;
    }

    public View getView() {
        return view;
    }

    /**
     * Ignores the context, which the library uses to resolve resource messages.
     */
    public String getCollatedErrorMessage(Context context) {
        return TextUtils.join("\n", failedRules);
    }
}
