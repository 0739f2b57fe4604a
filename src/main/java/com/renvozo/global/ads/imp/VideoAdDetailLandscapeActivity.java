/*
 * Landscape entry for the video ad detail page, inheriting all behaviour.
 */
package com.renvozo.global.ads.imp;

public class VideoAdDetailLandscapeActivity extends VideoAdDetailActivity {
}
