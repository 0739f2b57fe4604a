package com.renvozo.ipstore.core;

import com.renvozo.ipstore.core.models.ValidProductsModel;

import java.util.List;

/**
 * What a purchase, restore or product check reports.
 */
public class PurchaseCallbacks {

    public interface PurchaseListener {
        void onPurchaseSuccess(String productId);

        void onPurchaseFailed(String productId, int errorCode, String errorMsg);

        void onPurchaseError(String errorMsg);

        void onPurchaseUnavailable(String errorMsg);
    }

    public interface RestoreListener {
        void onRestoreSuccess(List<String> materials);

        void onRestoreError(int errorCode, String errorMsg);
    }

    public interface ValidateCallback {
        void onValidateSuccess(List<ValidProductsModel> validProducts, List<String> errorProductIds, int usePrice);

        void onValidateFailure(int error, String message);
    }
}
