/*
 * Stand-in for the in-house ad exchange SDK's ad settings (that SDK's core is not in the project): no settings are read.
 */
package com.renvozo.global.ads.api;

public class AdSettings {
}
