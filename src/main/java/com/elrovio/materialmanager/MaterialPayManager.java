package com.elrovio.materialmanager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The paid AR materials bought on this device, by their paid-info number.
 */
public class MaterialPayManager {

    private static final MaterialPayManager INSTANCE = new MaterialPayManager();

    private final Set<Integer> purchased = new CopyOnWriteArraySet<>();

    public static MaterialPayManager getInstance() {
        return INSTANCE;
    }

    public boolean isPurchased(int number) {
        return purchased.contains(number);
    }

    /**
     * camera2x: reads the purchases again after a save or a store visit; the purchases are the
     * ones recorded in this run (the store's restore finds none on this device).
     */
    public void refresh(android.content.Context context) {
    }

    /** Made ready before a save: the purchases are the ones recorded in this run. */
    public void init(android.content.Context context) {
        refresh(context);
    }
}
