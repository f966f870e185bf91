// Stand-in for the ButterKnife runtime: finds and runs the generated <Target>_ViewBinding class.
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ButterKnife {
    private ButterKnife() {}

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView());
    }

    /**
     * Uses the binding of the target's class or of its nearest superclass that has one; a nested
     * class Outer.Inner is bound by Outer$Inner_ViewBinding.
     */
    public static Unbinder bind(Object target, View source) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) break;
            Class<?> binding;
            try {
                binding = Class.forName(name + "_ViewBinding", true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Constructor<?> ctor = binding.getConstructor(c, View.class);
                return (Unbinder) ctor.newInstance(target, source);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException("Unable to create binding for " + name, cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create binding for " + name, e);
            }
        }
        return Unbinder.EMPTY;
    }
}
