package common.framework.http;

/**
 * A server answer: its data and the update key of the list it carries (unchanged key: nothing new).
 */
public class HttpResult<T> {

    private String updateKey;
    private T data;

    public String getUpdateKey() {
        return updateKey;
    }

    public T getData() {
        return data;
    }
}
