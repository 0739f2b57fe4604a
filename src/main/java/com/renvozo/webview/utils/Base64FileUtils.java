/*
 * Converts between files, byte arrays and Base64 text using Android's Base64 with NO_WRAP, so
 * encoded output has no line breaks. Saving decodes the text, creates any missing parent
 * directories, then streams the bytes into the file in 1024-byte chunks. Reading streams the whole
 * file into memory and then encodes it.
 */
package com.renvozo.webview.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64FileUtils {

    private static final int BUFFER_SIZE = 1024;

    public static String encodeBase64(byte[] binaryData) {
        return new String(Base64.encode(binaryData, Base64.NO_WRAP));
    }

    public static void saveBase64ToFile(String path, String base64) throws IOException {
        byte[] value = decodeBase64(base64);
        writeBytesToFile(value, path);
    }

    public static void writeBytesToFile(byte[] bytes, String path) throws IOException {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // createNewFile leaves an existing file in place; the FileOutputStream opened next
        // truncates it, so old contents are replaced rather than appended to.
        file.createNewFile();
        FileOutputStream os = new FileOutputStream(file);
        int length = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
            os.flush();
        }
        os.close();
        is.close();
    }

    public static byte[] decodeBase64(String binaryData) {
        // Input must be valid Base64; Android's Base64.decode throws IllegalArgumentException on
        // malformed text.
        return Base64.decode(binaryData.getBytes(), Base64.NO_WRAP);
    }

    public static String readBase64FromFile(String filePath) throws IOException {
        byte[] data = readFileBytes(filePath);
        return encodeBase64(data);
    }

    public static byte[] readFileBytes(String filePath) throws IOException {
        // A missing file yields an empty array instead of an exception, so readBase64FromFile
        // returns an empty string for it.
        byte[] result = new byte[0];
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream is = new FileInputStream(file);
            // 2048 is only the starting capacity; the output stream grows as needed for larger
            // files.
            int initSize = 2048;
            ByteArrayOutputStream os = new ByteArrayOutputStream(initSize);
            int length = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                os.flush();
            }
            os.close();
            is.close();
            result = os.toByteArray();
        }
        return result;
    }

}
