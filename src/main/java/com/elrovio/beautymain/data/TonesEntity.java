/*
 * Holds one tone preset: an id, a color, an alpha and a statistics id. Equality depends only on
 * the id, and hashCode returns a constant, so equal objects always share a hash.
 */
package com.elrovio.beautymain.data;

import java.io.Serializable;

public class TonesEntity implements Serializable {

    private int mTonesId;
    private int mTonesColor;//色彩
    private int mTonesAlpha;//alpha值
    private String mTonesStaticsId;
    private final static int HASH_CODE = 1;

    /**
     * Two entities with id 3 but different colors or alphas compare equal, so lists and sets treat
     * them as one.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TonesEntity)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        TonesEntity other = (TonesEntity) obj;
        return other.mTonesId == mTonesId;
    }

    public int getTonesAlpha() {
        return mTonesAlpha;
    }

    public int getTonesColor() {
        return mTonesColor;
    }

    public int getTonesId() {
        return mTonesId;
    }

    public String getTonesStaticsId() {
        return mTonesStaticsId;
    }

    public void setTonesAlpha(int tonesAlpha) {
        this.mTonesAlpha = tonesAlpha;
    }

    public void setTonesColor(int tonesColor) {
        this.mTonesColor = tonesColor;
    }

    public void setTonesId(int tonesId) {
        this.mTonesId = tonesId;
    }

    public void setTonesStaticsId(String tonesStaticsId) {
        this.mTonesStaticsId = tonesStaticsId;
    }

    /**
     * The constant 1 keeps the equals/hashCode contract but puts every instance in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return HASH_CODE;
    }
}
