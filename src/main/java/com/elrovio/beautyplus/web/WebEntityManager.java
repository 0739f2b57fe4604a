package com.elrovio.beautyplus.web;

import java.util.ArrayList;
import java.util.List;

/**
 * The web campaign entities of pictures still being edited or shared; a picture's entity is
 * removed once its screen is done.
 */
public class WebEntityManager {

    private static final WebEntityManager INSTANCE = new WebEntityManager();

    private final List<WebEntity> entities = new ArrayList<>();

    public static WebEntityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void remove(WebEntity entity) {
        entities.remove(entity);
    }
}
