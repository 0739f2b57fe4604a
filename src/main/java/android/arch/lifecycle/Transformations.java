/*
 * Derives one LiveData from another by wrapping the source in a new MediatorLiveData with an
 * observer. map uses MapObserver, and switchMap uses SwitchMapObserver, which swaps inner sources.
 */
package android.arch.lifecycle;

import android.arch.core.util.Function;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public class Transformations {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private Transformations() {
    }

    @MainThread
    public static <X, Y> LiveData<Y> map(@NonNull LiveData<X> source, @NonNull Function<X, Y> mapFunction) {
        MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(source, new MapObserver(result, mapFunction));
        return result;
    }

    @MainThread
    public static <X, Y> LiveData<Y> switchMap(@NonNull LiveData<X> source, @NonNull Function<X, LiveData<Y>> switchMapFunction) {
        MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(source, new SwitchMapObserver(switchMapFunction, result));
        return result;
    }
}
