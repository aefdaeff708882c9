/*
 * Stand-in for the Android data-binding runtime (android.databinding.DataBindingUtil), which no
 * registry serves. There is no generated mapper: the binding class of a layout is found by the
 * data-binding naming rule (layout "activity_foo_bar" -> <app package>.databinding.
 * ActivityFooBarBinding) and made with its static bind(View, DataBindingComponent).
 */
package android.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /** The app sets no default component. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            // Only the last child is bound, so a merge-rooted layout that adds several children
            // gets one view, unlike the library, which binds all the added children.
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(component, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        return setContentView(activity, layoutId, null);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId,
                                                               DataBindingComponent component) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(component, content.getChildAt(0), layoutId);
    }

    private static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        String name = root.getContext().getResources().getResourceEntryName(layoutId);
        return create(root.getContext(), name, root, component);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T create(Context context, String layoutName, View root,
                                                        DataBindingComponent component) {
        StringBuilder cls = new StringBuilder(context.getPackageName()).append(".databinding.");
        boolean upper = true;
        for (char ch : layoutName.toCharArray()) {
            if (ch == '_') {
                upper = true;
            } else {
                cls.append(upper ? Character.toUpperCase(ch) : ch);
                upper = false;
            }
        }
        cls.append("Binding");
        try {
            Class<?> c = Class.forName(cls.toString(), true, context.getClassLoader());
            Method bind = c.getMethod("bind", View.class, DataBindingComponent.class);
            return (T) bind.invoke(null, root, component);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            // A layout with no binding class throws here, where the library's mapper gives null
            // for a layout it does not know.
            throw new IllegalArgumentException("no binding class " + cls + " for layout " + layoutName, e);
        }
    }
}
