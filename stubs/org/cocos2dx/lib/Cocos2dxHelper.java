// Stand-in for cocos2d-x's Cocos2dxHelper; the engine is not part of this project.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper
{
    public static void end() {
        // Only logs; cocos2d-x's end() stops music and sound effects.
        Log.d("Cocos2dxHelper", "end");
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
