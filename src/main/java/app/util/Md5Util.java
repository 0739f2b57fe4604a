/*
 * Computes MD5 digests of an app asset, a file on disk or a string, and renders them as 32
 * lowercase hex characters via toHex. The two stream variants read in 1 KB chunks and return null
 * on bad input or any exception, while md5OfString returns an empty string instead.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	private final static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	public static String md5OfAsset(Context ctx, String fileName) {
		if (ctx == null || TextUtils.isEmpty(fileName))
			return null;
		
		MessageDigest digest = null;
		InputStream is = null;
		byte buffer[] = new byte[1024];
		int numRead = 0;
		try {
			digest = MessageDigest.getInstance("MD5");
			is = ctx.getAssets().open(fileName);
			while ((numRead = is.read(buffer, 0, buffer.length)) != -1) {
				digest.update(buffer, 0, numRead);
			}
			is.close();
			return toHex(digest.digest());
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public static String md5OfFile(File file) {
		// A missing path or a directory gives null before any stream is opened.
		if (file == null || !file.exists() || !file.isFile())
			return null;
		
		MessageDigest digest = null;
		FileInputStream is = null;
		byte buffer[] = new byte[1024];
		int numRead = 0;
		try {
			digest = MessageDigest.getInstance("MD5");
			is = new FileInputStream(file);
			while ((numRead = is.read(buffer, 0, buffer.length)) != -1) {
				digest.update(buffer, 0, numRead);
			}
			is.close();
			return toHex(digest.digest());
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public static String md5OfString(String str) {
		if (TextUtils.isEmpty(str))
			return "";
		try {
			// Each char is narrowed to its low 8 bits, so 'A' (0x41) hashes as byte 0x41, but a
			// char such as U+4E2D contributes only 0x2D.
			char[] chars = str.toCharArray();  
			byte[] bytes = new byte[chars.length];  
			for (int i = 0; i < chars.length; i++) {
				bytes[i] = (byte) chars[i]; 
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");  
            return toHex(digest.digest(bytes));  
		} catch (Exception e) {
		}
		return "";
	}

    private static String toHex(byte[] bytes) {

        // Writes two hex chars per byte, and the masks cancel sign extension. For example,
        // (byte)0xAB, which is -85, yields 'a' from (0xAB & 0xF0)>>>4 = 10 and 'b' from 0x0B.
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(hexDigits[(bytes[i] & 0xF0) >>> 4]);
            ret.append(hexDigits[bytes[i] & 0x0F]);
        }
        return ret.toString();
    }
}
