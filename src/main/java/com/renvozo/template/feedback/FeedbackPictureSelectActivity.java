/*
 * Lets the user pick a feedback picture from the album or take one with the camera, then hands it
 * to FeedbackPictureSendActivity. onCreate makes the feedback directories and shows a source
 * dialog. Each choice checks its permissions first; onRequestPermissionsResult either retries the
 * choice or shows a dialog that finishes the activity. A picture that is returned goes through
 * openSendPage, which starts the send page for REQUEST_SEND. That page's data is passed back to
 * this activity's caller, or the album opens again if the page asks for a new pick.
 * cameraPhotoPath is shared state: it is the camera's output file and is then set to whatever path
 * was last sent.
 */
package com.renvozo.template.feedback;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.elrovio.utils.ToastUtils;
import core.framework.util.base.FeedbackSettings;
import core.framework.util.component.dialog.AccountHelper;

import com.elrovio.statistics.StatisticsAgent;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.elrovio.util.DeviceUtils;
import com.elrovio.widget.dialog.permission.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.elrovio.utils.StorageUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;

import java.io.File;

public class FeedbackPictureSelectActivity extends BaseFragmentActivity {

    /**
     * Tag for the Debug log lines written when launching the album or camera fails.
     */
    private final String TAG = FeedbackPictureSelectActivity.class.getSimpleName();
    /**
     * The three request codes below are distinct, so the switch in onActivityResult can route each
     * returning activity.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_ALBUM = 102;
    private static final int REQUEST_SEND = 103;
    /**
     * Permission request codes that onRequestPermissionsResult switches on; the camera code is
     * used for every camera-related request, including one that asks only for storage.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * Extra key and values telling the send page where the picture came from.
     */
    public static final String PHOTO_FROM_KEY = "photo_from";
    public static final String PHOTO_FROM_ALBUM = "photo_from_album";
    public static final String PHOTO_FROM_CAMERA = "photo_from_camera";

    /**
     * Boolean extra set to true on the capture intent.
     */
    public static final String EXTRA_FEEDBACK_TO_CAMERA = "FEEDBACK_TO_CAMERA";

    private String[] menuItems;
    private AccountHelper selectDialog;

    /**
     * Starts as a fixed file in the feedback directory; openCamera uses its current value as the
     * capture target, and openSendPage overwrites it with the path it sends.
     */
    private String cameraPhotoPath = FeedbackPictureSendActivity.feedbackDirPath + "cameraPhoto.feedback";

    /**
     * Builds the dialog without showing it, and onCreate shows it. Items are indexed 0 for the
     * album and 1 for the camera, which the item listener relies on.
     */
    private void showSourceDialog() {
        menuItems = new String[2];
        menuItems[0] = getString(R.string.select_from_album);
        menuItems[1] = getString(R.string.take_photo);
        AccountHelper.Builder builder = new AccountHelper.Builder(this)
                .setCancelable(false)
                .setItems(menuItems)
                .setCancelButton(com.renvozo.effects.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports RESULT_CANCELED to the caller before closing.
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })
                .setOnItemClickListener(new AccountHelper.Builder.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (which == 0) {
                            openAlbum();
                        } else if (which == 1) {
                            openCamera();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });

