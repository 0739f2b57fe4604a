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
     * Reads the purchases again after a save or a store visit; the purchases are the
     * ones recorded in this run (the store's restore finds none on this device).
     */
    public void refresh(android.content.Context context) {
    }

    /** Made ready before a save: the purchases are the ones recorded in this run. */
    public void init(android.content.Context context) {
        refresh(context);
    }

    // Materials unlocked for a time (a share or a watched ad) besides the bought ones

    private final Set<Integer> unlocked = new CopyOnWriteArraySet<>();

    /** Bought, or unlocked for now. */
    public boolean isUnlocked(int number) {
        return purchased.contains(number) || unlocked.contains(number);
    }

    /** Unlocks a material for now (until it is reset). */
    public void unlock(int number) {
        unlocked.add(number);
    }

    /** Ends a material's unlock for now; a bought one stays bought. */
    public void resetUnlock(int number) {
        unlocked.remove(number);
    }

    /** Ends the unlock of a material of a pay-only group (by the material's number). */
    public void resetGroupUnlock(int number) {
        unlocked.remove(number);
    }
}
