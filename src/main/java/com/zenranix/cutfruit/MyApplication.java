/*
 * Chooses a billing route once, at app start, from the SIM operator code, and keeps it in the
 * static cardId for code that runs later. Anything that reads cardId depends on onCreate having
 * run first.
 */
package com.zenranix.cutfruit;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public class MyApplication extends Application
{
    /**
     * The billing route that cutfruit.pay takes, from the SIM's carrier: 1 for China Mobile
     * (GameInterface), 4 for China Telecom (EgamePay), 0 for any other (sdk_pay).
     */
    public static int cardId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // String.valueOf turns a null operator into the text "null", so a device without a SIM
        // falls to default instead of throwing in the switch.
        switch (String.valueOf(tm.getSimOperator())) {
            case "46000": case "46002": case "46007":
                cardId = 1;
                break;
            case "46003": case "46005": case "46011":
                cardId = 4;
                break;
            default:
                // The reset matters because cardId is static and outlives one onCreate; the tests
                // rerun onCreate with another SIM and expect 0 here.
                cardId = 0;
                break;
        }
    }
}
