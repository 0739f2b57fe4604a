package com.elrovio.home.entity;

/**
 * A slideshow picture as the click handler gets it.
 */
public class SlideshowContent extends LinkContent {
}
