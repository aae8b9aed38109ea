package com.Velrovan.koudai.and.cn.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.helpshift.Core;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;

import java.util.HashMap;
import java.util.Map;

/**
 * Customer service through Helpshift: sets it up, keeps the player's user info and opens the
 * conversation screen with that info as custom metadata.
 */
public class Helpshift {
    private static final String TAG = "Helpshift";
    // Placeholders: the app's own Helpshift credentials go here.
    private static final String API_KEY = "YOUR_HELPSHIFT_API_KEY";
    private static final String DOMAIN = "your-company.helpshift.com";
    private static final String APP_ID = "your-company_platform_20170101000000000-0123456789abcde";

    private static final Helpshift instance = new Helpshift();

    private Map<String, Object> userInfo = new HashMap<>();

    public static Helpshift getInstance() {
        return instance;
    }

    /** Core.login and Core.logout throw until this has run. */
    public void install(Application application) {
        Core.init(Support.getInstance());
        try {
            Core.install(application, API_KEY, DOMAIN, APP_ID);
        } catch (InstallException e) {
            Log.e(TAG, "install failed", e);
        }
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        this.userInfo = userInfo;
    }

    public void showConversation(Activity activity) {
        Support.showConversation(activity,
                new ApiConfig.Builder().setCustomMetadata(new Metadata(userInfo)).build());
    }
}
