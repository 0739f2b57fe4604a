package com.elrovio.beautyplus.magic;

/**
 * One pen of the magic pen screen, as its plist lists it: id, list type (0 live, 1 fantasy, 2
 * colour), thumbnail, config path and, for double-config pens, the colour config path. Pens are
 * equal when their ids are.
 */
public class MagicPen {

    private String id;
    private int type;
    private int thumbResId;
    private String materialPath;
    private boolean doubleConfig;
    private String colorMaterialPath;

    public MagicPen() {
    }

    public MagicPen(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public void setThumbResId(int thumbResId) {
        this.thumbResId = thumbResId;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public boolean isDoubleConfig() {
        return doubleConfig;
    }

    public void setDoubleConfig(boolean doubleConfig) {
        this.doubleConfig = doubleConfig;
    }

    public String getColorMaterialPath() {
        return colorMaterialPath;
    }

    public void setColorMaterialPath(String colorMaterialPath) {
        this.colorMaterialPath = colorMaterialPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MagicPen)) {
            return false;
        }
        return id != null && id.equals(((MagicPen) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
