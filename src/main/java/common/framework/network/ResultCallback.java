package common.framework.network;

/**
 * The answer of a request made through EventBus.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);
}
