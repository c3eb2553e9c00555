/*
 * Hosts a Cocos2d-x game and bridges its native code to the billing and stats libraries. Native
 * code calls JniCall, which posts a message to the main-thread handler. The handler starts a
 * purchase, reports its result, initialises state or exits. pay records the item and, by
 * MyApplication.cardId, bills through EgamePay, GameInterface or the sdk_pay fallback. Their
 * callbacks re-enter JniCall with code 1 or 2, and results reach native code on the GL thread
 * through queueEvent. item_id and m_which_Scene hold one purchase across this round trip, so a
 * second pay call before the first finishes overwrites them.
 */
package com.zenranix.cutfruit;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.fy.stat.StatSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mm.api.android.MMApi;

import org.ci.DexLoader;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class cutfruit extends Cocos2dxActivity
{
    /**
     * Scene name taken from the latest code-0 message; every later JniCall in the purchase passes
     * it along unchanged.
     */
    private String m_which_Scene = "";

    /**
     * Assigned in onCreate; JniCall, exit and the UI-status helpers dereference it, so they must
     * not run before onCreate.
     */
    static cutfruit mInstance;
    private boolean isFree = false;
    /**
     * Built during field initialisation, so it is bound to the looper of the thread creating the
     * activity. Codes: 0 starts a purchase, 1 reports success, 2 reports failure, 3 runs initSDK,
     * 11 and 12 run Guangao, 13 exits; any other code is ignored.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(Thread.currentThread().isInterrupted())
            {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case 0:
                {
                    // For code 0 the scene name must be non-null, since toString is called on it.
                    m_which_Scene = msg.obj.toString();
                    pay(msg.arg1);
                    break;
                }
                case 1:
                {
                    paySuccess();
                    // paySuccess reads item_id synchronously before this reset, because
                    // CallCSuccess and CallCBigLevelSceneSuccess capture only the event string.
                    item_id = 0;
                    break;
                }
                case 2:
                {
                    payFail(msg.arg1);
                    item_id = 0;

                    break;
                }
                case 3:
                    {
                    	initSDK();
                    	break;
                    }
                case 11:
                    	Guangao(4);
            			break;
            	case 12:
            		Guangao(4);
            		break;
                	case 13: {
                    exit();
                }
                    break;
            	default:
            		 break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Parallel tables indexed by item id 1..10, with index 0 as an empty slot. For example, item 3
     * maps to "复活", code "003", alias "TOOL3" and amount 600.
     */
    private static String[] payProduct  = {"","双倍积分","弹簧刀","复活","道具礼包",
                                           "登录礼包","水果刀","延时闹钟","鲜果盛宴","新手礼包","解除全部关卡"};
    private static String[] payCode_migu = {"","002","007","003","001","009","006","005","004","010","008"};
    private static String[] payCode_egame = {"","TOOL2","TOOL7","TOOL3","TOOL1","TOOL9","TOOL6","TOOL5","TOOL4","TOOL10","TOOL8"};
    private static int payMoney[] = { 0, 1000, 1500, 600, 2000, 2500, 1000, 800, 800, 10, 800 };


    /**
     * Implemented in the cocos2dcpp library loaded by the static block. The CallC* wrappers below
     * queue these calls on the GL view, while isClearWord calls changeColor directly on its
     * caller's thread.
     */
    public native void CallCMainScene(String buff);
    public native void CallCGameScene(String buff);
    public native void CallCBigLevelScene(String buff);
    public native void CallC(String s);
    public native void changeColor(int r, int g, int b, int a);


    /**
     * Posts to the handler so native callers never touch billing directly. what is the message
     * code, itemId the item index (1..10) and sceneName the scene name stored in m_which_Scene.
     */
    public static void JniCall(int what,int itemId,String sceneName)
    {
        Log.d("test",what+" "+itemId+" "+sceneName);

        Message msg = new Message();
        msg.what = what;
        msg.arg1 = itemId;
        msg.obj = sceneName;
        mInstance.handler.sendMessage( msg );


    }
    public static boolean isAuditVersion()
    {
        Log.d("test","isAuditVersion");
        return false;
    }
    private void showNoads()
    {

    }
    /**
     * Item 10 ("解除全部关卡") notifies both the big-level scene and the general CallC hook; every other
     * item notifies only CallC.
     */
    public void paySuccess() {
        if(item_id == 10){
            CallCBigLevelSceneSuccess("PaySuccess");
            CallCSuccess("PaySuccess");
        }else {
            CallCSuccess("PaySuccess");
        }
    }
    public void payFail(int errorcode) {
        Log.d("test","pay fail "+item_id);
        if(item_id == 10)
        {
            CallCBigLevelSceneSuccess("PayFail");
            CallCSuccess("PayFail");
        }else {
            CallCSuccess("PayFail");
        }
    }

    /**
     * Zero while no purchase is running; set by pay and cleared by the handler after code 1 or 2.
     */
    private int item_id=0;
    public void pay(int id)
	{

        Log.d("test","pay id "+id+" "+isFree);
        this.item_id=id;

        // In free mode no billing library is called; success is posted straight back as code 1.
        if(isFree) {
            JniCall(1  ,item_id,m_which_Scene);
        }
        else {
            // Billing requests are started on the UI thread whichever thread called pay.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Channel 4 uses EgamePay, channel 1 uses GameInterface, and any other value
                    // goes straight to sdk_pay.
                    switch (MyApplication.cardId) {
                        case 4:{
                            final HashMap<String, String> payParams = new HashMap<String, String>();
                            // The Egame request is keyed by alias, so item 2 is sent as "TOOL2".
                            payParams.put("toolsAlias", payCode_egame[item_id]);
                            EgamePayListener payListener = new EgamePayListener() {
                                @Override
                                public void paySuccess(Map<String, String> params) {
                                    JniCall(1, item_id,m_which_Scene);
                                    try {
                                        // Success has already been posted before this report, so
                                        // an exception from StatSdk is only printed and does not
                                        // change the result.
                                        StatSdk.getInstance().submitPay(mInstance, payMoney[item_id], payProduct[item_id], "0", "levle_"+0, "1");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
        
                                @Override
                                public void payFailed(Map<String, String> params, int errorCode) {
                                    // An Egame failure is not reported yet; the same item is
                                    // retried once through GameInterface billing. Cancelling, by
                                    // contrast, is reported as failure at once.
                                    sdk_pay();
                                }
        
                                @Override
                                public void payCancel(Map<String, String> params) {
                                    JniCall(2, item_id,m_which_Scene);
                                }
                            };
                            // invokeStart precedes every billing request in this class, and the
                            // GameInterface callbacks call invokeReport with the returned state.
                            DexLoader.invokeStart();
                            EgamePay.pay(mInstance, payParams, payListener);
                            break;
                        }
                        case 1: {
                            String payCode = payCode_migu[item_id];
                            GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

                                // State 1 is success, state 2 retries through sdk_pay, and any
                                // other state is reported as failure.
                                public void onResult(final int state, String data,final Object obj) {
                                    DexLoader.invokeReport(state, data);
                                    // The result is handled on the GL thread, and JniCall then
                                    // hands it back to the main-thread handler.
                                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(state == 1) {
                                                JniCall(1, item_id,m_which_Scene);
                                                try
                                                {
                                                    StatSdk.getInstance().submitPay(mInstance, payMoney[item_id], payProduct[item_id], "0", "levle_" + 0, "1");
                                                }   catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                                Log.e("test", "pay SUCCESS");
                                            }
                                            else if(state == 2) {
                                                sdk_pay();
                                            } else {
                                                JniCall(2, item_id,m_which_Scene);
                                                Log.e("test", "pay fail");
                                            }
                                        }
                                    });

                                }
                            };
                            DexLoader.invokeStart();
                            GameInterface.doBilling(mInstance, true, true, payCode, "", payCallback);
                            break;
                        }
                        default: {
                            sdk_pay();
                            break;
                        }
                    }

                }
            });

        }
	}
    /**
     * Same GameInterface request as channel 1 of pay, but here state 2 reports failure instead of
     * retrying. That ends the fallback chain after one more attempt.
     */
    public void sdk_pay(){
        String payCode = payCode_migu[item_id];
        GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

            public void onResult(final int state, String data,final Object obj) {
                DexLoader.invokeReport(state, data);
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if(state == 1) {
                            JniCall(1, item_id,m_which_Scene);
                            try
                            {
                                StatSdk.getInstance().submitPay(mInstance, payMoney[item_id], payProduct[item_id], "0", "levle_" + 0, "1");
                            }   catch(Exception e){
                                e.printStackTrace();
                            }
                            Log.e("test", "pay SUCCESS");
                        }
                        else if(state == 2) {
                            JniCall(2, item_id,m_which_Scene);
                            Log.e("test", "pay fail");
                        } else {
                            JniCall(2, item_id,m_which_Scene);
                            Log.e("test", "pay fail");
                        }
                    }
                });

            }
        };
        DexLoader.invokeStart();
        GameInterface.doBilling(mInstance, true, true, payCode, "", payCallback);
    }


    /**
     * Defers the native notification to the GL thread; event is final so the runnable can capture
     * it. The three wrappers below follow the same pattern for their scene callbacks.
     */
    public void  CallCSuccess(final String event)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                CallC(event);
            }
        });
    }
    public void  CallCBigLevelSceneSuccess(final String event)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                CallCBigLevelScene(event);
            }
        });
    }
    public void  CallCGameSceneSuccess(final String event)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                CallCGameScene(event);
            }
        });
    }
    public void  CallCMainSceneSuccess(final String event)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                CallCMainScene(event);
            }
        });
    }

	
    /**
     * mInstance is set before the loader and billing libraries are initialised, and before any
     * native call can reach JniCall.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatSdk.getInstance().setDebug(false);
        StatSdk.getInstance().init(this);
        mInstance = this;
        DexLoader.initLoader(mInstance);
        GameInterface.initializeApp(mInstance);
        MMApi.initializeRP( this, "lijie" );
        EgamePay.init(this);
        DexLoader.initLoader(this);

        Log.d("test","onCreate");
    }
    /**
     * Shows the GameInterface exit dialog on the UI thread. Confirming ends the Cocos2d-x engine
     * and then terminates the process; cancelling does nothing.
     */
    public static void exit()
    {

        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameInterface.exit(mInstance, new GameInterface.GameExitCallback() {
                    @Override
                    public void onConfirmExit() {
                        Cocos2dxHelper.end();
                        Cocos2dxHelper.terminateProcess();
                    }
                    @Override
                    public void onCancelExit() {
                    }
                });
            }
        });
    }

	public void Guangao(int id){
        Log.d("test","pay");
    }
	/**
	 * The _has_initsdk flag makes repeated code-3 messages return early, so the body runs only
	 * once per activity instance.
	 */
	public void initSDK(){
    	Log.e("do", "initSDK");
    	if(_has_initsdk){
    		return;
    	}
    	_has_initsdk = true;
    	try{
    	    Log.e("do", "initSDK SdkInit");
    	}catch ( Exception e )
    	{
    		Log.e("do", "initSDK fail");
    	}
    }
	public Cocos2dxGLSurfaceView onCreateView(){
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    static {
        // Runs when the class loads, so the native methods are bound before onCreate can reach
        // them.
        System.loadLibrary("cocos2dcpp");
    }
    private boolean m_is_click = false;
    private boolean m_enterGame = false;
    private boolean _has_initsdk = false;

    private int dayRestraintNum = 9 ;
    private int AdsRestraintNum = 49;
    private int nowPayTimes = 9;


    public static boolean showExitUI()
    {
        return true;
    }

    private boolean isAdsRestraint()
    {
        Log.d("test","isAdsRestraint");
        return true;
    }
    private void setAdsNum(int num)
    {
        Log.d("test","setAdsNum");
    }
    private boolean getsetAdsShow()
    {
        Log.d("test","getsetAdsShow");
        return false;
    }
    private void setAdsShow(boolean show)
    {
        Log.d("test","setAdsShow");
    }

    /**
     * Volume keys move the music stream by one step and show the system volume UI. The method
     * returns true for every key code, so the superclass never receives any key, the back key
     * included.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
                break;

            default:
                break;
        }

        return true;
    }

    private boolean is_at_gameing = false;
    /**
     * Shared by randSafeInt across all callers; last_seed remembers the millisecond used for the
     * last reseed.
     */
    public static long last_seed = 0;
    public static Random rand = new Random();
    /**
     * Builds size characters drawn from chars; size 0 or less yields "". An empty chars with a
     * positive size reaches charAt(0) and throws.
     */
    public static String genRandoomString(String chars, int size)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0 ; i < size ; i++)
            buffer.append(chars.charAt(randSafeInt(chars.length())));
        return buffer.toString();
    }

    /**
     * Returns 0 when max is 0 or negative, otherwise a value in 0..max-1. rand is reseeded
     * whenever the clock has moved to a new millisecond, so calls within one millisecond continue
     * a single sequence.
     */
    public static int randSafeInt(int max)
    {
        if (max <= 0)
            return 0;
        long seed = System.currentTimeMillis();
        if (seed != last_seed)
        {
            last_seed = seed;
            rand.setSeed(seed);
        }
        return rand.nextInt(max);
    }

    /**
     * Only the first pattern is used and any extra ones are ignored. With no argument the current
     * time is formatted as "yyyy-MM-dd HH:mm:ss", and getDateTimeStr("HH:mm") gives only hour and
     * minute.
     */
    public static String getDateTimeStr(String ...patterns)
    {
        String fmts = "yyyy-MM-dd HH:mm:ss";
        if (patterns.length > 0)
            fmts = patterns[0];
 
        SimpleDateFormat fmt = new SimpleDateFormat(fmts);
        return fmt.format(new Date());
    }
    /**
     * Returns true when uiShowStatus is 0 or when the call throws. Any other status returns false
     * and first sets the colour to (255, 165, 0, 65).
     */
    public static boolean isClearWord(){
        boolean isClear = true;
        try {
            int status = StatSdk.getInstance().uiShowStatus();
            if(status == 0){
                 isClear = true;
            }else{
                 isClear = false;
                mInstance.changeColor(255, 165, 0, 65);
            }
            Log.d("test", "isClearWord " + isClear);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isClear;
    }
    /**
     * Same status test as isClearWord but without the colour change; it also defaults to true on
     * exception.
     */
    public static boolean isSwitchForkhook(){
          boolean isClear =true;
          try{
              int status = StatSdk.getInstance().uiShowStatus();
              if(status == 0){
                  isClear = true;
              }else{
                 isClear =false;
              }
              Log.d("test","isSwitchForkhook " + isClear);
          }catch (Exception e){
              e.printStackTrace();
          }
          return isClear;
    }
    /**
     * Inverse of isUITouchNormal, and false if the call throws.
     */
    public static boolean isSwitchSureBtn(){
         boolean status = false;
         try{
             if(StatSdk.getInstance().isUITouchNormal()){
                status = false;
             }else{
                status = true;
             }
            Log.d("test","isSwitchSureBtn " + status);
         }catch (Exception e){
             e.printStackTrace();
         }
        return status;
    }
    /**
     * Inverse of isUIFeeNormal, and false if the call throws.
     */
    public static boolean isPopup(){
       boolean isPopup = false;
       try{
            if(StatSdk.getInstance().isUIFeeNormal()){
                 isPopup = false;
            }else{
                 isPopup = true;
            }
            Log.d("test","isPopup " + isPopup);
       }catch (Exception e){
             e.printStackTrace();
       }
       return isPopup;
    }
    /**
     * Every activity result is dropped without being forwarded to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

}
