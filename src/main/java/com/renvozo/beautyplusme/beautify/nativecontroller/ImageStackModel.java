package com.renvozo.beautyplusme.beautify.nativecontroller;

/**
 * One undo step of an ImageStack: the kind of change (-1 a whole-image change, 1 a re-runnable
 * effect, 2 an incremental one), the tool that made it and its position in the stack.
 */
public class ImageStackModel {
    private int type;
    private Class clazz;
    private int index;

    public ImageStackModel(int type) {
        this.type = type;
    }

    /**
     * 1 for an auto (re-runnable) step, 2 for a manual one, -1 otherwise.
     */
    public int getStatisticsMode() {
        return type;
    }

    /**
     * A filter step counts as one filter selection.
     */
    public int getFilterSelectNum() {
        return 1;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
