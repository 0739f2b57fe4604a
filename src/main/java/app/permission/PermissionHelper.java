/*
 * Tracks camera and storage permissions for an activity and can open the album or camera screen
 * once they are granted. Callers may first set a pending action flag and then call
 * requestPermissions. That call removes already-granted entries and then either starts the pending
 * screen at once or asks the system. The activity passes the system's answer to
 * onRequestPermissionsResult, which turns it into a STATE_ code stored in permissionState; every
 * outcome except full grant is posted to the UI thread. The dialog helpers show rationale, error
 * and settings prompts, and the rationale's allow button issues its own request with the caller's
 * request code.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.camera.widget.CustomDialog.CustomDialogBuilder;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.library.util.Debug.Debug;
import app.util.PlayServicesChecker;

import java.util.List;

public class PermissionHelper {

    /**
     * STATE_ codes are plain ints written to permissionState and passed to postPermissionState; 0
     * means nothing has been requested or decided yet.
     */
    final public static int STATE_NONE = 0;

    /**
     * 权限都已满足
     */
    final public static int STATE_GRANTED = 1;
    /**
     * 没有权限已申请，没得到用户回应
     */
    final public static int STATE_REQUESTED = 2;
    /**
     * 没有相机权限
     */
    final public static int STATE_NEED_CAMERA = 3;
    /**
     * 没有存储权限
     */
    final public static int STATE_NEED_STORAGE = 4;

    /**
     * Both camera and storage are still missing but may be requested again.
     */
    final public static int STATE_NEED_BOTH = 5;
    /**
     * 相机权限被拒绝
     */
    final public static int STATE_CAMERA_DENIED = 6;
    /**
     * 存储权限被拒绝
     */
    final public static int STATE_STORAGE_DENIED = 7;
    /**
     * 所有权限被拒绝
     */
    final public static int STATE_BOTH_DENIED = 8;

    public static final int STATE_GRANTED_ALT = 1;
    public static final int REQUEST_CODE_PERMISSION = 1138;

    public @interface PermissionStatus {}


    Activity activity;

    /**
     * Setting either pending flag to true through the setters below clears the other one. Each
     * flag is also cleared when its screen is opened.
     */
    private boolean openAlbumAfterGrant = false;
    /**
     * Chooses between pick mode and plain album mode when the album opens.
     */
    private boolean fromAlbum = false;
    private boolean openCameraAfterGrant = false;
    /**
     * Last computed outcome, one of the STATE_ values; it is public so callers can read it after a
     * request.
     */
    public @PermissionStatus int permissionState = STATE_NONE;

    public PermissionHelper(Activity a) {
        this.activity = a;
    }

    public interface PermissionCallback {
        void onAction();
    }

    /**
     * Starts AlbumActivity with extra_from chosen by fromAlbum, then clears the pending album flag
     * so a later grant does not open the album a second time.
     */
    private void openAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        if (fromAlbum) {
            intent.putExtra("extra_from", AlbumActivity.FROM_PICK);
        } else {
            intent.putExtra("extra_from", AlbumActivity.FROM_ALBUM);
        }
        // A pick (extra_from 2) is returned to the activity, which opens it; -1 asks no result.
        activity.startActivityForResult(intent, fromAlbum ? AlbumActivity.FROM_PICK : -1);
        TransitionUtils.overrideAlphaTransition(activity);
        openAlbumAfterGrant = false;
    }

    private void openCamera() {
        Intent intent = new Intent(activity, FilterCameraActivity.class);
        activity.startActivity(intent);
        TransitionUtils.overrideAlphaTransition(activity);
        openCameraAfterGrant = false;
    }

    /**
     * Hands this helper and the code to an ActionRunnable run on the UI thread, so this method can
     * be called from any thread.
     */
    public void postPermissionState(@PermissionStatus final int permissionState) {
        activity.runOnUiThread(new ActionRunnable(this, permissionState));
    }

    /**
     * Reads each permission and result pair. A camera or storage denial with no rationale left to
     * show ends the method at once with a DENIED code; otherwise each still-missing permission is
     * noted, and the combination picks a NEED_ code. Without Play Services and below Android M,
     * every non-granted outcome becomes STATE_BOTH_DENIED. Example on M: camera granted, storage
     * denied with rationale still allowed, so hasStorage becomes true and the result is
     * STATE_NEED_STORAGE.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Debug.h("cl", "onRequestPermissionsResult");
        boolean hasM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // hasCamera and hasStorage are set when that permission is still missing, not when it was
        // granted.
        boolean hasCamera = false;
        boolean hasStorage = false;
        for (int i = 0; i < permissions.length; i++) {

            // 被拒绝且不再提示时，直接给出结果
            if (grantResults[i] == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permissions[i])) {
                if (Manifest.permission.CAMERA.equals(permissions[i])
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (PlayServicesChecker.isPlayServicesAvailable(activity) || hasM) {
                        permissionState = STATE_CAMERA_DENIED;
                    } else {
                        permissionState = STATE_BOTH_DENIED;
                    }
                    postPermissionState(permissionState);
                    return;
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (PlayServicesChecker.isPlayServicesAvailable(activity) || hasM) {
                        permissionState = STATE_STORAGE_DENIED;
                    } else {
                        permissionState = STATE_BOTH_DENIED;
                    }
                    postPermissionState(permissionState);
                    return;
                }
            } else {
                if (Manifest.permission.CAMERA.equals(permissions[i])
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasCamera = true;
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasStorage = true;
                }
            }
        }

        // Reached only when no permanent denial was found; the two missing flags choose the
        // outcome.
        if (hasCamera && hasStorage) {
            if (PlayServicesChecker.isPlayServicesAvailable(activity) || hasM) {
                permissionState = STATE_NEED_BOTH;
            } else {
                permissionState = STATE_BOTH_DENIED;
            }
        } else if (hasCamera && !hasStorage) {
            if (PlayServicesChecker.isPlayServicesAvailable(activity) || hasM) {
                permissionState = STATE_NEED_CAMERA;
            } else {
                permissionState = STATE_BOTH_DENIED;
            }
        } else if (!hasCamera && hasStorage) {
            if (PlayServicesChecker.isPlayServicesAvailable(activity) || hasM) {
                permissionState = STATE_NEED_STORAGE;
            } else {
                permissionState = STATE_BOTH_DENIED;
            }
        } else {
            // Full grant: any pending screen opens directly and nothing is posted, so the
            // UI-thread runnable is not used for this case.
            permissionState = STATE_GRANTED;
            if (openAlbumAfterGrant) {
                openAlbum();
            }
            if (openCameraAfterGrant) {
                openCamera();
            }
            return;
        }
        postPermissionState(permissionState);
    }

    /**
     * 弹出无权限拒绝的解决方案
     */
    public void showDenyDialog(Activity a) {
        showCameraAlbumError(a, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (a != null && !a.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds and shows a dialog with title, message and two buttons in one call; deniable is
     * passed to the builder as its cancelable flag, and every rationale and settings prompt here
     * passes false.
     */
    public static void showDialog(Context context, String title, String message,
                                  String positive, DialogInterface.OnClickListener pListener,
                                  String negative, DialogInterface.OnClickListener nListener,
                                  DialogInterface.OnDismissListener dListener, boolean deniable) {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.setTitle(title).setMessage(message).setNegativeButton(negative, nListener)
                .setPositiveButton(positive, pListener)
                .setOnDismissListener(dListener).setCancelable(deniable);
        builder.create().show();
    }

    /**
     * Settings prompt with no follow-up callback.
     */
    public void showSettingsGuide(final Activity a) {
        showSettingsDialog(a, null);
    }

    /**
     * Shows the combined rationale with a cancel button that only dismisses it; permissions are
     * requested only if the user taps allow.
     */
    public void requestCameraAndAlbumPermission(final Activity a, final int requestCode) {
        showCameraAlbumRationale(a, requestCode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showCameraAlbumRationale(final Activity a, final int requestCode,
                                         DialogInterface.OnClickListener cancelListener) {
        // Allow dismisses the dialog, then requests camera and storage together under the caller's
        // request code, so the system reports the answer to the activity under that code.
        showDialog(a, a.getString(R.string.unable_access_to_camera_or_album),
                a.getString(R.string.need_permission_to_selfie), a.getString(R.string.allow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                }, a.getString(R.string.cancel), cancelListener, null, false);
    }

    /**
     * A single-button error dialog that is cancelable and has no dismiss listener.
     */
    public void showCameraAlbumError(final Activity a,
                                     DialogInterface.OnClickListener confirmListener) {
        CustomDialogBuilder builder = new CustomDialogBuilder(a);
        builder.setTitle(a.getString(R.string.unable_access_to_camera_or_album))
                .setMessage(a.getString(R.string.try_again))
                .setPositiveButton(a.getString(R.string.dialog_i_konw), confirmListener)
                .setOnDismissListener((DialogInterface.OnDismissListener) null).setCancelable(true);
        builder.create().show();
    }

    /**
     * The settings button opens this app's details screen, addressed by a package URI built from
     * the application's package name, and then runs the callback if one was given; cancel only
     * dismisses.
     */
    public void showSettingsDialog(final Activity a, final PermissionCallback callback) {

        showDialog(a, a.getString(R.string.unable_access_to_camera_or_album),
                a.getString(R.string.go_settings), a.getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",
                                a.getApplicationContext().getPackageName(), null));
                        a.startActivity(intent);
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                }, a.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }, null, false);
    }

    /**
     * Removes already-granted entries from the caller's list in place. If none remain, the pending
     * screen opens and the state becomes STATE_GRANTED; otherwise the remaining entries are
     * requested with request code 1 and the state becomes STATE_REQUESTED. A null or empty list
     * leaves the state unchanged.
     */
    public void requestPermissions(List<String> permissions) {
        if (permissions != null && permissions.size() >= 1) {
            // The loop walks backwards so that remove(i) only shifts entries already checked.
            // Example: [CAMERA, WRITE_EXTERNAL_STORAGE] with camera granted ends as
            // [WRITE_EXTERNAL_STORAGE].
            for (int i = permissions.size() - 1; i > -1; --i) {
                int p = PermissionUtils.checkPermission(activity, permissions.get(i));
                if (p == PackageManager.PERMISSION_GRANTED) {
                    permissions.remove(i);
                }
            }
            if (permissions.size() == 0 && openAlbumAfterGrant) {
                openAlbum();
            }
            if (permissions.size() == 0 && openCameraAfterGrant) {
                openCamera();
            }
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(activity,
                        permissions.toArray(new String[permissions.size()]), 1);
                permissionState = STATE_REQUESTED;
            } else {
                permissionState = STATE_GRANTED;
            }
        }
    }

    /**
     * Camera-only rationale; its cancel button goes to a DismissClickListener built from this
     * helper and the activity.
     */
    public void requestCameraPermission(final Activity a, final int requestCode) {
        showCameraRationale(a, requestCode, new DismissClickListener(this, a));
    }

    /**
     * Sets the album flag with pick mode off.
     */
    public void requestPermissionsWithFlag(List<String> permissions, boolean openAlbumAfterReq) {
        requestPermissionsWithFlags(permissions, openAlbumAfterReq, false);
    }

    /**
     * The flags are stored before requesting because requestPermissions may open the album at once
     * when nothing is missing. A true album flag cancels any pending camera launch.
     */
    public void requestPermissionsWithFlags(List<String> permissions, boolean openAlbumAfterReq,
                                            boolean fromAlbum) {
        this.openAlbumAfterGrant = openAlbumAfterReq;
        this.fromAlbum = fromAlbum;
        if (openAlbumAfterReq) {
            openCameraAfterGrant = false;
        }
        requestPermissions(permissions);
    }

    public void showCameraRationale(final Activity a, final int requestCode,
                                    DialogInterface.OnClickListener cancelListener) {
        showDialog(a, a.getString(R.string.authority_camera_error_title),
                a.getString(R.string.need_permission_to_selfie), a.getString(R.string.allow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(a,
                                new String[]{Manifest.permission.CAMERA}, requestCode);
                    }
                }, a.getString(R.string.cancel), cancelListener, null, false);
    }

    /**
     * Set this before requestPermissions so that an immediate or later grant opens the camera;
     * true clears any pending album launch.
     */
    public void setOpenCameraPending(boolean b) {
        openCameraAfterGrant = b;
        if (openCameraAfterGrant) {
            openAlbumAfterGrant = false;
        }
    }

    /**
     * Storage rationale with a cancel button that only dismisses it.
     */
    public void requestStoragePermission(final Activity a, final int requestCode) {
        showStorageRationale(a, requestCode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showStorageRationale(final Activity a, final int requestCode,
                                     DialogInterface.OnClickListener cancelListener) {
        // The message depends on the host: AlbumActivity gets the save wording, and any other
        // activity gets the selfie wording.
        int strId = (a instanceof AlbumActivity) ? R.string.need_permission_to_save
                : R.string.need_permission_to_selfie;
        showDialog(a, a.getString(R.string.unable_access_to_camera),
                a.getString(strId), a.getString(R.string.allow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(a,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCode);
                    }
                }, a.getString(R.string.cancel), cancelListener, null, false);
    }


}
