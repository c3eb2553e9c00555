package com.zenranix.cutfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class cutfruitTest
{
    private static final String CHINA_MOBILE = "46000", CHINA_TELECOM = "46003", OTHER = "46001";

    /** Starts the app as Android does, on a SIM of the given carrier: MyApplication, then cutfruit. */
    private static cutfruit launch(String simOperator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        app.onCreate();
        return Robolectric.buildActivity(cutfruit.class).setup().get();
    }

    /** What the given tag logged; tag cocos2dcpp is what reached the native side. */
    private static List<String> logs(String tag) {
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startsTheGame() {
        cutfruit game = launch(CHINA_MOBILE);
        assertEquals(1, MyApplication.cardId);
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        assertEquals(view, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        for (String[] size : new String[][] {{"mRedSize", "5"}, {"mGreenSize", "6"}, {"mBlueSize", "5"},
                {"mAlphaSize", "0"}, {"mDepthSize", "16"}, {"mStencilSize", "8"}})
            assertEquals(size[0], Integer.parseInt(size[1]), (int) ReflectionHelpers.getField(chooser, size[0]));
        assertTrue(logs("test").contains("onCreate"));

        launch(CHINA_TELECOM);
        assertEquals(4, MyApplication.cardId);
        launch(OTHER);
        assertEquals(0, MyApplication.cardId);
    }
}
