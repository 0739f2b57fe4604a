package com.elrovio.camera.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elrovio.billing.activity.SubscribeActivity;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ArMaterial;

/**
 * Unlocks a paid AR material: its title and an unlock button that opens the subscription page
 * (request 35: the screen selects the material again when it returns with success). When the
 * material no longer needs paying (refresh), the dialog closes and the material is selected.
 */
public class ArDialog extends Dialog {

    /** The screen's request code for a material's unlock. */
    public static final int REQUEST_UNLOCK = 35;

    private ArMaterial material;
    private ArViewModel viewModel;
    private Runnable showAction;

    public ArDialog(Activity activity, ArMaterial material, ArViewModel viewModel, String source) {
        super(activity);
        this.material = material;
        this.viewModel = viewModel;
        setContentView(R.layout.camera_filter_iap_dialog);
        TextView title = findViewById(R.id.tv_iap_title);
        title.setText(material.getTitle());
        findViewById(R.id.tv_iap_subscribe).setOnClickListener(v ->
                SubscribeActivity.launchForResult(activity, REQUEST_UNLOCK, source));
        setOnShowListener(d -> {
            if (showAction != null) {
                showAction.run();
            }
        });
    }

    /** Runs each time the dialog shows. */
    public void setOnShowAction(Runnable action) {
        showAction = action;
    }

    /** Checks the material again: once it needs no payment, it is selected and the dialog closes. */
    public void refresh() {
        if (material != null && !material.isNeedPay()) {
            dismiss();
            if (viewModel != null) {
                viewModel.selectMaterial(material);
            }
        }
    }

    /** The subscription page returned: the material is checked again. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_UNLOCK) {
            refresh();
        }
    }

    public void release() {
        material = null;
        viewModel = null;
        showAction = null;
    }
}
