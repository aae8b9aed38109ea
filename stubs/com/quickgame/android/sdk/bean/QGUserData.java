/* Stand-in for the QuickGame SDK's signed-in user, which is not served by any registry (see QuickGameManager). */
package com.quickgame.android.sdk.bean;

public class QGUserData {
    private final String uid;
    private final String token;

    public QGUserData(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "QGUserData{uid=" + uid + ", token=" + token + "}";
    }
}
