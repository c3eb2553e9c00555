// Stand-in for the EgamePay billing SDK, which is not part of this project. It charges nothing:
// every purchase is answered through payFailed.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay
{
    public static void init(Activity activity) {
        Log.d("EgamePay", "init");
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.d("EgamePay", "pay " + params + ": unpaid");
        listener.payFailed(params, -1);
    }
}
