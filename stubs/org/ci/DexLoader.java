// Stand-in for the DexLoader library, which is not part of this project.
package org.ci;

import android.content.Context;
import android.util.Log;

public class DexLoader
{
    public static void initLoader(Context context) {
        Log.d("DexLoader", "initLoader");
    }

    public static void invokeStart() {
        Log.d("DexLoader", "invokeStart");
    }

    public static void invokeReport(int state, String data) {
        Log.d("DexLoader", "invokeReport " + state + " " + data);
    }
}
