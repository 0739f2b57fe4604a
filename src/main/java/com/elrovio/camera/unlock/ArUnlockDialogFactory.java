package com.elrovio.camera.unlock;

import android.app.Activity;

import com.elrovio.camera.component.ArDialog;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.renvozo.template.bean.ArMaterial;

/**
 * Makes the dialog that unlocks a paid AR material, for the screen and source it opens from.
 */
public class ArUnlockDialogFactory {

    public static ArDialog create(Activity activity, ArMaterial material, ArViewModel viewModel, boolean fromSearch,
                                  String source) {
        return new ArDialog(activity, material, viewModel, fromSearch ? source + "搜索" : source);
    }
}
