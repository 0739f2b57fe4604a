package com.elrovio.home.entity;

/**
 * One picture of a module's slideshow, opening its link.
 */
public class SlideshowItem extends LinkContent {
}
