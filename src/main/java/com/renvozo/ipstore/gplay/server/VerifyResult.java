/*
 * Holds a verification response; isSuccess depends only on data being non-null and true, never on
 * code.
 */
package com.renvozo.ipstore.gplay.server;

import com.renvozo.ipstore.core.BaseModel;

/**
 * Result
 */
public class VerifyResult implements BaseModel
{
    public int     code;
    public Boolean data;
    public String  message;

    public boolean isSuccess() {

        return data != null && data;
    }
}
