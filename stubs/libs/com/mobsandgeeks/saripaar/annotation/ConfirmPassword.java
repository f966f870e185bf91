// Stand-in for Saripaar: the @ConfirmPassword rule, checked by Validator.
package com.mobsandgeeks.saripaar.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfirmPassword {
    String message() default "Passwords don't match";
}
