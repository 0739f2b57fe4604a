package com.elrovio.camera.montage.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.template.bean.ArMaterial;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import core.framework.app.AppContextHolder;

/**
 * How a montage material's long id is written in reports; and the montages the user saved (their
 * material ids, kept in preferences), with whether the montage being made has unsaved edits.
 */
public class ArMaterialIdFormatter {

    public static String format(long materialId) {
        return String.valueOf(materialId);
    }

    // The saved montages

    private static final String PREFS = "montage_saved";
    private static final String KEY_IDS = "ids";
    /** Saved montages a user without a subscription may keep. */
    private static final int FREE_LIMIT = 10;
    private static final ArMaterialIdFormatter INSTANCE = new ArMaterialIdFormatter();

    private boolean changed;

    public static ArMaterialIdFormatter getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved montages' material ids, oldest first. */
    public List<String> getIds() {
        return new ArrayList<>(prefs().getStringSet(KEY_IDS, new LinkedHashSet<>()));
    }

    public boolean isLimitReached() {
        return getIds().size() >= FREE_LIMIT;
    }

    /** The montage being made was edited (or the edits were saved or dropped). */
    public void setChanged(boolean hasChanges) {
        changed = hasChanges;
    }

    public boolean hasChanges() {
        return changed;
    }

    /** Saves the montage's material id; its edits count as saved. */
    public void save(Context context, ArMaterial material) {
        if (material == null) {
            return;
        }
        Set<String> ids = new LinkedHashSet<>(getIds());
        ids.add(String.valueOf(material.getNumber()));
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_IDS, ids).apply();
        changed = false;
    }
}
