/* Stand-in for the QuickGame SDK's login result, which is not served by any registry (see QuickGameManager). */
package com.quickgame.android.sdk.model;

public class QGUserHolder {
    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }

    @Override
    public String toString() {
        return "QGUserHolder{stateCode=" + stateCode + "}";
    }
}
