package common.framework.http;

/**
 * Told the parsed answer of a request, on the request's thread. A failed request tells nothing.
 */
public interface ResultObserver<T> {

    void onNext(T response);
}
