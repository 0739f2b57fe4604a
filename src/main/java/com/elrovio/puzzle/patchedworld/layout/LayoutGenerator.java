package com.elrovio.puzzle.patchedworld.layout;

import com.elrovio.puzzle.patchedworld.model.PuzzleTemplate;
import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.framework.app.AppContextHolder;

/**
 * Lists the collage layouts for a number of pictures: the files of assets puzzle/&lt;count&gt;/, in
 * name order.
 */
public class LayoutGenerator {

    private static final String TEMPLATE_DIR = "puzzle";

    public List<PuzzleTemplate> getTemplates(int imageCount) {
        List<PuzzleTemplate> templates = new ArrayList<>();
        String dir = TEMPLATE_DIR + "/" + imageCount;
        try {
            String[] names = AppContextHolder.getContext().getAssets().list(dir);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (name.endsWith(".json")) {
                        templates.add(new PuzzleTemplate(name.substring(0, name.length() - 5), dir + "/" + name));
                    }
                }
            }
        } catch (IOException e) {
            Debug.c("puzzle", e);
        }
        return templates;
    }
}
