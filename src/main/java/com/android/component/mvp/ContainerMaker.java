/*
 * Creates an activity's container fragment from a factory built at class load and swaps it into
 * the activity's layout. If the registry cannot be loaded, factory stays null and createContainer
 * returns null for every activity. Otherwise the container is looked up by activity class,
 * created, set up, and put in place of whatever occupies its resource id.
 */
package com.android.component.mvp;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.android.component.mvp.fragment.config.ComponentFactory;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ActivityContainer;

public class ContainerMaker {
    private static final String TAG = "ContainerMaker";
    /**
     * Stays null when the registry class cannot be found, instantiated or cast.
     */
    private static ComponentFactory factory;

    // The registry implementation is loaded by class name.
    static {
        try {
            // Any exception, including a ClassCastException for a class that is not a
            // ComponentRegistry, is caught and only printed.
            factory = ComponentFactory.getInstance((com.android.component.mvp.fragment.config.ComponentRegistry) Class.forName("com.android.component.mvp.fragment.config.AppComponentRegistry").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends AbstractComponentContainer> T createContainer(FragmentActivity activity) {
        AbstractComponentContainer container = null;
        // The factory is checked before the activity, so a null activity with a null factory
        // returns null instead of throwing.
        if (factory == null) {
            return null;
        }
        if (activity != null) {
            Class<? extends FragmentActivity> clazz = activity.getClass();
            ActivityContainer activityContainer = factory.getActivityContainer(clazz);
            // An activity class with no registered container gets null, and no transaction is
            // made.
            if (activityContainer != null) {
                container = activityContainer.create();
                // Setup runs before the transaction, so the container holds the factory before it
                // is attached.
                container.setup(factory);
                int resId = activityContainer.getContainerId();
                Log.i(TAG, "activity: " + clazz.getSimpleName() + ", applyContainer: " + container.getClass().getSimpleName() + ", resId: " + resId);
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(resId, container);
                // Also allowed after the activity's state is saved, but then the replace can be
                // lost on restore. The commit is asynchronous, so the container is not yet
                // attached when it is returned.
                transaction.commitAllowingStateLoss();
            }
        } else {
            throw new IllegalArgumentException("applyContainer args error, activity is null>>?");
        }
        return (T) container;
    }
}
