package com.elrovio.beautymain.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloadable mosaic materials known to this run (the rows of MOSAIC_LOCAL_ENTITY that the
 * material list brought), shared by the mosaic screen.
 */
public class BeautyDataManager {

    private static final BeautyDataManager INSTANCE = new BeautyDataManager();

    private final List<BeautyDataEntity> list = new ArrayList<>();

    public static BeautyDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<BeautyDataEntity> getList() {
        return list;
    }

    public synchronized void clear() {
        list.clear();
    }

    /** The name the confirm screen uses for clear. */
    public synchronized void reset() {
        clear();
    }

    public synchronized void setList(List<BeautyDataEntity> entities) {
        list.clear();
        if (entities != null) {
            list.addAll(entities);
        }
    }
}
