/*
 * Stand-in for the in-house ad exchange SDK's VAST video model (that SDK's core is not in the project): the parsed VAST document of a video ad. No ad is served here, so a model is only what a caller fills.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;

import com.renvozo.global.ads.imp.internal.loader.Ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastModel {

    public static class MediaFile {
        private String url;
        private int videoWidth;
        private int videoHeight;

        public String getUrl() {
            return url;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }
    }

    public static class LinearTracking {
        private String offset;
        private String trackingUrl;
        private boolean report;

        public String getOffset() {
            return offset;
        }

        public String getTrackingUrl() {
            return trackingUrl;
        }

        public boolean isReport() {
            return report;
        }

        public void setReport(boolean report) {
            this.report = report;
        }
    }

    public static class CompanionAds {
        private int adWidth;
        private int adHeight;
        private List<String> staticResourceList = new ArrayList<>();
        private Map<VastAgent.ReportEvent, List<String>> companionReportUrls = new HashMap<>();

        public int getAdWidth() {
            return adWidth;
        }

        public int getAdHeight() {
            return adHeight;
        }

        public List<String> getStaticResourceList() {
            return staticResourceList;
        }

        public Map<VastAgent.ReportEvent, List<String>> getCompanionReportUrls() {
            return companionReportUrls;
        }
    }

    private Ad ad;
    private String clickThrough;
    private String buttonTxt;
    private String adTitle;
    private String description;
    private String iconUrl;
    private String videoUrl;
    private String downloadNum;
    private float rating;
    private long duration;
    private boolean used;
    private final List<MediaFile> mediaFiles = new ArrayList<>();
    private final List<CompanionAds> companionAds = new ArrayList<>();
    private final Map<VastAgent.ReportEvent, List<LinearTracking>> mapLinearTracking = new HashMap<>();
    private final Map<VastAgent.ReportEvent, List<String>> reportEventUrls = new HashMap<>();

    public Ad getAd() {
        return ad;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideolUrl(Context context) {
        return videoUrl;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(String rating) {
        try {
            this.rating = Float.parseFloat(rating);
        } catch (NumberFormatException e) {
            this.rating = 0f;
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setIsUsed(boolean used) {
        this.used = used;
    }

    public MediaFile getBestMediaFile(Context context) {
        return mediaFiles.isEmpty() ? null : mediaFiles.get(0);
    }

    public List<CompanionAds> getCompanionAds() {
        return companionAds;
    }

    public Map<VastAgent.ReportEvent, List<LinearTracking>> getMapLinearTracking() {
        return mapLinearTracking;
    }

    public Map<VastAgent.ReportEvent, List<String>> getReportEventUrls() {
        return reportEventUrls;
    }
}
