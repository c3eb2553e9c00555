// Stand-in for the StatSdk stats and switch service, which is not part of this project. Its
// switches give their normal answers.
package com.fy.stat;

import android.content.Context;
import android.util.Log;

public class StatSdk
{
    private static final StatSdk instance = new StatSdk();

    public static StatSdk getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context) {
        Log.d("StatSdk", "init");
    }

    public void submitPay(Context context, int money, String product, String payType, String level,
                          String count) {
        Log.d("StatSdk", "submitPay " + money + " " + product + " " + payType + " " + level + " " + count);
    }

    public int uiShowStatus() {
        return 0;
    }

    public boolean isUITouchNormal() {
        return true;
    }

    public boolean isUIFeeNormal() {
        return true;
    }
}
