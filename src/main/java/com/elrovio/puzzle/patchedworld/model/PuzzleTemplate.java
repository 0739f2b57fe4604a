package com.elrovio.puzzle.patchedworld.model;

import android.graphics.RectF;

import com.renvozo.library.util.Debug.Debug;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.framework.app.AppContextHolder;

/**
 * A collage layout, read from the assets (puzzle/&lt;count&gt;/&lt;id&gt;.json): one cell per picture,
 * each as {left, top, right, bottom} fractions of the collage.
 */
public class PuzzleTemplate {

    private final String templateId;
    private final String assetPath;
    private List<RectF> cells;

    public PuzzleTemplate(String templateId, String assetPath) {
        this.templateId = templateId;
        this.assetPath = assetPath;
    }

    public String getTemplateId() {
        return templateId;
    }

    /** Reads the cells from the assets, once. An unreadable file gives a layout without cells. */
    public synchronized void prepare() {
        if (cells != null) {
            return;
        }
        List<RectF> list = new ArrayList<>();
        try (InputStream in = AppContextHolder.getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("cells");
            for (int i = 0; i < array.length(); i++) {
                JSONArray cell = array.getJSONArray(i);
                list.add(new RectF((float) cell.getDouble(0), (float) cell.getDouble(1),
                        (float) cell.getDouble(2), (float) cell.getDouble(3)));
            }
        } catch (Exception e) {
            Debug.c("puzzle", e);
        }
        cells = Collections.unmodifiableList(list);
    }

    public List<RectF> getCells() {
        prepare();
        return cells;
    }
}
