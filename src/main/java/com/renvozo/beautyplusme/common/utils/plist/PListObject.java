package com.renvozo.beautyplusme.common.utils.plist;

/**
 * One value of a property list.
 */
public abstract class PListObject {
}
