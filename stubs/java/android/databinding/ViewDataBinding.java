/*
 * Stand-in for the Android data-binding runtime (android.databinding.ViewDataBinding), which no
 * registry serves. It does what the generated binding classes expect: mapBindings walks the
 * inflated view tree and puts each view in its slot (the root and views tagged "layout/..._N"
 * or "binding_N" by the number in the tag, other views by the id-to-slot map), and requestRebind
 * runs executeBindings on the root's thread.
 */
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    /** Included layouts of a binding (the app's binding has none: it passes null). */
    public static class IncludedLayouts {
    }

    private final View mRoot;
    private boolean pendingRebind;

    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * The component and localFieldCount are not kept, so nothing here ever calls onFieldChange,
     * whereas the library routes observable changes into it.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
    }

    /** Nothing looks a binding up from its root view here, so there is nothing to keep. */
    protected void setRootTag(View view) {
    }

    /** Runs executeBindings soon on the thread of the root view (now, if there is none). */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        Handler h = mRoot != null ? mRoot.getHandler() : null;
        if (h == null && Looper.myLooper() != null) {
            h = new Handler(Looper.myLooper());
        }
        if (h != null) {
            h.post(rebind);
        } else {
            rebind.run();
        }
    }

    /** Runs the pending bindings now. */
    public void executePendingBindings() {
        // A call made from inside executeBindings runs the bindings again at once, unlike the
        // library, which asks for a later rebind instead.
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * includes is ignored, so an included layout gets only its view through the id map, not the
     * nested binding the library puts in its slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String s = (String) tag;
            if (isRoot && s.startsWith("layout/")) {
                index = numberAfter(s, s.lastIndexOf('_') + 1);
            } else if (s.startsWith("binding_")) {
                index = numberAfter(s, "binding_".length());
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int numberAfter(String s, int start) {
        try {
            return Integer.parseInt(s.substring(start));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);
}
