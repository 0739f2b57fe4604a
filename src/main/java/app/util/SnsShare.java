/*
 * Static helpers that hand a file or text to other apps through ACTION_SEND or ACTION_VIEW
 * intents, either through the system chooser or aimed at one package or activity. File paths
 * become URIs in getShareUri, a FileProvider content URI on API 24 and later and a file URI before
 * that. The package-targeted methods first ask isAppInstalled and throw ActivityNotFoundException
 * when the package is missing, and they rethrow any startActivity failure as
 * ActivityNotFoundException, so their callers need catch only that type. shareText reports failure
 * by returning false instead, and shareImageToFile lets exceptions propagate.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class SnsShare {

    public static final String WHATSAPP = "WhatsApp";
    public static final String FACEBOOK = "Facebook";
    public static final String LINE = "LINE";
    public static final String TWITTER = "Twitter";
    public static final String INSTAGRAM = "Instagram";
    public static final String EVERNOTE = "EverNote";
    public static final String PATH = "Path";
    public static final String KAKAOTALK = "KakaoTalk";
    public static final String BBM = "BBM";
    public static final String BAND = "BAND";
    public static final String WECHAT = "WeChat";
    public static final String WECHAT_MOMENTS = "WeChatMoments";
    public static final String EMAIL = "Email";
    public static final String YOUTUBE = "YouTube";
    public static final String MORE = "More";
    public static final String LOCALIZED_LABEL_A = "新浪微博";
    public static final String LOCALIZED_LABEL_B = "QQ空间";
    /**
     * Package names for isAppInstalled and setPackage; PACKAGE_LINE and PACKAGE_WECHAT are used
     * directly by methods here, the rest are passed in by callers.
     */
    public static final String PACKAGE_WHATSAPP = "com.whatsapp";
    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_LINE = "jp.naver.line.android";
    public static final String PACKAGE_TWITTER = "com.twitter.android";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    public static final String PACKAGE_EVERNOTE = "com.evernote";
    public static final String PACKAGE_PATH = "com.path";
    public static final String PACKAGE_KAKAOTALK = "com.kakao.talk";
    public static final String PACKAGE_BBM = "com.bbm";
    public static final String PACKAGE_BAND = "com.nhn.android.band";
    public static final String PACKAGE_YOUTUBE = "com.google.android.youtube";
    public static final String PACKAGE_WEIBO = "com.sina.weibo";
    public static final String PACKAGE_QZONE = "com.qzone";
    /**
     * Log tag for the failure logged in shareText.
     */
    private static final String TAG = "SnsUtil";

    /**
     * 通过系统选择器分享图片
     */
    public static void shareImageToFile(Context ctx, String filePath, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri fileUri = null;
        fileUri = getShareUri(ctx, new File(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // No new-task flag is added and no exception is caught, so the context must be able to
        // start activities directly and errors reach the caller.
        ctx.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Checks installation by asking the package manager for the package; only
     * NameNotFoundException maps to false, other exceptions propagate.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    private static Uri getShareUri(Context context, File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside the
        // paths configured for the given authority, which must match a provider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    // API 24 起通过 FileProvider 生成文件 Uri
            return FileProvider.getUriForFile(context, "com.elrovio.beautyplusme.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static void shareEmailAttachment(Context context, String filePath) {
        Intent localIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the targets to apps that handle mail messages.
        localIntent.setType("message/rfc822");
        Uri fileUri = null;
        fileUri = getShareUri(context, new File(filePath));
        localIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The new-task flag lets a non-Activity context start the target.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(localIntent);
        } catch (Exception ex) {
            // Only the original exception's text is carried into the new exception.
            throw new ActivityNotFoundException(ex.toString());
        }
    }

    public static void shareImageToPackage(Context context, String whatspackage, String path) {
        if (!isAppInstalled(context, whatspackage)) {
            throw new ActivityNotFoundException();
        } else {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);

            // setPackage limits resolution to that one app, so no chooser appears.
            sharingIntent.setPackage(whatspackage);
            sharingIntent.setType("image/*");
            Uri fileUri = null;
            // Same choice as getShareUri, written out inline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    // API 24 起通过 FileProvider 生成文件 Uri
                fileUri = FileProvider.getUriForFile(context, "com.elrovio.beautyplusme.fileprovider", new File(path));
            } else {
                fileUri = Uri.fromFile(new File(path));
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Adds a store link as text next to the image; whether the target shows it is up to
            // that app.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.renvozo.beautyplusme");
            try {
                context.startActivity(sharingIntent);
            } catch (Exception ex) {
                throw new ActivityNotFoundException(ex.toString());
            }
        }
    }

    public static void shareImageToLine(Context context, String path) {
        if (!isAppInstalled(context, PACKAGE_LINE)) {
            throw new ActivityNotFoundException();
        } else {
            // The file path is appended to a custom-scheme URI as is, so no FileProvider URI is
            // involved here.
            Uri uri = Uri.parse("line://msg/image/" + path);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(i);
            } catch (Exception ex) {
                throw new ActivityNotFoundException(ex.toString());
            }
        }
    }

    public static boolean shareText(final Context context, final String text,
                                    final String subject) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Joins text and subject with no separator, so "Hello" and " world" give "Hello world";
        // text also becomes the chooser title.
        intent.putExtra(Intent.EXTRA_TEXT, text + subject);
        try {
            // Callers may pass the application context (the game routes do), which can only
            // start an activity in a new task.
            Intent chooser = Intent.createChooser(intent, text);
            if (!(context instanceof android.app.Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (final Throwable e) {
            // Any Throwable, errors included, is logged and turned into a false result instead of
            // propagating.
            com.renvozo.library.camera.util.Logger.e(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    public static void shareImageToWeChat(Context context, String path) {
        if (!isAppInstalled(context, PACKAGE_WECHAT)) {
            throw new ActivityNotFoundException();
        } else {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // Targets one named activity inside the package, not just the package, so the share
            // fails if that activity is missing or cannot be started, and that failure is rethrown
            // as ActivityNotFoundException.
            ComponentName comp = new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareImgUI");
            sharingIntent.setComponent(comp);

            Uri fileUri = getShareUri(context, new File(path));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Declares image/jpeg regardless of the file's actual format.
            sharingIntent.setType("image/jpeg");
            try {
                context.startActivity(sharingIntent);
            } catch (Exception ex) {
                throw new ActivityNotFoundException(ex.toString());
            }
        }
    }

    /**
     * 将视频分享至指定应用
     *
     * @param context
     * @param packageName 目标应用包名
     * @param videoPath 视频路径
     */
    public static void shareVideoToPackage(Context context, String packageName, String videoPath) {
        if (!isAppInstalled(context, packageName)) {
            throw new ActivityNotFoundException();
        } else {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // Same pattern as shareImageToPackage, but with video/mp4 and no extra text.
            sharingIntent.setPackage(packageName);

            sharingIntent.putExtra(Intent.EXTRA_STREAM, getShareUri(context, new File(videoPath)));
            sharingIntent.setType("video/mp4");
            try {
                context.startActivity(sharingIntent);
            } catch (Exception ex) {
                throw new ActivityNotFoundException(ex.toString());
            }
        }
    }


    public static void shareImageToMoments(Context context, String filePath) {
        // Same package name as PACKAGE_WECHAT, written as a literal.
        if (!isAppInstalled(context, "com.tencent.mm")) throw new ActivityNotFoundException();
        Intent localIntent = new Intent();
        localIntent.setAction(Intent.ACTION_SEND);
        // A different activity of the same package than shareImageToWeChat uses, so the two
        // methods open different share screens.
        ComponentName localComponentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        localIntent.setComponent(localComponentName);
        Uri fileUri = getShareUri(context, new File(filePath));
        localIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        localIntent.setType("image/jpeg");
        try {
            context.startActivity(localIntent);
        } catch (Exception ex) {
            throw new ActivityNotFoundException(ex.toString());
        }
    }


}
