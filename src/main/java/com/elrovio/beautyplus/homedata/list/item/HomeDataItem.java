package com.elrovio.beautyplus.homedata.list.item;

/**
 * One entry of the home data list.
 */
public class HomeDataItem {
}
