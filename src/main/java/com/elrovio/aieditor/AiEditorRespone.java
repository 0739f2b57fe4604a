/*
 * Gson-mapped response body: the media_info_list array becomes a list of MediaInfo entries, each
 * holding its media_data string.
 */
package com.elrovio.aieditor;

import com.google.gson.annotations.SerializedName;
import com.renvozo.template.bean.BaseBean;

import java.util.List;

public class AiEditorRespone extends BaseBean {

    /**
     * Stays null when the JSON lacks media_info_list, since Gson leaves absent fields at their
     * default.
     */
    @SerializedName("media_info_list")
    private List<MediaInfo> result;

    public List<MediaInfo> getResult() {
        return result;
    }

    public void setResult(List<MediaInfo> result) {
        this.result = result;
    }

    public class MediaInfo {
        @SerializedName("media_data")
        private String mediaData;

        public String getMediaData() {
            return mediaData;
        }

        public void setMediaData(String mediaData) {
            this.mediaData = mediaData;
        }
    }

}
