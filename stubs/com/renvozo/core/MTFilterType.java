// Stand-in for the native GL filter library's type constants (a JNI library that cannot be had).
package com.renvozo.core;

public class MTFilterType {
    public static final int Filter_Old = 0;
    public static final int Filter_MeiYan = 1;
    public static final int Filter_MeiYan_Normal = 2;
    public static final int Filter_MeiYan_Anatta = 3;
    public static final int Filter_DarkCorner = 4;
    public static final int Filter_BlurAlong = 5;
    public static final int Filter_DrawArray = 6;
    public static final int Filter_AB_Subbrush = 7;

    public static final int uvt_INT = 0;
    public static final int uvt_FLOAT = 1;

    public enum MTFilterScaleType {Filter_Scale_NONE, Filter_Scale_1_1, Filter_Scale_4_3, Filter_Scale_16_9}
}
