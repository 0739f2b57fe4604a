package com.elrovio.materialmanager.download.task;

import com.elrovio.materialmanager.download.SegmentModel;
import com.elrovio.materialmanager.download.SegmentPreferences;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a segmentation model; once complete it is unpacked when the model says so, and its
 * MD5s are recorded so the model counts as ready.
 */
public class ModelDownloadTaskImpl extends ModelDownloadTask {

    private final SegmentModel model;

    public ModelDownloadTaskImpl(SegmentModel model) {
        super(model.getUrl(), model.getPath());
        this.model = model;
    }

    @Override
    public boolean download() {
        if (!super.download()) {
            return false;
        }
        try {
            SegmentPreferences.setMd5(model.getSpKey(), md5(new File(getPath())));
            if (model.isNeedUnzip()) {
                unzip(new File(getPath()), new File(model.getUnzipPath()));
                SegmentPreferences.setRealMd5(model.getRealSpKey(), model.getRealMd5());
            }
            return true;
        } catch (IOException e) {
            Debug.logWarning("ModelDownloadTask", e);
            return false;
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[16384];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
