package com.elrovio.home.entity;

/**
 * One piece of content of a home module (a banner, a link, a material): its id as text.
 */
public interface ContentItem {
    String getContentId();
}
