package com.elrovio.download.model;

import java.io.Serializable;

/**
 * One file to download: its id, name, remote url, local path, size, state and timeout. The state
 * is what the download table keeps: 0 waiting, 1..99 progress, 100 done, -201 failed.
 */
public class DownloadFileBean implements Serializable {

    private int fileId;
    private String fileName;
    private String localPath;
    private String url;
    private int timeout;
    private int fileSize;
    private int downloadState;

    public DownloadFileBean(int fileId, String fileName, String localPath, String url, int timeout) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.localPath = localPath;
        this.url = url;
        this.timeout = timeout;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
