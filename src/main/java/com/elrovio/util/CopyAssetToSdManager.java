/*
 * Copies the bundled asset files listed in CopyATSEnum onto app storage and reports whether each
 * copy can be used. startCopy, guarded by the copyStarted flag, runs a background task that checks
 * each entry with isFileValid and copies it only when that check fails. The check compares the
 * expected MD5 and the marker saved in prefs, and hashes the file if needed. copyAsset saves that
 * marker after a good copy, so later launches can skip the work. Each enum constant also carries
 * an in-memory copy state, which isCopyReady reads from any thread.
 */
package com.elrovio.util;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.WorkerThread;

import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.util.task.NamedTask;
import com.elrovio.util.common.SPConfig;
import com.renvozo.library.io.file.FileUtils;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;

public class CopyAssetToSdManager {
    private static final String LOG_TAG = "CopyAssetToSdManager";
    private static final String SP_KEY_PREFIX = "FILE_MD5_";
    /**
     * Holds one string per entry under getSpKey: the expected MD5 after a verified copy, or the
     * STATE_DONE number as text for entries with no MD5.
     */
    private static SPConfig prefs = new SPConfig(AppContextHolder.getApplication(), LOG_TAG);
    /**
     * Set by the first startCopy call and never reset, so later calls return at once even when a
     * copy failed.
     */
    private static boolean copyStarted;

    /**
     * Marks the entry COPYING while it runs, so isCopyReady answers false. Afterwards it sets
     * DONE, or goes back to IDLE on failure. A failed copy writes nothing to prefs, so the next
     * validation tries again.
     */
    @WorkerThread
    private static void copyAsset(CopyATSEnum atsEnum) {
        Debug.info(LOG_TAG, "拷贝" + atsEnum.getTargetFile() + "开始。");
        atsEnum.setCopyState(CopyStateDef.STATE_COPYING);
        boolean result = FileUtils.copyAssetFile(AppContextHolder.getApplication(), atsEnum.getAssetFile(), atsEnum.getTotalSDPath());
        atsEnum.setCopyState(result ? CopyStateDef.STATE_DONE : CopyStateDef.STATE_IDLE);
        if (result) {
            // Entries without an MD5 can't be hashed later, so the STATE_DONE value is stored as
            // the marker that isFileValid compares against.
            if (TextUtils.isEmpty(atsEnum.getMd5())) {
                prefs.putString(atsEnum.getSpKey(), String.valueOf(CopyStateDef.STATE_DONE));
            } else {
                prefs.putString(atsEnum.getSpKey(), atsEnum.getMd5());
            }
            Debug.info(LOG_TAG, "拷贝" + atsEnum.getTargetFile() + "成功。");
        } else {
            Debug.info(LOG_TAG, "拷贝" + atsEnum.getTargetFile() + "失败。");
        }
    }

    /**
     * Answers without copying: COPYING gives false and DONE gives true. Otherwise (IDLE, before
     * startCopy runs or after a failed copy) it falls back to the stored marker or the file hash.
     * That path may hash the whole file on the calling thread.
     */
    public static boolean isCopyReady(CopyATSEnum atsEnum) {
        if (atsEnum.getCopyState() == CopyStateDef.STATE_COPYING) {
            return false;
        } else if (atsEnum.getCopyState() == CopyStateDef.STATE_DONE) {
            return true;
        } else {
            if (isFileValid(atsEnum)) {
                return true;
            } else {
                // Last fallback for entries without an MD5: a file already at the target path
                // counts as ready even when no marker was saved.
                return TextUtils.isEmpty(atsEnum.getMd5()) && FileUtils.isFileExist(atsEnum.getTotalSDPath());
            }
        }
    }

