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

    public int getType() {
        return type;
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