        // Kept in a field so onDestroy can dismiss it if it is still up.
        selectDialog = builder.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The directories are made first so the camera target and the send page's folders exist
        // before any picture is written.
        createFeedbackDirectories();
        showSourceDialog();
        selectDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing avoids leaking its window after the activity
        // is destroyed.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
    }

    /**
     * Creates the three directories whose paths are static fields of FeedbackPictureSendActivity.
     */
    private void createFeedbackDirectories() {
        ensureDirectory(FeedbackPictureSendActivity.feedbackDirPath);
        ensureDirectory(FeedbackPictureSendActivity.feedbackPicturePath);
        ensureDirectory(FeedbackPictureSendActivity.feedbackCachePath);
    }

    private void openAlbum() {
        // The check reads READ_EXTERNAL_STORAGE while the request asks for WRITE_EXTERNAL_STORAGE;
        // when the request is granted, onRequestPermissionsResult calls openAlbum again.
        if (PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_ALBUM);
            } catch (Exception e) {
                Debug.f(TAG, "feedback selectFromAlbum error :" + e);
                finish();
            }
        }
    }

    private void openCamera() {
        // The four branches cover the camera and storage grants: both missing asks for both, one
        // missing asks for that one alone, and both granted launches the capture. Each request
        // uses REQUEST_CAMERA_PERMISSION, so a full grant comes back here through
        // onRequestPermissionsResult.
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
        } else if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
        } else {
            try {
                // Capture needs mounted external storage; otherwise the activity finishes without
                // a toast.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                    // From Android N on, a file Uri cannot be shared with another app, so the
                    // target is wrapped in a FileProvider content Uri with a read grant; older
                    // versions pass a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0以上需要FileProvider
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.elrovio.beautyplus.fileprovider", new File(cameraPhotoPath)));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
                    }
                    intent.putExtra(EXTRA_FEEDBACK_TO_CAMERA, true);
                    // The camera writes to the target file, so onActivityResult reads
                    // cameraPhotoPath rather than the returned intent.
                    startActivityForResult(intent, REQUEST_CAPTURE);
                } else {
                    finish();
                }

            } catch (Exception e) {
                Debug.f(TAG, "feedback selectFromCamera error :" + e);
                finish();
            }
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as backing out of the picker, the camera or the send
        // page, closes this activity without setting a result, so the caller gets the default
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (!openSendPage(cameraPhotoPath, PHOTO_FROM_CAMERA)) {
                    ToastUtils.showShort(getString(R.string.picture_read_fail));
                    finish();
                }
                break;
            case REQUEST_ALBUM:
                if (data != null) {
                    // Resolves a file path from the picker's returned data; an empty path gets the
                    // same failure toast as a file that cannot be read.
                    String picPath = FeedbackSettings.getImagePath(this, data);
                    if (!TextUtils.isEmpty(picPath)){
                        if (!openSendPage(picPath, PHOTO_FROM_ALBUM)){
                            ToastUtils.showShort(getString(R.string.picture_read_fail));
                            finish();
                        }
                    } else {
                        ToastUtils.showShort(getString(R.string.picture_read_fail));
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case REQUEST_SEND:
                if (data != null){
                    // The send page can ask for a new pick; openAlbum then runs its permission
                    // check again. Otherwise that page's data is passed back unchanged with
                    // RESULT_OK.
                    if (data.getBooleanExtra("need_to_reselect_from_album",false)){
                        openAlbum();
                    } else {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the first result is checked; if it is granted the album opens again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    for (int i = 0; i < permissions.length; i++) {
                        // A denial with no rationale to show counts as permanent, so the user is
                        // sent to a settings dialog on supported devices from M on, or to a plain
                        // denied dialog; either one finishes the activity when dismissed.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                if (DeviceUtils.isSupported(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    AlertDialogUtils.showSettingDialog(this, dialog -> finish());
                                } else {
                                    AlertDialogUtils.showDeniedDialog(this, dialog -> {
                                        finish();
                                    });
                                }
                            }

                        } else {
                            // This branch also runs for entries that were granted, which is why it
                            // checks the current storage grant before choosing between the denied
                            // dialog and the request dialog.
                            if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                AlertDialogUtils.showDeniedDialog(this, dialog -> {
                                    finish();
                                });
                            } else {
//首次拒绝
                                if (DeviceUtils.isSupported(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    AlertDialogUtils.showRequestDialog(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, dialog -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                                } else {
                                    AlertDialogUtils.showDeniedDialog(this, dialog -> {
                                        finish();
                                    });
                                }
                            }
                        }
                    }
                }

                // Analytics run after either branch: album_auth_appr is logged for each storage
                // entry in the result, and album_auth_yes only when that entry was granted.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        StatisticsAgent.logEvent("album_auth_appr", null);
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            StatisticsAgent.logEvent("album_auth_yes", null);
                        }
                    }
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                boolean cameraDenied = false;
                boolean fileDenied = false;
                // Each entry is sorted into one of two groups. Entries that were granted, or
                // denied but still askable, set the denied flags. Permanently denied entries stop
                // the handler at once.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_DENIED || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            cameraDenied = true;
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            fileDenied = true;
                        }
                    } else if (Manifest.permission.CAMERA.equals(permissions[i]) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        if (DeviceUtils.isSupported(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AlertDialogUtils.showSettingDialog(this, dialog -> finish());
                        } else {
                            AlertDialogUtils.showDeniedDialog(this, dialog -> finish());
                        }
                        return;
                    }
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        StatisticsAgent.logEvent("camera_auth_appr", null);
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            StatisticsAgent.logEvent("camera_auth_yes", null);
                        }
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        StatisticsAgent.logEvent("album_auth_appr", null);
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            StatisticsAgent.logEvent("album_auth_yes", null);
                        }
                    }
                }
                // The dialog depends on what was denied: camera alone passes 3 and CAMERA, storage
                // alone passes 2 and WRITE_EXTERNAL_STORAGE, and both pass 3 with both
                // permissions. Each dialog finishes the activity when dismissed.
                if (cameraDenied || fileDenied) {
                    if (cameraDenied && !fileDenied) {
                        if (DeviceUtils.isSupported(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AlertDialogUtils.showRequestDialog(this, 3, new String[]{Manifest.permission.CAMERA}, dialog -> {
                                dialog.dismiss();
                                finish();
                            });
                        } else {
                            AlertDialogUtils.showDeniedDialog(this, dialog -> {
                                finish();
                            });
                        }
                    } else if (!cameraDenied && fileDenied) {
                        if (DeviceUtils.isSupported(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AlertDialogUtils.showRequestDialog(this, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, dialog -> {
                                dialog.dismiss();
                                finish();
                            });
                        } else {
                            AlertDialogUtils.showDeniedDialog(this, dialog -> {
                                finish();
                            });
                        }
                    } else {
                        if (DeviceUtils.isSupported(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AlertDialogUtils.showRequestDialog(this, 3, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, dialog -> {
                                dialog.dismiss();
                                finish();
                            });
                        } else {
                            AlertDialogUtils.showDeniedDialog(this, dialog -> {
                                finish();
                            });
                        }
                    }
                } else {
                    // With nothing denied, openCamera runs again; if both grants are now held it
                    // launches the capture, and if not it requests again.
                    openCamera();
                }
                break;
            default:
                // Request codes this activity does not use are handed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * mkdirs also creates any missing parent directories; its return value is ignored, so a
     * failure shows up only when a file is later read or written.
     */
    private void ensureDirectory(String path) {
        File path_ = new File(path);
        if (!path_.exists()) {
            path_.mkdirs();
        }
    }

    /**
     * Returns false when storage is unavailable, the path is empty or the file does not exist, and
     * the callers then toast and finish. On success it records the path in cameraPhotoPath and
     * starts the send page with the path under "ori_path" and the source under PHOTO_FROM_KEY.
     */
    private boolean openSendPage(String picPath, String photoFrom){
        if (!StorageUtils.isAvailable()) {
            return false;
        }
        if (TextUtils.isEmpty(picPath)) {
            return false;
        }
        File oriFile = new File(picPath);
        if (!oriFile.exists()) {
            return false;
        }
        cameraPhotoPath = picPath;
        Intent i = new Intent(this, FeedbackPictureSendActivity.class);
        i.putExtra("ori_path", picPath);
        i.putExtra(PHOTO_FROM_KEY,photoFrom);
        startActivityForResult(i, REQUEST_SEND);
        return true;
    }



}
