package com.renvozo.beautyplusme.common.widget;

import com.renvozo.beautyplusme.web.WebEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the web share requests (WebEntity) of the screens that are open, from their onCreate to
 * their onDestroy.
 */
public class WebEntityManager {

    private static final WebEntityManager INSTANCE = new WebEntityManager();

    private final List<WebEntity> entities = new ArrayList<>();

    public static WebEntityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WebEntity entity) {
        if (entity != null && !entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public synchronized void unregister(WebEntity entity) {
        entities.remove(entity);
    }
}
