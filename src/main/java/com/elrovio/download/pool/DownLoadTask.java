/*
 * Downloads one URL to a local file in small steps, resuming from whatever the file already holds.
 * Each call to run does one step: the first does the setup (a HEAD request for size and type, then
 * an appending file stream and a GET that may ask for a byte range), and each later call copies at
 * most one 32KB chunk, so the worker driving it can check the pause state between chunks.
 * Progress, finish and failure go to a DownLoadTaskListener. Once the state is STATE_FINISH the
 * output is closed, the input dropped and the request aborted. The lock flag and most state
 * changes come from the thread and the manager that schedule tasks.
 */
package com.elrovio.download.pool;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class DownLoadTask implements Runnable, Serializable {

    private final String TAG = "DownLoadTask.java";

    private int id;
    private String mNetUrl;
    private String mLocalPath;
    /**
     * Milliseconds, used for both the connection and the socket timeout; zero or less leaves the
     * client's defaults.
     */
    private int timeout;
    private DefaultHttpClient mHttpClient;
    private HttpGet mHttpGet;
    private FileOutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Size from the HEAD reply's Content-Length, or -1 when that header is absent; -1 means
     * unknown and changes how resume, completion and progress behave.
     */
    private long mTotalSize;
    private DownLoadTaskListener mDownloadTaskListener;

    /**
     * Apart from the constructor's STATE_FREE, this class itself only ever sets STATE_FINISH; the
     * other states are set by DownLoadThreadManager.
     */
    public static final int STATE_FREE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;
    private int state;

    /**
     * Only a flag marking that a worker has claimed the task; it is set and cleared by
     * DownLoadThreadManager.getFreeTask and DownLoadThread.
     */
    private boolean lock = false;

    private int newProgress = -1000;
    /**
     * Bytes written in this session only; startOffset is added to it for progress and for the
     * completion check.
     */
    private long totalBytesRead = 0;
    /**
     * Last progress value handed to the reporting branch; the 25-point threshold is measured from
     * it.
     */
    private int reportedProgress = 0;
    private byte[] mFileIOBuffer;
    private static final int CHUNK_SIZE = 1024 * 32; // 32KB chunk size

    /**
     * Length of the local file when this download began; bytes before it are not fetched again.
     */
    private long startOffset = 0;
    /**
     * Starts at 0, so the first chunk always passes the 2-second test and triggers a report.
     */
    private long sendNotifyTime = 0L; // 上一次通知进度的时间

    /**
     * Only stores settings and allocates the chunk buffer; no network or file work happens until
     * the first run.
     */
    public DownLoadTask(int id, String netUrl, String localPath, int timeout, DownLoadTaskListener downloadTaskListener) {
        mFileIOBuffer = new byte[CHUNK_SIZE];

        this.id = id;
        this.mNetUrl = netUrl;
        this.mLocalPath = localPath;
        this.timeout = timeout;
        mDownloadTaskListener = downloadTaskListener;

        setState(STATE_FREE);
    }

    /**
     * 获取输入流
     * @param url 文件URL
     * @param offset 文件已下载的大小
     * @param expectedLength 文件总大小
     */
    private InputStream get(String url, long offset, long expectedLength) throws IOException {
        // Returns a body stream positioned at offset. With offset above zero it asks for a byte
        // range and expects 206; if the server ignores the range and sends 200, the first offset
        // bytes are read past here instead.
        Log.i(TAG, "Get " + url);
        mHttpGet = new HttpGet(url);
        int expectedStatusCode = HttpStatus.SC_OK;

        if (offset > 0) {
            // Add range header
            String range = "bytes=" + offset + "-";
            // Example: offset 1000 and expectedLength 5000 give bytes=1000-4999; with an unknown
            // length (-1) the range stays open-ended as bytes=1000-.
            if (expectedLength >= 0) {
                range += (expectedLength - 1);
            }
            Log.i(TAG, "requesting byte range " + range);
            mHttpGet.addHeader("Range", range);
            expectedStatusCode = HttpStatus.SC_PARTIAL_CONTENT;
        }

        HttpResponse response = mHttpClient.execute(mHttpGet);

        int statusCode = response.getStatusLine().getStatusCode();

        if (statusCode != expectedStatusCode) {
            if (statusCode == HttpStatus.SC_OK && expectedStatusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                // 服务器返回了完整内容，需要跳过已下载的部分
                Log.i(TAG, "Byte range request ignored");
            } else {
                throw new IOException("Unexpected Http status code " + statusCode
                        + " expected " + expectedStatusCode);
            }
        } else {
            // The reply matched the request: a 206 body already begins at offset, and a plain 200
            // is expected only when offset was 0, so nothing is skipped.
            offset = 0;
        }

        HttpEntity entity = response.getEntity();
        InputStream instream = entity.getContent();

        // skip may move fewer bytes than asked, or none; reading one byte tells a stalled skip
        // from end of stream, and that byte counts as skipped.
        while (offset > 0) {
            long skipped = instream.skip(offset);
            if (skipped <= 0) {
                if (instream.read() < 0) {
                    throw new IOException("Unexpected end of stream while skipping");
                }
                skipped = 1;
            }
            offset -= skipped;
        }

        return instream;
    }

    /**
     * 获取URL对应文件的大小，并检查其不是文本/网页内容
     * @param url 文件url
     */
    private long getSize(String url) throws IOException {
        // Rejects a non-200 reply, a missing or empty Content-Type, and any type containing text
        // or html, so a web page is not saved as the file. A malformed Content-Length throws
        // NumberFormatException, which initDownloadTask turns into onFail.
        Log.d(TAG, "getSize() -- Head url:" + url);
        HttpHead httpHead = new HttpHead(url);

        HttpResponse response = mHttpClient.execute(httpHead);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new IOException("Unexpected Http status code " + response.getStatusLine().getStatusCode());
        }

        long length = -1;

        Header[] headers = response.getHeaders("Content-Type");
        if (headers.length > 0 && headers[0] != null) {
            Header header = headers[0];
            if (TextUtils.isEmpty(header.getValue())) {
                throw new IOException("Unexpected Http header Content-Type is null !");
            }

            if (header.getValue().contains("text") || header.getValue().contains("html")) {
                throw new IOException("Unexpected Http header Content-Type is text/html !");
            }
        } else {
            throw new IOException("Unexpected Http header has not Content-Type !");
        }


        headers = response.getHeaders("Content-Length");
        if (headers.length > 0) {
            length = Long.parseLong(headers[0].getValue());
        }

        return length;
    }

    /**
     * 初始化下载
     */
    private void initDownloadTask() {
        try {
            // Runs on the first step only. Any exception here ends the task with STATE_FINISH and
            // onFail, so run's own catch never sees a failure from this stage.
            mHttpClient = new DefaultHttpClient();

            if (timeout > 0) {
                HttpParams params = mHttpClient.getParams();
                int t = timeout;
                params.setParameter("http.connection.timeout", t);
                params.setParameter("http.socket.timeout", t);
            }

            mTotalSize = getSize(mNetUrl);
            File file = new File(mLocalPath);

            boolean append = false;
            long existingLength = 0;

            if ((file.exists()) && (file.isFile())) {
                existingLength = file.length();
                append = true;

                // When the size is unknown (-1), any existing file, even an empty one, is longer,
                // so it is deleted and the download starts again from zero. Example: a 6000-byte
                // file against a 5000-byte size is deleted too.
                if (existingLength > mTotalSize) {
                    file.delete();
                    existingLength = 0;
                }

            }

            // The local file already covers the known full size, so no streams are opened and the
            // task finishes at once. An unknown size (-1) is always downloaded.
            if (mTotalSize >= 0 && existingLength >= mTotalSize) {
                setState(DownLoadTask.STATE_FINISH);
                if (mDownloadTaskListener != null) {
                    mDownloadTaskListener.onFinish(getTaskID(), this);
                }
                return;

            } else {
                // The stream appends when a file was found, so new bytes land after
                // existingLength.
                if (mOutputStream == null) {
                    mOutputStream = openOutput(file, append);
                }

                // True only when the size is unknown; then the upper-bound check below is skipped.
                boolean chunked = true;

                if (mTotalSize >= 0) {
                    chunked = false;
                }

                startOffset = existingLength;

                if (startOffset < 0) {
                    throw new IllegalArgumentException("Negative startOffset:"
                            + startOffset);
                }
                if (!chunked && startOffset > mTotalSize) {
                    throw new IllegalArgumentException(
                            "startOffset > expectedLength => startOffset:"
                                    + startOffset + " mTotalSize:" + mTotalSize);
                }
                // The GET is sent only after the output file is open, so a file error fails the
                // task before any body request.
                mInputStream = get(mNetUrl, startOffset, mTotalSize);

                Math.min(existingLength, mTotalSize);
            }
        }
        catch (Exception e){
            Log.e(TAG, "initDownloadTask() -- 初始化下载的状态 -- id:" + getTaskID(), e);

            setState(DownLoadTask.STATE_FINISH);
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.onFail(getTaskID(), this);
            }
        }
    }

    private FileOutputStream openOutput(File file, boolean append) throws FileNotFoundException {
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!dir.exists()) {
            throw new FileNotFoundException("Could not create directory "
                    + dir.toString());
        }
        return new FileOutputStream(file, append);
    }

    @Override
    public boolean equals(Object o) {
        // Tasks with the same id are equal, so removing a task from the manager's list matches any
        // task carrying that id.
        return this.hashCode() == o.hashCode();
    }

    /**
     * 获取状态
     */
    public int getState() {
        return state;
    }

    /**
     * 获取任务id
     */
    public int getTaskID() {
        return id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * 是否被锁
     * <p>任务的锁是由所在的线程管理的.</p>
     */
    public boolean isLocked() {
        return lock;
    }

    /**
     * 锁任务
     */
    public void lock() {
        lock = true;
    }

    /**
     * 执行一次下载步骤：未初始化时先初始化，否则读取一块数据写入文件.
     */
    @Override
    public void run() {
        // One step per call; DownLoadThread calls it again and again while the state is RUNNING.
        // Without both streams it runs initDownloadTask, otherwise it copies one chunk.
        try {
            if ((mInputStream != null) && (mOutputStream != null)) {
                // A pause or finish set between steps takes effect here, before any more bytes are
                // read.
                if ((getState() == STATE_FINISH) || (getState() == STATE_PAUSE)) {
                    if (getState() == STATE_PAUSE) {
                        Log.d(TAG, "id:" + getTaskID() + " 任务暂停中");
                    }
                    return;
                }

                int bytesRead = mInputStream.read(mFileIOBuffer);
                // End of stream. It is a success if the size is unknown, or if the bytes written
                // here plus the resume offset equal the size reported by HEAD; otherwise onFail
                // is called.
                if (bytesRead < 0) {
                    setState(DownLoadTask.STATE_FINISH);
                    // Example: with startOffset 1000 and mTotalSize 5000, 4000 bytes written this
                    // session finishes the task; 3999 means the stream ended early and it fails.
                    if (mTotalSize < 0 || (totalBytesRead + startOffset) == mTotalSize) {
                        if (mDownloadTaskListener != null) {
                            mDownloadTaskListener.onFinish(getTaskID(), this);
                        }
                    } else {
                        if (mDownloadTaskListener != null) {
                            mDownloadTaskListener.onFail(getTaskID(), this);
                        }
                    }
                }
                else {

                    totalBytesRead += bytesRead;
                    // A write failure falls into the catch below and ends the task with onFail.
                    mOutputStream.write(mFileIOBuffer, 0, bytesRead);

                    // Example: startOffset 0, mTotalSize 200000, 32768 bytes read gives 16. An
                    // unknown size (-1) reports 0, as a negative progress means failure.
                    newProgress = mTotalSize > 0 ? (int) ((totalBytesRead + startOffset) * 100.0 / mTotalSize) : 0;
                    long mNewTime = System.currentTimeMillis();

                    //如果出现新的进度更新大于25%或通知的间隔大于2秒才发
                    if (newProgress - reportedProgress > 25
                            || (mNewTime - sendNotifyTime) > 2 * 1000) {
                        // Example: after a report at 10, progress 30 waits for the 2-second gap,
                        // while 36 is sent at once.
                        sendNotifyTime = mNewTime;
                        Log.v(TAG, "***********  id=" + getTaskID() + ", "
                                + "********* progress="
                                + newProgress);
                        reportedProgress = newProgress;
                        // reportedProgress was already updated even if a pause skips this
                        // callback, so the next report is measured from this value.
                        if (mDownloadTaskListener != null && getState() == DownLoadTask.STATE_RUNNING) {
                            mDownloadTaskListener.onProgress(getTaskID(), newProgress);
                        }
                    }
                }
            } else {
                // 初始化任务
                initDownloadTask();
            }
        } catch (Exception e) {
            Log.e(TAG, "run() -- 下载运行时异常 -- id:" + getTaskID(), e);

            // Read or write errors end the task; the finally below then releases its resources.
            setState(STATE_FINISH);
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.onFail(getTaskID(), this);
            }
        } finally {
            // Cleanup runs only once the task is finished, by success, failure or an early finish
            // in setup; a paused task keeps its streams so a later step can carry on reading.
            if (getState() == STATE_FINISH) {
                Log.d(TAG, "id:" + getTaskID() + " 任务结束");
                // Cleanup errors are swallowed, so they never change the finish or failure already
                // reported.
                try {
                    if (mOutputStream != null) {
                        mOutputStream.flush();
                        mOutputStream.close();
                        mOutputStream = null;
                    }
                    if (mInputStream != null) {
                        mInputStream = null;
                    }
                    if (mHttpGet != null) {
                        // The input stream is only dropped; aborting the request ends the
                        // connection that carried it.
                        mHttpGet.abort();
                        mHttpGet = null;
                    }

                    mFileIOBuffer = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 解锁
     */
    public void unlock() {
        lock = false;
    }

    /**
     * Callbacks run on the pool thread that steps the task, not on the thread that created it.
     */
    public interface DownLoadTaskListener {

        void onProgress(int id, int progress);

        void onFinish(int id, DownLoadTask downLoadTask);

        void onFail(int id, DownLoadTask downLoadTask);
    }
}
