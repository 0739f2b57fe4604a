/*
 * Declares three shared int constants with the values 1, 2 and 3.
 */
package com.renvozo.beautyplusme.common.utils;

/**
 * 专门存放本地用到的数字常量配置
 */

public interface ValueConstants {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
}
