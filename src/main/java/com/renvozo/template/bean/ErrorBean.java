package com.renvozo.template.bean;

/**
 * An error the API answered with: its code, text and the HTTP status.
 */
public class ErrorBean extends BaseBean {
    private int error_code;
    private String error;
    private int statusCode;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
