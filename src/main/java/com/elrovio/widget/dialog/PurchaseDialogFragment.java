package com.elrovio.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elrovio.beautymain.data.BeautyDataEntity;
import com.elrovio.beautymain.data.BeautyDataManager;

/**
 * Offers a paid material: its price and a button that leads to buying it (the ad slot names the
 * rewarded video offered beside it where ads are shown).
 */
public class PurchaseDialogFragment extends DialogFragment {

    public interface OnPurchaseListener {
        void onPurchase(BeautyDataEntity material);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnDestroyCallback {
        void onDestroy();
    }

    private String price;
    private String productId;
    private int adSlot;
    private boolean showAd;
    private String materialId;
    private String buttonText;
    private OnPurchaseListener onPurchaseListener;
    private OnDismissListener onDismissListener;
    private OnDestroyCallback onDestroyCallback;

    public static class DialogBuilder {
        private final PurchaseDialogFragment fragment = new PurchaseDialogFragment();

        public DialogBuilder setProductId(String productId) {
            fragment.productId = productId;
            return this;
        }

        public DialogBuilder setAdSlot(int adSlot) {
            fragment.adSlot = adSlot;
            return this;
        }

        public DialogBuilder setShowAd(boolean showAd) {
            fragment.showAd = showAd;
            return this;
        }

        public DialogBuilder setMaterialId(String materialId) {
            fragment.materialId = materialId;
            return this;
        }

        public DialogBuilder setPrice(String price) {
            fragment.price = price;
            return this;
        }

        public DialogBuilder setButtonText(String buttonText) {
            fragment.buttonText = buttonText;
            return this;
        }

        public DialogBuilder setOnDismissListener(OnDismissListener listener) {
            fragment.onDismissListener = listener;
            return this;
        }

        public DialogBuilder setOnPurchaseListener(OnPurchaseListener listener) {
            fragment.onPurchaseListener = listener;
            return this;
        }

        public PurchaseDialogFragment build() {
            return fragment;
        }
    }

    /** Shows another material in the dialog already made. */
    public void update(String price, String productId, int adSlot, String materialId) {
        this.price = price;
        this.productId = productId;
        this.adSlot = adSlot;
        this.materialId = materialId;
    }

    public void setOnPurchaseListener(OnPurchaseListener listener) {
        onPurchaseListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnDestroyCallback(OnDestroyCallback callback) {
        onDestroyCallback = callback;
    }

    private BeautyDataEntity findMaterial() {
        for (BeautyDataEntity entity : BeautyDataManager.getInstance().getList()) {
            if (entity.getMaterialId().equals(materialId)) {
                return entity;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(price)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    BeautyDataEntity material = findMaterial();
                    if (onPurchaseListener != null && material != null) {
                        onPurchaseListener.onPurchase(material);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDestroyCallback != null) {
            onDestroyCallback.onDestroy();
        }
    }
}
