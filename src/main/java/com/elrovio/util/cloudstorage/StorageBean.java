/*
 * Plain data holders for a cloud storage setup with no logic of their own: an UploadBean and a
 * UrlBean, each holding a url and a type plus its own extra fields. Field names use underscores,
 * and the getters and setters keep them as they stand. @Keep on each class stops the shrinker from
 * removing or renaming these classes and members, so code that fills them by name still finds
 * them. Every field stays null until its setter is called.
 */
package com.elrovio.util.cloudstorage;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class StorageBean {


    private UploadBean upload;
    private UrlBean url;

    public UploadBean getUpload() {
        return upload;
    }

    public void setUpload(UploadBean upload) {
        this.upload = upload;
    }

    public UrlBean getUrl() {
        return url;
    }

    public void setUrl(UrlBean url) {
        this.url = url;
    }

    @Keep
    public static class UploadBean {
        private String url;
        private String file_field;
        /**
         * The getter returns this same map reference, so changes made through it affect the bean.
         */
        private Map<String, String> data;
        private String type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFile_field() {
            return file_field;
        }

        public void setFile_field(String file_field) {
            this.file_field = file_field;
        }

        public Map<String, String> getData() {
            return data;
        }

        public void setData(Map<String, String> data) {
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    @Keep
    public static class UrlBean {
        private String response_format;
        private String response_url_field;
        private String url;
        private String type;

        public String getResponse_format() {
            return response_format;
        }

        public void setResponse_format(String response_format) {
            this.response_format = response_format;
        }

        public String getResponse_url_field() {
            return response_url_field;
        }

        public void setResponse_url_field(String response_url_field) {
            this.response_url_field = response_url_field;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
