package com.renvozo.beautyplusme.advertisiting;

/**
 * One platform of a remote ad slot config and how many times it shows in a rotation.
 */
public class FireBasePlatformData {

    public String platform;
    public int show_times;
}
