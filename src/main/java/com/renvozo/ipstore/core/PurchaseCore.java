package com.renvozo.ipstore.core;

import android.app.Activity;

import java.util.List;

/**
 * Checks store products against the billing service.
 */
public interface PurchaseCore {
    void validateProducts(String[] productIds, PurchaseCallbacks.ValidateCallback callback, Activity activity);
}
