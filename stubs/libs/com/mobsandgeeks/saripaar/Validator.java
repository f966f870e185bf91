// Stand-in for Saripaar: checks a controller's annotated text fields and tells the listener the outcome.
package com.mobsandgeeks.saripaar;

import android.view.View;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Validator {
    public interface ValidationListener {
        void onValidationSucceeded();

        void onValidationFailed(List<ValidationError> errors);
    }

    private final Object controller;
    private ValidationListener listener;

    public Validator(Object controller) {
        this.controller = controller;
    }

    public void setValidationListener(ValidationListener listener) {
        this.listener = listener;
    }

    /** Reads the views the fields hold now, so it must run after the views are bound. */
    public void validate() {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = controller.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(NotEmpty.class) || f.isAnnotationPresent(Password.class)
                        || f.isAnnotationPresent(ConfirmPassword.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        // With no @Password field this stays null and every @ConfirmPassword fails, where the
        // library throws instead.
        String password = null;
        for (Field f : fields) {
            if (f.isAnnotationPresent(Password.class)) password = text(f);
        }

        List<ValidationError> errors = new ArrayList<>();
        for (Field f : fields) {
            String text = text(f);
            List<String> failed = new ArrayList<>();
            NotEmpty notEmpty = f.getAnnotation(NotEmpty.class);
            if (notEmpty != null && text.isEmpty()) failed.add(notEmpty.message());
            Password pass = f.getAnnotation(Password.class);
            // Only the minimum length is checked; this stub has no password scheme.
            if (pass != null && text.length() < pass.min()) failed.add(pass.message());
            ConfirmPassword confirm = f.getAnnotation(ConfirmPassword.class);
            if (confirm != null && !text.equals(password)) failed.add(confirm.message());
            if (!failed.isEmpty()) errors.add(new ValidationError(view(f), failed));
        }
        if (errors.isEmpty()) {
            listener.onValidationSucceeded();
        } else {
            listener.onValidationFailed(errors);
        }
    }

    private View view(Field f) {
        try {
            return (View) f.get(controller);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private String text(Field f) {
        return ((TextView) view(f)).getText().toString();
    }
}
