/*
 * Robolectric tests that start the game as Android would, then drive cutfruit through its static
 * JniCall entry point and its callbacks. Outcomes are read back from log lines under fixed tags,
 * because the game and the stub SDKs log instead of reaching native code. GameInterface, EgamePay
 * and StatSdk are swapped for Mockito static mocks inside try-with-resources blocks. Shared state
 * carries over between steps: the static cardId, the singleton GL view and ShadowLog, which tests
 * clear before each stage they check. launch must come before any JniCall.
 */
package com.zenranix.cutfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.fy.stat.StatSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class cutfruitTest
{
    /**
     * OTHER matches no case in MyApplication's switch, so it selects cardId 0.
     */
    private static final String CHINA_MOBILE = "46000", CHINA_TELECOM = "46003", OTHER = "46001";

    /** Starts the app as Android does, on a SIM of the given carrier: MyApplication, then cutfruit. */
    private static cutfruit launch(String simOperator) {
        Application app = RuntimeEnvironment.getApplication();
        // The SIM operator is set first because Robolectric has already run Application.onCreate
        // without one, so onCreate is called again by hand to read it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        app.onCreate();
        return Robolectric.buildActivity(cutfruit.class).setup().get();
    }

    /** What the given tag logged; tag cocos2dcpp is what reached the native side. */
    private static List<String> logs(String tag) {
        // Work the game posts to the main looper would otherwise not have logged yet when the
        // lines are read.
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * doBilling answers synchronously by calling its sixth argument, the callback, with the given
     * state. The caller must close the mock, because Mockito refuses a second static mock of the
     * same class on one thread.
     */
    private static MockedStatic<GameInterface> gameInterfaceAnswering(int state) {
        MockedStatic<GameInterface> billing = mockStatic(GameInterface.class);
        billing.when(() -> GameInterface.doBilling(any(), anyBoolean(), anyBoolean(), any(), any(), any()))
                .thenAnswer(call -> {
                    call.<GameInterface.IPayCallback>getArgument(5).onResult(state, "", null);
                    return null;
                });
        return billing;
    }

    private static void verifyBilled(MockedStatic<GameInterface> billing, String payCode, int times) {
        // Idling first makes sure billing requests posted to the main looper are counted.
        ShadowLooper.idleMainLooper();
        // This fixes the request shape the game must send: both flags true, an empty cpParam and
        // exactly `times` calls with this pay code.
        billing.verify(() -> GameInterface.doBilling(any(), eq(true), eq(true), eq(payCode), eq(""), any()), times(times));
    }

    @Test
    public void startsTheGame() {
        cutfruit game = launch(CHINA_MOBILE);
        assertEquals(1, MyApplication.cardId);
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        assertEquals(view, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        // Reads GameInterface-independent GL state through the private config chooser of
        // GLSurfaceView. It expects setEGLConfigChooser(5, 6, 5, 0, 16, 8): RGB 565, no alpha,
        // 16-bit depth and 8-bit stencil.
        Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
        int[] sizes = {5, 6, 5, 0, 16, 8};
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], sizes[i], (int) ReflectionHelpers.getField(chooser, names[i]));
        assertTrue(logs("test").contains("onCreate"));

        // Each later launch reruns MyApplication.onCreate, so cardId follows the newest SIM.
        launch(CHINA_TELECOM);
        assertEquals(4, MyApplication.cardId);
        launch(OTHER);
        assertEquals(0, MyApplication.cardId);
    }

    @Test
    public void buyingUnpaidReportsPayFail() {
        launch(OTHER);
        // Arguments are action 0 (buy), item 5 and the calling scene. With cardId 0 the test
        // expects exactly one failure line and no success.
        cutfruit.JniCall(0, 5, "MainScene");
        assertEquals(List.of("CallC PayFail"), logs("cocos2dcpp"));
    }

    @Test
    public void buyingOnChinaMobile() {
        launch(CHINA_MOBILE);
        try (MockedStatic<GameInterface> billing = gameInterfaceAnswering(1)) {
            cutfruit.JniCall(0, 5, "MainScene");
            // Item 5 is expected to map to pay code "009" and to bill once.
            verifyBilled(billing, "009", 1);
        }
        assertEquals(List.of("CallC PaySuccess"), logs("cocos2dcpp"));
        // The stats line is expected only after a successful purchase.
        assertTrue(logs("StatSdk").contains("submitPay 2500 登录礼包 0 levle_0 1"));

        ShadowLog.clear();
        try (MockedStatic<GameInterface> billing = gameInterfaceAnswering(2)) {
            cutfruit.JniCall(0, 10, "BigLevelScene");
            // For item 10 from BigLevelScene, a failure is expected to bill "008" twice. It then
            // reports to the scene first and to the generic callback second.
            verifyBilled(billing, "008", 2);
        }
        assertEquals(List.of("CallCBigLevelScene PayFail", "CallC PayFail"), logs("cocos2dcpp"));

        ShadowLog.clear();
        // State 3 is reported as a failure too, so only state 1 counts as paid.
        try (MockedStatic<GameInterface> billing = gameInterfaceAnswering(3)) {
            cutfruit.JniCall(0, 5, "MainScene");
            verifyBilled(billing, "009", 1);
        }
        assertEquals(List.of("CallC PayFail"), logs("cocos2dcpp"));
    }

    @Test
    public void buyingOnChinaTelecom() {
        launch(CHINA_TELECOM);
        Map<String, String> alias = new HashMap<>();
        alias.put("toolsAlias", "TOOL9");
        // Each outcome gets fresh static mocks and a cleared log, so no iteration sees calls from
        // another.
        for (String answer : new String[] {"success", "failed", "cancel"}) {
            ShadowLog.clear();
            try (MockedStatic<EgamePay> egame = mockStatic(EgamePay.class);
                 MockedStatic<GameInterface> billing = gameInterfaceAnswering(2)) {
                // The eq(alias) matcher means the game must pass exactly {toolsAlias=TOOL9} for
                // item 5. Otherwise the mock returns without calling any listener and the
                // assertions fail.
                egame.when(() -> EgamePay.pay(any(), eq(alias), any())).thenAnswer(call -> {
                    EgamePayListener listener = call.getArgument(2);
                    if (answer.equals("success")) listener.paySuccess(alias);
                    else if (answer.equals("failed")) listener.payFailed(alias, -1);
                    else listener.payCancel(alias);
                    return null;
                });
                cutfruit.JniCall(0, 5, "MainScene");
                // Only payFailed is expected to fall back to GameInterface billing, once. The mock
                // answers it with state 2, so the result is still a single PayFail line.
                verifyBilled(billing, "009", answer.equals("failed") ? 1 : 0);
            }
            // The answer serves as the assertion message, so a failure names its iteration.
            assertEquals(answer, List.of(answer.equals("success") ? "CallC PaySuccess" : "CallC PayFail"), logs("cocos2dcpp"));
            assertEquals(answer, answer.equals("success"), logs("StatSdk").contains("submitPay 2500 登录礼包 0 levle_0 1"));
        }
    }

    @Test
    public void reportsPayResults() {
        launch(OTHER);
        // Actions 1 and 2 report success and failure directly, without any billing.
        cutfruit.JniCall(1, 0, "MainScene");
        cutfruit.JniCall(2, 0, "MainScene");
        assertEquals(List.of("CallC PaySuccess", "CallC PayFail"), logs("cocos2dcpp"));
    }

    @Test
    public void startsTheSdkOncePerActivity() {
        launch(OTHER);
        cutfruit.JniCall(3, 0, "");
        cutfruit.JniCall(3, 0, "");
        // Two init requests each log "initSDK", but the SDK start line appears only for the first
        // on this activity.
        assertEquals(List.of("initSDK", "initSDK SdkInit", "initSDK"), logs("do"));
    }

    @Test
    public void adSlotsOnlyLog() {
        launch(OTHER);
        // Clearing drops the startup lines so that only the two calls below are compared.
        ShadowLog.clear();
        cutfruit.JniCall(11, 0, "");
        cutfruit.JniCall(12, 0, "");
        // Each call is expected to log action, value and text joined by spaces, followed later by
        // a "pay" line. Nothing may reach native code.
        assertEquals(List.of("11 0 ", "12 0 ", "pay", "pay"), logs("test"));
        assertEquals(List.of(), logs("cocos2dcpp"));
    }

    @Test
    public void exitAsksFirst() {
        launch(OTHER);
        // Not mocked here, so the GameInterface stub's dialog appears.
        cutfruit.JniCall(13, 0, "");
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of(), logs("Cocos2dxHelper"));
        // Cancel must neither end the engine nor kill the process; ShadowProcess only records
        // kills.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The static exit() leads to the same dialog; here Exit must call end and then kill the
        // process.
        cutfruit.exit();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("end"), logs("Cocos2dxHelper"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void answersNativeQuestions() {
        launch(OTHER);
        // The StatSdk stub reports uiShowStatus 0 and true for both normal checks.
        assertFalse(cutfruit.isAuditVersion());
        assertTrue(cutfruit.showExitUI());
        assertTrue(cutfruit.isClearWord());
        assertTrue(cutfruit.isSwitchForkhook());
        assertFalse(cutfruit.isSwitchSureBtn());
        assertFalse(cutfruit.isPopup());
        assertEquals(List.of(), logs("cocos2dcpp"));

        // In this mock uiShowStatus is 1 and the unstubbed boolean checks return Mockito's default
        // false. All four switches are expected to flip, and a colour change is expected to reach
        // native code.
        StatSdk other = mock(StatSdk.class);
        when(other.uiShowStatus()).thenReturn(1);
        try (MockedStatic<StatSdk> stat = mockStatic(StatSdk.class)) {
            stat.when(StatSdk::getInstance).thenReturn(other);
            assertFalse(cutfruit.isClearWord());
            assertFalse(cutfruit.isSwitchForkhook());
            assertTrue(cutfruit.isSwitchSureBtn());
            assertTrue(cutfruit.isPopup());
            assertEquals(List.of("changeColor 255 165 0 65"), logs("cocos2dcpp"));

            // A throwing getInstance must be caught, and the same answers as with the default stub
            // are expected.
            stat.when(StatSdk::getInstance).thenThrow(new IllegalStateException("StatSdk down"));
            assertTrue(cutfruit.isClearWord());
            assertTrue(cutfruit.isSwitchForkhook());
            assertFalse(cutfruit.isSwitchSureBtn());
            assertFalse(cutfruit.isPopup());
        }
    }

    @Test
    public void helpersForNativeCode() {
        String random = cutfruit.genRandoomString("ab", 20);
        assertTrue(random, random.matches("[ab]{20}"));
        // Bounds of zero or below are expected to give 0 instead of failing.
        assertEquals(0, cutfruit.randSafeInt(0));
        assertEquals(0, cutfruit.randSafeInt(-3));
        assertTrue(cutfruit.getDateTimeStr().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(cutfruit.getDateTimeStr("yyyyMMdd", "HH").matches("\\d{8}"));
    }

    @Test
    public void notifiesScenes() {
        cutfruit game = launch(OTHER);
        // Each callback is expected to log its scene prefix followed by the argument.
        game.CallCSuccess("a");
        game.CallCBigLevelSceneSuccess("b");
        game.CallCGameSceneSuccess("c");
        game.CallCMainSceneSuccess("d");
        assertEquals(List.of("CallC a", "CallCBigLevelScene b", "CallCGameScene c", "CallCMainScene d"), logs("cocos2dcpp"));
    }

    @Test
    public void volumeKeysMoveTheMusicStream() {
        cutfruit game = launch(OTHER);
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5, each volume key must move the music stream by exactly one step and report
        // the key as handled. Back is also handled but leaves the volume alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
