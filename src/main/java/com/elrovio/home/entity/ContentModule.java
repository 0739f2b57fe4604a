package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One module of the home screen. type 1 slideshow, 2 materials (materialType 1 AR, 2 filters;
 * style picks the layout), 3 a banner, 4 articles.
 */
public class ContentModule {

    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("material_type")
    private int materialType;
    @SerializedName("style")
    private int style;
    @SerializedName("title")
    private String title;
    @SerializedName("materials")
    private List<MaterialEntity> materialList;
    @SerializedName("slideshow")
    private List<SlideshowItem> slideshowList;
    @SerializedName("articles")
    private List<ArticleItem> articleList;
    @SerializedName("banner")
    private BannerContent banner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public List<MaterialEntity> getMaterialList() {
        return materialList;
    }

    public List<SlideshowItem> getSlideshowList() {
        return slideshowList;
    }

    public List<ArticleItem> getArticleList() {
        return articleList;
    }

    public BannerContent getBanner() {
        return banner;
    }

    public void setBanner(BannerContent banner) {
        this.banner = banner;
    }
}
