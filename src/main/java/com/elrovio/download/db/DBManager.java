/*
 * Process-wide facade that implements DownloadDao by delegating to a DownloadDaoImpl.
 * getInstance() creates it once, using the first context given, and opens the underlying store.
 * Each data method reopens the store before delegating. close() closes only the wrapped DAO and
 * leaves the singleton in place.
 */
package com.elrovio.download.db;

import android.content.Context;

import com.elrovio.download.model.DownloadFileBean;

import java.util.List;

/**
 * 数据库操作类
 */
public class DBManager implements DownloadDao{

    private static final String TAG = "DBManager.java";
    /**
     * Created on the first getInstance(); later contexts are ignored, and nothing here resets the
     * instance, so it lasts for the process.
     */
    private static DBManager instance;

    private DownloadDao database;

    private DBManager(Context c) {
        // Opened at construction so the first query works without a separate open() call.
        database = new DownloadDaoImpl(c);
        if(database != null){
            database.open();
        }
    }

    public static DBManager getInstance(Context c) {
        if (instance == null) {
            instance = new DBManager(c);
        }
        return instance;
    }

    @Override
    public int getDownloadState(int downloadFileId) {
        // Every delegate calls open() before the wrapped call, so use after close() still goes
        // through open() first.
        if(database != null){
            database.open();
        }
        return database.getDownloadState(downloadFileId);
    }

    @Override
    public List<DownloadFileBean> getDownloadedFiles() {
        if(database != null){
            database.open();
        }
        return database.getDownloadedFiles();
    }

    @Override
    public List<DownloadFileBean> getDownloadingFiles(boolean isDoingFiles) {
        if(database != null){
            database.open();
        }
        return database.getDownloadingFiles(isDoingFiles);
    }

    @Override
    public boolean updateDownloadState(int downloadFileId, int newStatus) {
        if(database != null){
            database.open();
        }
        return database.updateDownloadState(downloadFileId,newStatus);
    }

    @Override
    public boolean addDownloadFile(DownloadFileBean downloadFile) {
        if(database != null){
            database.open();
        }
        return database.addDownloadFile(downloadFile);
    }

    @Override
    public DownloadFileBean getDownloadFile(int downloadId) {
        if(database != null){
            database.open();
        }
        return database.getDownloadFile(downloadId);
    }

    @Override
    public List<DownloadFileBean> getWaitingFiles() {
        if(database != null){
            database.open();
        }
        return database.getWaitingFiles();
    }

    @Override
    public boolean updateDownloadFile(DownloadFileBean downloadFile) {
        if(database != null){
            database.open();
        }
        return database.updateDownloadFile(downloadFile);
    }

    @Override
    public void close() {
        // The instance and its DAO object stay after closing, so the next data call reopens that
        // same DAO.
        if(database != null){
            database.close();
        }
    }

    @Override
    public boolean deleteDownloadFile(final int downloadFileId) {
        if(database != null){
            database.open();
        }
        return database.deleteDownloadFile(downloadFileId);
    }

    /**
     * The facade's own open() does nothing, because each delegating method opens the wrapped DAO
     * itself, so callers need not call it.
     */
    @Override
    public void open() {

    }
}
