package com.elrovio.camera.mvp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Camera permission path: the camera screen's base asks for the camera permission. */
@RunWith(RobolectricTestRunner.class)
public class BaseCameraActivityTest {

    public static class Host extends BaseCameraActivity {
        @Override
        protected boolean isLifecycleEnabled() {
            return true;
        }
    }

    private Host start() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private View dialogButton(Host host, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils");
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void cameraPermissionDialogRequestsCameraWithCode3() {
        Host host = start();
        host.showPermissionDialog(3);
        dialogButton(host, R.id.btn_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void unknownStateShowsNothing() {
        Host host = start();
        host.showPermissionDialog(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils"));
    }
}
