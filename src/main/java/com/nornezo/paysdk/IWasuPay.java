/*
 * Declares how callers open the payment cashier, with default result handling or with a chosen
 * mode and request code.
 */
package com.nornezo.paysdk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

public interface IWasuPay {

    void showCashier(@NonNull Context context, @NonNull Bundle paramsBundle);

    void showCashier(@NonNull Context context, @NonNull Bundle paramsBundle, int resultHandleMode, int requestCode);
}
