/*
 * Plants a headless framework Fragment in an Activity and turns the fragment's own lifecycle
 * callbacks into Lifecycle events on the activity's registry. inject adds it once under a fixed
 * tag, and findReportFragment fetches it by that tag. onActivityCreated, onStart and onResume
 * first notify the optional LifecycleCallbacks and then dispatch their event. onPause, onStop and
 * onDestroy only dispatch, and onDestroy drops the callbacks afterwards.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ReportFragment extends Fragment {
    /**
     * Shared by inject and findReportFragment; the lookup finds the fragment only under this exact
     * tag.
     */
    private static final String FRAGMENT_TAG = "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";
    /**
     * Optional listener; while null, only registry events are sent. It is cleared in onDestroy.
     */
    private LifecycleCallbacks callbacks;

    /**
     * Gets create, start and resume only, each just before the matching Lifecycle event is
     * dispatched.
     */
    interface LifecycleCallbacks {
        void onCreate();

        void onResume();

        void onStart();
    }

    // Adds the reporting fragment to the activity once.
    public static void inject(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        // The tag check keeps a second reporter from being added, which would dispatch every event
        // twice.
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            fm.beginTransaction().add(new ReportFragment(), FRAGMENT_TAG).commit();
            // Runs the add at once, so findReportFragment can see the fragment as soon as inject
            // returns.
            fm.executePendingTransactions();
        }
    }

    static ReportFragment findReportFragment(Activity activity) {
        // Returns null when inject has not run for this activity.
        return (ReportFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private void dispatchOnCreate(LifecycleCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onCreate();
        }
    }

    private void dispatchOnResume(LifecycleCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onResume();
        }
    }

    private void dispatchOnStart(LifecycleCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onStart();
        }
    }

    void setCallbacks(LifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override // android.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Callbacks run before the registry sees ON_CREATE, and the same order holds for start and
        // resume.
        dispatchOnCreate(this.callbacks);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override // android.app.Fragment
    public void onStart() {
        super.onStart();
        dispatchOnStart(this.callbacks);
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        dispatchOnResume(this.callbacks);
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override // android.app.Fragment
    public void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override // android.app.Fragment
    public void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override // android.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        // Cleared only after the last event has been dispatched, so no listener stays attached
        // past destroy.
        this.callbacks = null;
    }

    // Forwards the event to the host activity's lifecycle registry, if it has one.
    private void dispatch(Lifecycle.Event event) {
        Activity activity = getActivity();
        // A LifecycleRegistryOwner wins; a plain LifecycleOwner is served only if its lifecycle is
        // a LifecycleRegistry, and any other activity gets no event.
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
        } else if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
