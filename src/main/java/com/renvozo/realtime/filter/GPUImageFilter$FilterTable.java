/*
 * Identifies which filter table a filter uses; a base filter reports NO_DEFINE_FILTER.
 */
package com.renvozo.realtime.filter;

public enum GPUImageFilter$FilterTable {
    NO_DEFINE_FILTER,
    DREAM_FILTER_TABLE
}
