/*
 * Stand-in for androidx data binding's DataBindingUtil (the databinding runtime is not served
 * here). It inflates the layout and hands the view to its binding class's static bind(View): the
 * class named by the root view's android:tag, or else the one named after the layout
 * (activity_main -> ActivityMainBinding), in the app's databinding package.
 */
package androidx.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final String BINDING_PACKAGE = "com.elrovio.beautyplus.databinding.";

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0), layoutName(activity.getResources(), layoutId));
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return bind(view, layoutName(inflater.getContext().getResources(), layoutId));
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, String layoutName) {
        String className = root.getTag() instanceof String ? (String) root.getTag() : bindingName(layoutName);
        if (className == null) {
            throw new IllegalArgumentException("no binding class for " + root);
        }
        try {
            Class<?> bindingClass = Class.forName(className.contains(".") ? className : BINDING_PACKAGE + className);
            return (T) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("binding " + className + " failed", e);
        }
    }

    private static String layoutName(Resources resources, int layoutId) {
        return resources.getResourceEntryName(layoutId);
    }

    private static String bindingName(String layoutName) {
        if (layoutName == null) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
