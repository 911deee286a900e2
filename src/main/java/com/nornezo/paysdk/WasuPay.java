/*
 * Opens CashierActivity with the caller's parameters copied into the intent extras and chooses who
 * handles the payment result.
 */
package com.nornezo.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.nornezo.paysdk.activity.CashierActivity;

public final class WasuPay implements IWasuPay {

    @Override
    public void showCashier(@NonNull Context context, @NonNull Bundle paramsBundle, int resultHandleMode, int requestCode) {
        Intent intent = new Intent(context, CashierActivity.class);
        // Mode 0 and the two-argument form start the cashier plainly, and any mode other than 0 or
        // 1 starts nothing. Mode 1 casts context to Activity so the result reaches the caller's
        // onActivityResult, and flags the cashier not to show its own result screen.
        intent.putExtras(paramsBundle);
        // 0: sdk处理支付结果, 1: 调用方处理支付结果
        if (resultHandleMode == 0) {
            context.startActivity(intent);
        } else if (resultHandleMode == 1) {
            intent.putExtra("sdkDoResult", false);
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void showCashier(@NonNull Context context, @NonNull Bundle paramsBundle) {
        Intent intent = new Intent(context, CashierActivity.class);
        intent.putExtras(paramsBundle);
        context.startActivity(intent);
    }
}
