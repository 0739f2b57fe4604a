/*
 * A serializable tone record with id, colour, alpha and statistics name; equals compares only
 * mTonesId, so two tones with the same id but different colours are equal.
 */
package com.renvozo.beautyplusme.beautify.data;

import java.io.Serializable;

/**
 * 美颜美型_色调_实体类
 */
public class TonesEntity implements Serializable{
    public int mTonesId;//色调id
    public int mTonesColor;//色调值
    public int mTonesAlpha;//色调透明度值
    public String mTonesStaticsId;//色调统计名称

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TonesEntity)){
            return false;
        }

        if (obj == this){
            return true;
        }

        return ((TonesEntity)obj).mTonesId == this.mTonesId;
    }
}
