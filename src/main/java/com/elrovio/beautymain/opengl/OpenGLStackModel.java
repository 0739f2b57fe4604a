/*
 * Pairs an FBO slot with the scrawl mode recorded for one OpenGLStack step; the original picture
 * uses FBO_INDEX_ORI.
 */
package com.elrovio.beautymain.opengl;

import com.elrovio.beautymain.tune.AbsBaseScrawlGroup;

import java.io.Serializable;

public class OpenGLStackModel implements Serializable {
    private int fboIndex = OpenGLStack.FBO_INDEX_ORI;

    private AbsBaseScrawlGroup.ScrawlMode statisticsMode;

    public OpenGLStackModel(int fboIndex, AbsBaseScrawlGroup.ScrawlMode mode) {
        this.fboIndex = fboIndex;
        statisticsMode = mode;
    }

    public int getFboIndex() {
        return fboIndex;
    }

    public AbsBaseScrawlGroup.ScrawlMode getStatisticsMode() {
        return statisticsMode;
    }
}
