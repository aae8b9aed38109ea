/*
 * Stand-in for the QuickGame sign-in and billing SDK, which is not served by any registry. Only the
 * members that MainActivity calls are here. init reports success; login signs in a user that it
 * makes (a fresh uid and token, state code 1); logout reports the logout; pay answers unpaid
 * (onPayFailed) unless a test's own call has set it to pay. Every call writes what it received to
 * the Android log under the tag "QuickGame".
 */
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.UUID;

public class QuickGameManager {
    public static final String TAG = "QuickGame";
    private static final QuickGameManager instance = new QuickGameManager();

    private SDKCallback callback;
    private boolean payNext;
    private int nextLoginState = 1;

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess);

        void onLoginFinished(QGUserData userData, QGUserHolder holder);

        void onLogout();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String platformOrderId, String orderId);

        void onPayFailed(String platformOrderId, String orderId);

        void onPayCancel(String platformOrderId, String orderId);
    }

    public static QuickGameManager getInstance() {
        return instance;
    }

    /** For a test's own call only: the next payment succeeds. */
    public void payNextForTest() {
        payNext = true;
    }

    /** For a test's own call only: the next login ends with this state code (1 is success). */
    public void endNextLoginForTest(int stateCode) {
        nextLoginState = stateCode;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        this.callback = callback;
        Log.i(TAG, "init " + productCode);
        callback.onInitFinished(true);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public void login(Activity activity) {
        QGUserData user = new QGUserData(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        int state = nextLoginState;
        nextLoginState = 1;
        Log.i(TAG, "login " + user + " state " + state);
        callback.onLoginFinished(user, new QGUserHolder(state));
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        callback.onLogout();
    }

    public void updateRoleInfo(boolean isCreated, QGRoleInfo role) {
        Log.i(TAG, "updateRoleInfo isCreated=" + isCreated + " " + role);
    }

    public void pay(Activity activity, QGOrderInfo order, QGRoleInfo role, QGPaymentCallback payCallback) {
        Log.i(TAG, "pay " + order + " " + role);
        String platformOrderId = UUID.randomUUID().toString();
        if (payNext) {
            payNext = false;
            payCallback.onPaySuccess(platformOrderId, order.getProductOrderId());
        } else {
            payCallback.onPayFailed(platformOrderId, order.getProductOrderId());
        }
    }
}
