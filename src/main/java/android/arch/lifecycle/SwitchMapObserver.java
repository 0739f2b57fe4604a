/*
 * Observes the outer switchMap source. Each value is mapped to a LiveData that replaces the inner
 * source previously added to the mediator.
 */
package android.arch.lifecycle;

import android.arch.core.util.Function;
import android.support.annotation.Nullable;

final class SwitchMapObserver implements Observer {
    LiveData source;
    final Function mapper;
    final MediatorLiveData mediator;

    SwitchMapObserver(Function mapper, MediatorLiveData mediator) {
        this.mapper = mapper;
        this.mediator = mediator;
    }

    @Override // android.arch.lifecycle.Observer
    public void onChanged(@Nullable Object x) {
        LiveData liveData = (LiveData) this.mapper.apply(x);
        // Returning the same LiveData again keeps the current source rather than removing and
        // re-adding it.
        if (this.source == liveData) {
            return;
        }
        if (this.source != null) {
            this.mediator.removeSource(this.source);
        }
        this.source = liveData;
        // A null result leaves the mediator with no inner source until a later value maps to a
        // non-null one.
        if (this.source != null) {
            this.mediator.addSource(this.source, new SwitchSourceObserver(this));
        }
    }
}
