/*
 * Stand-in for the in-house ad exchange SDK's media helpers (that SDK's core is not in the project): volume from the audio service, video facts read with MediaMetadataRetriever, VAST texts.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Random;

public class MediaUtils {

    public static float getCurrentVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? 0f : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static float getMaxVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? 1f : Math.max(1, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    private static long durationMillis(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0L : Long.parseLong(d);
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getDurationSeconds(String path) {
        return (int) (durationMillis(path) / 1000L);
    }

    public static int getVideoDuration(String path) {
        return getDurationSeconds(path);
    }

    public static int getVideoDurationSeconds(String path) {
        return getDurationSeconds(path);
    }

    public static Bitmap createVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap getVideoThumbnail(String path) {
        return createVideoThumbnail(path);
    }

    /** A VAST offset, "HH:mm:ss(.mmm)" or "NN%" of the duration, in milliseconds. */
    public static long toOffsetMillis(long durationMillis, String offset) {
        if (TextUtils.isEmpty(offset)) {
            return -1L;
        }
        try {
            if (offset.endsWith("%")) {
                return durationMillis * Long.parseLong(offset.substring(0, offset.length() - 1).trim()) / 100L;
            }
            String[] p = offset.split(":");
            double s = Double.parseDouble(p[p.length - 1]);
            long m = p.length > 1 ? Long.parseLong(p[p.length - 2]) : 0L;
            long h = p.length > 2 ? Long.parseLong(p[p.length - 3]) : 0L;
            return (long) ((h * 3600 + m * 60 + s) * 1000);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public static String cacheBuster() {
        return String.valueOf(10000000 + new Random().nextInt(90000000));
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
