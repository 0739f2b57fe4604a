/*
 * Serializable holder for a single long vip_expires_date value, read and written through one
 * getter and one setter.
 */
package com.elrovio.billing.bean;

import java.io.Serializable;

public class ManualUnlockStatusInfo implements Serializable {

    private long vip_expires_date;

    public long getVip_expires_date() {
        return vip_expires_date;
    }

    public void setVip_expires_date(long vip_expires_date) {
        this.vip_expires_date = vip_expires_date;
    }
}