    /**
     * 验证sp和文件是否正确
     */
    private static boolean isFileValid(CopyATSEnum atsEnum) {
        // oldMd5 is the marker saved by copyAsset or by this method, and null when none was
        // stored.
        String oldMd5 = prefs.getString(atsEnum.getSpKey(), null);
        File file = new File(atsEnum.getTotalSDPath());
        //需要进行验证
        if (!TextUtils.isEmpty(atsEnum.getMd5())) {
            //sp文件读取正确
            if (atsEnum.getMd5().equals(oldMd5) && file.exists()) {
                return true;
            }
            //sp文件读取错误，进行验证
            String calcMd5 = FileMd5Helper.getFileMd5(file);
            // On a hash match the MD5 is written back, so the next call takes the cheap comparison
            // above instead of hashing again.
            if (atsEnum.getMd5().equals(calcMd5)) {
                prefs.putString(atsEnum.getSpKey(), atsEnum.getMd5());
                return true;
            } else {
                Debug.info(LOG_TAG, "验证" + atsEnum.getTargetFile() + "文件md5不同：配置[" + atsEnum.getMd5() +
                        "]，真实[" + calcMd5 + "]");
                return false;
            }
        } else {
            // For entries without an MD5 only the stored marker matters; the file itself is not
            // checked here.
            return String.valueOf(CopyStateDef.STATE_DONE).equals(oldMd5);
        }
    }

    /**
     * Runs the copy work on TaskExecutor, never on the caller's thread.
     */
    public static void startCopy() {
        if (copyStarted) {
            return;
        }
        copyStarted = true;
        TaskExecutor.execute(new NamedTask("CopyTask") {
            @Override
            public void run() {
                // Locking on the class object keeps runs of this task from overlapping.
                // isCopyReady takes no lock and only reads each entry's state.
                synchronized (CopyAssetToSdManager.class) {
                    for (CopyATSEnum atsEnum : CopyATSEnum.values()) {
                        // Files that already pass validation are only marked DONE, so a restart
                        // does not copy them again.
                        if (isFileValid(atsEnum)) {
                            Debug.info(LOG_TAG, "验证" + atsEnum.getTargetFile() + "拷贝完成");
                            atsEnum.setCopyState(CopyStateDef.STATE_DONE);
                        } else {
                            copyAsset(atsEnum);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each constant gives an asset path, a target name passed to PathUtils.getFilePath, and the
     * expected MD5. An empty MD5 switches validation to the stored-marker scheme.
     */
    public enum CopyATSEnum {
        AiHDR("imageproc/imageEnhance/models/GeneralEnhanceModelFile_10bit.bin",
                "hdr/GeneralEnhanceModelFile_10bit.bin", "9a7259bca7d6b740373a94e4149b4920");

        private String assetFile;
        private String targetFile;
        private String md5;
        /**
         * Kept only in memory and starting at 0 (STATE_IDLE), so after each process start
         * readiness comes from prefs and the file until startCopy runs.
         */
        @CopyStateDef
        private int copyState;

        CopyATSEnum(String fromFile, String toFile, String md5) {
            this.assetFile = fromFile;
            this.targetFile = toFile;
            this.md5 = md5;
        }

        public String getAssetFile() {
            return assetFile;
        }

        public int getCopyState() {
            return copyState;
        }

        public void setCopyState(int copyState) {
            this.copyState = copyState;
        }

        public String getMd5() {
            return md5;
        }

        /**
         * The key is the prefix plus the target path, for example
         * FILE_MD5_hdr/GeneralEnhanceModelFile_10bit.bin for AiHDR, so two entries with the same
         * target would share one marker.
         */
        public String getSpKey() {
            return SP_KEY_PREFIX + targetFile;
        }

        public String getTargetFile() {
            return targetFile;
        }

        public String getTotalSDPath() {
            return PathUtils.getFilePath(AppContextHolder.getApplication(), getTargetFile());
        }
    }

    /**
     * These are the allowed values of copyState; STATE_DONE doubles as the marker text stored for
     * entries without an MD5.
     */
    @IntDef({CopyStateDef.STATE_IDLE, CopyStateDef.STATE_COPYING, CopyStateDef.STATE_DONE})
    @interface CopyStateDef {
        int STATE_IDLE = 0;
        int STATE_COPYING = 1;
        int STATE_DONE = 2;
    }
}
