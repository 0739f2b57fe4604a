/*
 * A serializable record for one cloud album image: its local path, remote and thumbnail URLs,
 * upload and download state, progress, size, date and scores. Its identity is the local path:
 * equals and hashCode use the path when it is not empty, so getCAImageInfo and isSame treat
 * entries with the same path as the same image whatever their other fields hold. transform builds
 * fresh records from local album ImageInfo entries, copying only path, date and size.
 */
package com.elrovio.cloudalbum.bean;

import android.text.TextUtils;

import com.elrovio.album.provider.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 云相册图片的model
 */

public class CAImageInfo implements Serializable {

    /**
     * Means no cloud id has been assigned; cloudId starts with this value.
     */
    public static final int INVALID_CLOUD_ID = -1;
    public static final long NO_FIND_IMAGE_DATE = 10000L;//文件的时间
    private String imagePath;//本地路径
    private String imageUrl;//远程url路径
    private String imageId;//图片Id
    private String imageThumbUrl;//图片缩略图
    private String imageEditRecord; //图片处理记录
    private boolean isUploaded;//图片是否上传了
    private boolean isLoading;//图片正在上传
    private boolean isDownload;//是否下载了
    private boolean isGif; // 是否是gif图
    private int progress;//上传进度
    private long cloudId = INVALID_CLOUD_ID;//初始值
    private int fileSize;//文件大小
    private int width, height;//img resolution int
    private long imageDate;//影像拍摄时间
    private float imageScore;//影像拍摄美学得分
    private float[] aestheticScore;//美学得分

    /**
     * 通过路径在列表中查找对应信息
     */
    public static CAImageInfo getCAImageInfo(String filePath, List<CAImageInfo> list) {

        // A null list or an empty path gives null; otherwise the first entry whose path matches is
        // returned.
        if (list != null && !TextUtils.isEmpty(filePath)) {
            for (CAImageInfo info : list) {
                if (filePath.equals(info.getImagePath())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Compares in order, item by item, using equals, so two lists holding the same paths in the
     * same order count as the same even if progress or flags differ.
     */
    public static boolean isSame(List<CAImageInfo> oldList, List<CAImageInfo> newList) {
        // Both lists null, or the same list object, count as the same.
        if (oldList == newList) {
            return true;
        }
        if (oldList == null || newList == null) {
            return false;
        }
        if (oldList.size() != newList.size()) {
            return false;
        }
        for (int i = 0; i < oldList.size(); i++) {
            CAImageInfo oldInfo = oldList.get(i);
            CAImageInfo newInfo = newList.get(i);
            if (oldInfo == newInfo) {
                continue;
            }
            if (oldInfo.equals(newInfo)) {
                continue;
            }
            return false;
        }
        return true;
    }

    public static List<CAImageInfo> transform(List<ImageInfo> imageInfoList) {
        List<CAImageInfo> caImageInfoList = new ArrayList<>();
        // A new list is returned in every case, empty for null or empty input.
        if (imageInfoList == null || imageInfoList.isEmpty()) {
            return caImageInfoList;
        }
        for (ImageInfo imageInfo : imageInfoList) {
            // Entries with an empty path are dropped, so three inputs with one empty path give two
            // results.
            if (!TextUtils.isEmpty(imageInfo.getImagePath())) {
                CAImageInfo caImageInfo = new CAImageInfo();
                caImageInfo.setImagePath(imageInfo.getImagePath());
                // The album's modify date becomes this record's image date.
                caImageInfo.setImageDate(imageInfo.getModifyDate());
                caImageInfo.setWidth(imageInfo.getWidth());
                caImageInfo.setHeight(imageInfo.getHeight());
                caImageInfoList.add(caImageInfo);
            }
        }
        return caImageInfoList;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CAImageInfo) {
            CAImageInfo image = (CAImageInfo) o;
            // Matching uses the other object's path; when that path is empty, this falls back to
            // identity comparison.
            if (!TextUtils.isEmpty(image.getImagePath())) {
                return image.getImagePath().equals(getImagePath());
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes the same path that equals compares, so equal records land in the same hash
        // bucket; an empty path falls back to the identity hash.
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath.hashCode();
        }
        return super.hashCode();
    }

    public float[] getAestheticScore() {
        return aestheticScore;
    }

    public void setAestheticScore(float[] aestheticScore) {
        this.aestheticScore = aestheticScore;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long id) {
        this.cloudId = id;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;

    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public long getImageDate() {
        return imageDate;
    }

    public void setImageDate(long imageDate) {
        this.imageDate = imageDate;
    }

    public String getImageEditRecord() {
        return imageEditRecord;
    }

    public void setImageEditRecord(String jsonStringRecord) {
        imageEditRecord = jsonStringRecord;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean isGif) {
        this.isGif = isGif;
    }

    public float getImageScore() {
        return imageScore;
    }

    public void setImageScore(float imageScore) {
        this.imageScore = imageScore;

    }
}
