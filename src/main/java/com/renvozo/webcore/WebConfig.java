package com.renvozo.webcore;

/**
 * Build settings of the web core. g is the package the core was built for; unset here.
 */
public class WebConfig {
    public static String g;
}
