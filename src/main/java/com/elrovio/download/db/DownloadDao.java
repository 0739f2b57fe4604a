package com.elrovio.download.db;

import com.elrovio.download.model.DownloadFileBean;

import java.util.List;

/**
 * Call open() before any other method and close() when finished.
 */
public interface DownloadDao {
    /**
     * 获取下载状态
     *
     * @param fileId 唯一标识Id(主键)
     * @return 下载状态，未找到时为-200
     */
    int getDownloadState(int fileId);

    List<DownloadFileBean> getDownloadedFiles();

    /**
     * 获取正在下载的apk信息
     *
     * @param contain_1 为true时状态范围为-99到99，否则为1到99
     */
    List<DownloadFileBean> getDownloadingFiles(boolean contain_1);

    /**
     * 更新下载状态
     */
    boolean updateDownloadState(int appId, int value);

    /**
     * Returns true only for a new row. An existing id is updated instead and returns false.
     */
    boolean addDownloadFile(DownloadFileBean fileBean);

    /**
     * 根据id获取数据库中的数据
     */
    DownloadFileBean getDownloadFile(int fileId);

    /**
     * 获取等待下载的apk信息
     */
    List<DownloadFileBean> getWaitingFiles();

    boolean updateDownloadFile(DownloadFileBean downloadFileBean);

    void close();

    boolean deleteDownloadFile(int fileId);

    void open();

}
