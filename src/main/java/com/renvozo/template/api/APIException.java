/*
 * Holds the outcome of a failed API call: a status code, the raw response text and an error
 * string. Both value constructors pass the error string through a static lookup table. If the
 * table has that key, the mapped text replaces it; otherwise the original string is kept. The
 * three constants are localized messages that callers use as error types.
 */
package com.renvozo.template.api;

import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.BaseBean;

import core.framework.app.AppContextHolder;

import java.util.HashMap;

public class APIException extends BaseBean {

    /**
     * Read once, at class initialization, from the context in AppContextHolder, so that context
     * must already be set when this class is first loaded.
     */
    public static final String ERROR_NET = AppContextHolder.getContext().getString(R.string.error_network);
    public static final String ERROR_DATA_ANALYSIS = AppContextHolder.getContext().getString(R.string.error_server_exception);
    public static final String ERROR_SERVER_EXCEPTION = AppContextHolder.getContext().getString(R.string.error_server_exception);

    public APIException() {
    }
    public String getErrorType() {
        return this.errorType;
    }

    public String getResponse() {
        return this.response;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public APIException(int statusCode, String response, String s) {
        this.statusCode = statusCode;
        this.response = response;
        this.errorType = mErrorTextMap.containsKey(s) ? mErrorTextMap.get(s) : s;
    }

    public APIException(int statusCode, int errorCode, Exception exception) {
        this.statusCode = statusCode;
        // A null exception gives a null errorType; HashMap accepts a null key, so the lookup below
        // does not throw.
        this.errorType = exception == null ? null : exception.getMessage();
        if (mErrorTextMap.containsKey(errorType)) {
            errorType = mErrorTextMap.get(errorType);
        }
    }

    private int statusCode;

    private String response;

    private String errorType;

    private static HashMap<String, String> mErrorTextMap = new HashMap<>(4);
}
