// Stand-in for the GameInterface billing SDK, which is not part of this project. It charges
// nothing: every purchase is answered with state 2, failed.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface
{
    public interface IPayCallback {
        void onResult(int state, String data, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();
        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
        Log.d("GameInterface", "initializeApp");
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String payCode,
                                 String cpParam, IPayCallback callback) {
        Log.d("GameInterface", "doBilling " + payCode + ": unpaid");
        // The callback runs at once on the caller's thread and ignores useSms, repeated and
        // cpParam. The real SDK answers only after its own payment prompt.
        callback.onResult(2, payCode, null);
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }
}
