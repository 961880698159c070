/*
 * Runs the native cocos2d-x game and connects it to Android services: in-app billing, rewarded
 * video and offer-wall ads, analytics sessions, Play Games sign-in, achievements and leaderboards,
 * a web overlay, a full-screen video and barcode files. Native code calls the public static
 * methods. These reach the single activity through m_Activity, which onCreate sets, and most of
 * them move to the UI thread with runOnUiThread. Results go back through the private native
 * methods. A purchase goes onPurchaseGem, handler, requestPurchaseSKU, the finish listener,
 * BuyGemData, then onCompletePurchase, and finally responseSaveGameServ, which consumes mPurchase.
 */
package com.renlalia.gemknights;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.liveops.IgawLiveOps;
import com.renlalia.android.gcm.GCMRegister;
import com.renlalia.gemknights.basegameutils.BaseGameUtils;
import com.renlalia.gemknights.util.IabHelper;
import com.renlalia.gemknights.util.IabResult;
import com.renlalia.gemknights.util.Inventory;
import com.renlalia.gemknights.util.Purchase;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The activity is itself the ad listener and the Play services connection callback, so onCreate
 * and onResume pass "this" to those SDKs instead of separate listener objects.
 */
public class pnn2 extends Cocos2dxActivity implements IUnityAdsListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    static {
        // The static initializer loads the native library before any instance exists, so every
        // native method declared below can be bound on its first call.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * encodeAsBitmap uses these opaque ARGB colours, painting set barcode modules black and unset
     * ones white.
     */
    private final static int WHITE = 0xFFFFFFFF;
    private final static int BLACK = 0xFF000000;
    /**
     * These are Message.what codes that onCompletePurchase posts to handler. They sit above the
     * product indices 1 to 16 so that one switch in handleMessage can tell purchase requests apart
     * from save results.
     */
    static final int GSR_SUCCESS = 100;
    static final int GSR_FAIL = 101;

    static final String TAG = "pnn2";
    static final String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
    static final String GAME_TYPE = "13";

    /**
     * Request code passed to launchPurchaseFlow. onActivityResult hands every result to mHelper,
     * which recognises its own purchase result by this code.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Request code given to the sign-in resolution. onActivityResult matches it to reset the
     * sign-in flags and reconnect.
     */
    private static final int RC_SIGN_IN = 9001; // 구글 플러스 관련
    /**
     * Request code for the achievements and leaderboards screens. No result handling in this class
     * checks it.
     */
    private static final int RC_UNUSED = 5001;

    /**
     * Each product id pairs with the CSM_ index of the same suffix in three places:
     * requestPurchaseSKU, the purchase listener and the inventory listener. Changing one id means
     * changing all three.
     */
    static final String SKU_GEM27 = "dlgem_0";
    static final String SKU_GEM45 = "dlgem_1";
    static final String SKU_GEM90 = "dlgem_2";
    static final String SKU_GEM300 = "dlgem_3";
    static final String SKU_GEM520 = "dlgem_4";
    static final String SKU_GEM1100 = "dlgem_5";
    
    /**
     * Gift product ids follow the same pairing as the gem ids above. The inventory listener checks
     * them only after all six gem ids.
     */
    static final String SKU_GIFT27 = "dlgift_0";
    static final String SKU_GIFT45 = "dlgift_1";
    static final String SKU_GIFT90 = "dlgift_2";
    static final String SKU_GIFT300 = "dlgift_3";
    static final String SKU_GIFT520 = "dlgift_4";
    static final String SKU_GIFT1100 = "dlgift_5";

    /**
     * These indices are shared with native code. onPurchaseGem receives them, and BuyGemData or
     * ClearGemData get them back. Gems use 1 to 6 and gifts use 11 to 16; all of them must differ
     * from GSR_SUCCESS and GSR_FAIL.
     */
    static final int CSM_GEM27 = 1;
    static final int CSM_GEM45 = 2;
    static final int CSM_GEM90 = 3;
    static final int CSM_GEM300 = 4;
    static final int CSM_GEM520 = 5;
    static final int CSM_GEM1100 = 6;
    
    static final int CSM_GIFT27 = 11;
    static final int CSM_GIFT45 = 12;
    static final int CSM_GIFT90 = 13;
    static final int CSM_GIFT300 = 14;
    static final int CSM_GIFT520 = 15;
    static final int CSM_GIFT1100 = 16;

    /**
     * Created in onCreate on the UI thread. It is static so native-side callers can post to it,
     * and it is null until onCreate runs, so onPurchaseGem or onCompletePurchase would throw
     * before then.
     */
    public static Handler handler;

    /**
     * Holds the game's content view while the video layout replaces it. A non-null value means a
     * video is on screen, and onPause, onResume and stopVideo all test this.
     */
    private FrameLayout m_GameView = null;
    /**
     * Playback position in milliseconds, saved by onPause and read then reset to zero by onResume.
     */
    private int m_StopPosition = 0;

    /**
     * Set in onCreate and set to null in onDestroy. The listeners check for null so that callbacks
     * arriving after disposal do nothing.
     */
    IabHelper mHelper;
    /**
     * Holds only one purchase awaiting consumption. Both listeners set it before their native
     * call, and responseSaveGameServ consumes it. A second purchase before the native answer
     * replaces the first.
     */
    Purchase mPurchase;

    // 구글 플러스 관련
    Person currentPerson;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a sign-in resolution is in progress, so that onConnectionFailed does not start a
     * second one; onActivityResult clears it.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first connection failure start sign-in without a button press. onConnectionFailed
     * clears it on first use, and nothing sets it again.
     */
    private boolean mAutoStartSignInflow = true;
    /**
     * Set by googlePlusLogin so that the connection failure that follows a user request still
     * starts the resolution.
     */
    private boolean mSignInClicked = false;
    /**
     * Developer payload attached to each purchase request. It is empty until native code calls
     * setPayload.
     */
    private static String m_szPayload = "";

    /**
     * Runs once after billing setup in onCreate. It checks owned products in a fixed order, gems
     * 27 to 1100 then gifts 27 to 1100, and passes only the first owned one to ClearGemData. For
     * example, owning dlgem_2 and dlgift_0 sends only index 3 (CSM_GEM90); the gift stays owned
     * until a later start.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // A failed query only logs. No retry is scheduled, so unconsumed purchases wait for
            // the next launch.
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                    // This variable is reused for each lookup. getPurchase gives null for a
                    // product that is not owned, which sends control to the next product in the
                    // chain.
                    Purchase GemPurchase = null;

            // dlgem 상품 처리
            GemPurchase = inventory.getPurchase(SKU_GEM27);
            // Because verifyDeveloperPayload accepts every purchase, ownership alone decides this
            // branch. mPurchase must be set before the native call, since a later
            // onCompletePurchase(true) makes responseSaveGameServ consume whatever mPurchase
            // holds.
            if (GemPurchase != null && verifyDeveloperPayload(GemPurchase)) { // Gem
                Log.d(TAG, "We have Gem. Try saving Server....");
                mPurchase = GemPurchase;
                ClearGemData(CSM_GEM27, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                        GemPurchase.getDeveloperPayload(), GemPurchase.getPurchaseTime()); // 서버에

            } else {
                // 아이템 거래 목록 중 Gem가 없음.
                GemPurchase = inventory.getPurchase(SKU_GEM45);
                if (GemPurchase != null
                        && verifyDeveloperPayload(GemPurchase)) { // Gem
                    Log.d(TAG, "We have Gem. Try saving Server....");
                    mPurchase = GemPurchase;
                    ClearGemData(CSM_GEM45, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                            GemPurchase.getDeveloperPayload(), GemPurchase.getPurchaseTime()); // 서버에

                } else {
                    // 아이템 거래 목록 중 Gem가 없음.
                    GemPurchase = inventory.getPurchase(SKU_GEM90);
                    if (GemPurchase != null
                            && verifyDeveloperPayload(GemPurchase)) { // Gem
                        Log.d(TAG, "We have Gem. Try saving Server....");
                        mPurchase = GemPurchase;
                        ClearGemData(CSM_GEM90, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                GemPurchase.getDeveloperPayload(),
                                GemPurchase.getPurchaseTime()); // 서버에

                    } else {
                        // 아이템 거래 목록 중 Gem가 없음.
                        GemPurchase = inventory.getPurchase(SKU_GEM300);
                        if (GemPurchase != null
                                && verifyDeveloperPayload(GemPurchase)) { // Gem
                            Log.d(TAG, "We have Gem. Try saving Server....");
                            mPurchase = GemPurchase;
                            ClearGemData(CSM_GEM300, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                    GemPurchase.getDeveloperPayload(),
                                    GemPurchase.getPurchaseTime()); // 서버에

                        } else {
                            // 아이템 거래 목록 중 Gem가 없음.
                            GemPurchase = inventory.getPurchase(SKU_GEM520);
                            if (GemPurchase != null
                                    && verifyDeveloperPayload(GemPurchase)) { // Gem
                                Log.d(TAG,
                                        "We have Gem. Try saving Server....");
                                mPurchase = GemPurchase;
                                ClearGemData(CSM_GEM520, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                        GemPurchase.getDeveloperPayload(),
                                        GemPurchase.getPurchaseTime()); // 서버에

                            } else {
                                // 아이템 거래 목록 중 Gem가 없음.
                                GemPurchase = inventory.getPurchase(SKU_GEM1100);
                                if (GemPurchase != null
                                        && verifyDeveloperPayload(GemPurchase)) { // Gem
                                    Log.d(TAG,
                                            "We have Gem. Try saving Server....");
                                    mPurchase = GemPurchase;
                                    ClearGemData(CSM_GEM1100, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                            GemPurchase.getDeveloperPayload(),
                                            GemPurchase.getPurchaseTime()); // 서버에

                                } else {
                                	 // Gift products are reached only when none of the six gem
                                	 // products is owned.
                                	 GemPurchase = inventory.getPurchase(SKU_GIFT27);
                                     if (GemPurchase != null
                                             && verifyDeveloperPayload(GemPurchase)) { // Gem
                                         Log.d(TAG,
                                                 "We have Gem. Try saving Server....");
                                         mPurchase = GemPurchase;
                                         ClearGemData(CSM_GIFT27, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                                 GemPurchase.getDeveloperPayload(),
                                                 GemPurchase.getPurchaseTime()); // 서버에

                                     } else {
                                         GemPurchase = inventory.getPurchase(SKU_GIFT45);
                                         if (GemPurchase != null
                                                 && verifyDeveloperPayload(GemPurchase)) { // Gem
                                             Log.d(TAG,
                                                     "We have Gem. Try saving Server....");
                                             mPurchase = GemPurchase;
                                             ClearGemData(CSM_GIFT45, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                                     GemPurchase.getDeveloperPayload(),
                                                     GemPurchase.getPurchaseTime()); // 서버에

                                         } else {
                                             GemPurchase = inventory.getPurchase(SKU_GIFT90);
                                             if (GemPurchase != null
                                                     && verifyDeveloperPayload(GemPurchase)) { // Gem
                                                 Log.d(TAG,
                                                         "We have Gem. Try saving Server....");
                                                 mPurchase = GemPurchase;
                                                 ClearGemData(CSM_GIFT90, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                                         GemPurchase.getDeveloperPayload(),
                                                         GemPurchase.getPurchaseTime()); // 서버에

                                             } else {
                                                 GemPurchase = inventory.getPurchase(SKU_GIFT300);
                                                 if (GemPurchase != null
                                                         && verifyDeveloperPayload(GemPurchase)) { // Gem
                                                     Log.d(TAG,
                                                             "We have Gem. Try saving Server....");
                                                     mPurchase = GemPurchase;
                                                     ClearGemData(CSM_GIFT300, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                                             GemPurchase.getDeveloperPayload(),
                                                             GemPurchase.getPurchaseTime()); // 서버에

                                                 } else {
                                                     GemPurchase = inventory.getPurchase(SKU_GIFT520);
                                                     if (GemPurchase != null
                                                             && verifyDeveloperPayload(GemPurchase)) { // Gem
                                                         Log.d(TAG,
                                                                 "We have Gem. Try saving Server....");
                                                         mPurchase = GemPurchase;
                                                         ClearGemData(CSM_GIFT520, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                                                 GemPurchase.getDeveloperPayload(),
                                                                 GemPurchase.getPurchaseTime()); // 서버에

                                                     } else{
                                                     	 // Last product in the chain. If it is not owned
                                                     	 // either, nothing reaches native code and mPurchase
                                                     	 // keeps any earlier value.
                                                     	 GemPurchase = inventory.getPurchase(SKU_GIFT1100);
                                                          if (GemPurchase != null
                                                                  && verifyDeveloperPayload(GemPurchase)) { // Gem
                                                              Log.d(TAG,
                                                                      "We have Gem. Try saving Server....");
                                                              mPurchase = GemPurchase;
                                                              ClearGemData(CSM_GIFT1100, GemPurchase.getSignature(), GemPurchase.getOriginalJson(),
                                                                      GemPurchase.getDeveloperPayload(),
                                                                      GemPurchase.getPurchaseTime()); // 서버에

                                                          } 
                                                     	
                                                     }

                                                 }

                                             }

                                         }

                                     }
                                    
                                    
                                }
                            }
                        }
                    }
                }
            }
        }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Receives the result of launchPurchaseFlow. A null purchase, a failed result or a failed
        // payload check returns without telling native code. Only a purchase whose sku matches one
        // of the twelve ids goes further; an unknown sku also ends with nothing done.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            if (purchase == null) {
                Log.d(TAG, "Purchase canceled NULL.");
                return;
            }

            if (result.isFailure()) {
                // Purchase canceled.
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Each branch maps the sku back to its CSM_ index, keeps the purchase for later
            // consumption and passes the receipt fields to BuyGemData. Consumption waits until
            // native code reports its save result through onCompletePurchase, so a product never
            // saved stays owned.
            if (purchase.getSku().equals(SKU_GEM27)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GEM27, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GEM45)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GEM45, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GEM90)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GEM90, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GEM300)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GEM300, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GEM520)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GEM520, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GEM1100)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GEM1100, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            }
            else if (purchase.getSku().equals(SKU_GIFT27)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GIFT27, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GIFT45)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GIFT45, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GIFT90)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GIFT90, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GIFT300)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GIFT300, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GIFT520)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GIFT520, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            } else if (purchase.getSku().equals(SKU_GIFT1100)) {
                // 보석 아이템 구매 성공
                Log.d(TAG, "Purchase is Gem. Starting Gem consumption.");
                // 아이템에 대해서는 Consume(상태 초기화) 코드를 실행한다.
                mPurchase = purchase;
                BuyGemData(CSM_GIFT1100, purchase.getSignature(), purchase.getOriginalJson(),
                        purchase.getDeveloperPayload(), purchase.getPurchaseTime());
                return;
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Last step of the purchase cycle, reached from responseSaveGameServ. It only logs,
        // because the item was already handed over on the native side before consumption was
        // requested.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                Log.d(TAG, "--->" + purchase);

            } else {
                Log.e(TAG, "Error while consuming: " + result);
            }
        }
    };

    /**
     * Set in onCreate. Every static method uses it without a null check, so a native call before
     * onCreate throws NullPointerException.
     */
    static pnn2 m_Activity = null;
    /**
     * The current overlay web view. displayWebView replaces it, and removeWebView or
     * forceRemoveWebView destroy it.
     */
    static WebView m_webView;
    /**
     * True from the time displayWebView creates the view until it is removed. displayWebView
     * checks it to choose between creating a view and calling removeWebView.
     */
    static boolean m_bWebview = false;
    /**
     * Full-screen container laid over the game in onCreate. stopVideo adds it again because
     * setContentView drops it.
     */
    static LinearLayout m_webLayout;
    /**
     * Allowed number of page loads per display. m_nWebviewCurrentCount counts the loads made so
     * far, and removeWebView removes the view once the two are equal.
     */
    static int m_nWebviewCount = 0;
    static int m_nWebviewCurrentCount = 0;
    /**
     * URL that displayWebView loads first and that removeWebView loads again on each repeat.
     */
    static String m_szUrlParam = "";

    /**
     * Must run before a purchase, because requestPurchaseSKU sends whatever value is stored at
     * that moment.
     */
    public static void setPayload(String szPayload) {
        m_szPayload = szPayload;
    }

    /**
     * Encodes the data as a 444 by 140 CODE_128 barcode and writes it as a PNG in the app's files
     * directory. Encoding errors are printed and leave bitmap null, so the compress call throws
     * and the second catch prints that too, and no image is written.
     */
    private void barcode(String barcode_data) {

        Bitmap bitmap = null;

        try {

            bitmap = encodeAsBitmap(barcode_data, BarcodeFormat.CODE_128, 444 , 140);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        try {
            Environment.getExternalStorageDirectory();
            String path = "/data/data/com.renlalia.gemknights/files/";

            // The data itself becomes the file name; for example "1234" gives "1234.png", and
            // encoding the same data again overwrites that file.
            String filename = barcode_data + ".png";

            FileOutputStream outStream =
                new FileOutputStream(new File(path, filename));


            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();


        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Static entry point for native code. It moves the work to the UI thread, where encoding and
     * file writing run synchronously.
     */
    public static void create_barcode(final String szPin){

        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.barcode(szPin);
            }
        });
    }

    /**
     * Returns null when contents is null or when the writer rejects the input with
     * IllegalArgumentException. A WriterException is passed on to the caller.
     */
    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width,
            int img_height) throws WriterException {
    
        if (contents == null) {
    
            return null;
    
        }
    
        Map<EncodeHintType, Object> hints = null;
    
        // Encoding hints are set only when a character above 0xFF is present; otherwise hints
        // stays null and the writer uses its default character set.
        String encoding = guessAppropriateEncoding(contents);
    
        if (encoding != null) {
    
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
    
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
    
        }
    
        MultiFormatWriter writer = new MultiFormatWriter();
    
        BitMatrix result = null;
    
        Bitmap bitmap = null;
    
        try {
    
            // The given width and height are minimum sizes, and the writer may return a larger
            // matrix, so the loops below use the matrix's own dimensions.
            result = writer.encode
    
            (contents, format, img_width, img_height, hints);
    
        } catch (IllegalArgumentException iae) {
    
            return null;
    
        }
    
        int width = result.getWidth();
    
        int height = result.getHeight();
    
        int[] pixels = new int[width * height];
    
        for (int y = 0; y < height; y++) {
    
            // Pixels are stored row by row, so point (x, y) lands at y*width+x; with width 444,
            // point (0, 1) is at index 444.
            int offset = y * width;
    
            for (int x = 0; x < width; x++) {
    
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
    
            }
    
        }
    
        bitmap = Bitmap.createBitmap(width, height,
    
        Bitmap.Config.ARGB_8888);
    
        // An offset of 0 and a stride equal to width match the row layout filled above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    
        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as any character is above 0xFF; otherwise it returns null. Empty
     * input never enters the loop and also returns null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
    
        for (int i = 0; i < contents.length(); i++) {
    
            if (contents.charAt(i) > 0xFF) {
    
                return "UTF-8";
    
            }
    
        }
    
        return null;
    }


    /**
     * These methods are implemented in the library loaded by the static initializer.
     * UnityAdsComplete tells native code whether the rewarded video played to the end.
     */
    private native int UnityAdsComplete(boolean bComplete);

    /**
     * Declared for the native bridge; none of the shown methods calls it.
     */
    private native int GetSoftKeyHeight(int nKeyHeight);

    /**
     * Takes a purchase found by the inventory query at startup. Native code is expected to answer
     * through onCompletePurchase, which decides whether the purchase is consumed.
     */
    private native int ClearGemData(int idx, String signature, String originalJson, String developerPayload, long purchaseTime); // ID

    /**
     * Takes a purchase that has just completed. It carries the same receipt fields as
     * ClearGemData, and the answer comes back through onCompletePurchase.
     */
    private native int BuyGemData(int idx, String signature, String originalJson, String developerPayload, long purchaseTime); // ID

    /**
     * Takes the Play Games player id once the client has connected.
     */
    private native int StartGoogleSignIn(String googlePlusId); // ID

    /**
     * Called from the offer-wall listener set in onCreate when the offer-wall page closes.
     */
    private native int ClosedOfferWall();

    private native void initJNIBridge();

    private native void sendMessageBridge(String gamebillid, String msg,
            String gamemsg);


    

    /**
     * Only stores the value. It takes effect at the next load by displayWebView or removeWebView.
     */
    public static void setWebViewUrlParam(String szUrlParam)
    {
        m_szUrlParam = szUrlParam;
        Log.d(TAG, szUrlParam);
    }



    /**
     * Loads the URL into the current web view on the UI thread. It throws if no view has been
     * created yet.
     */
    public static void updateURL(final String url){
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.loadUrl(url);
            }
        });
    }

    /**
     * Either loads m_szUrlParam again for another round or removes and destroys the view once all
     * loads are used. For example, with a count of 2, displayWebView makes load 1, the first call
     * makes load 2, and the second call removes the view. The return value is m_bWebview as read
     * before the posted runnable runs, so the call that removes the view still returns true.
     */
    public static boolean removeWebView()
    {

        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_nWebviewCurrentCount < m_nWebviewCount)
                {
                    m_webView.loadUrl(m_szUrlParam);
                    m_nWebviewCurrentCount ++;
                }
                else
                {
                    m_bWebview = false;
                    m_webLayout.removeView(m_webView);
                    m_webView.destroy();
                }
            }
        });

        return m_bWebview;
    }

    /**
     * Removes the view whatever loads remain. Setting the current count to the total keeps the two
     * counters consistent with a finished display.
     */
    public static void forceRemoveWebView()
    {
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_nWebviewCurrentCount = m_nWebviewCount;
                m_bWebview = false;
                m_webLayout.removeView(m_webView);
                m_webView.destroy();
            }
        });

    }

    /**
     * Opens the store page for this package through the market scheme. It runs on the calling
     * thread, and startActivity throws ActivityNotFoundException if no app handles the intent.
     */
    public static void OpenMarket()
    {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(android.net.Uri.parse("market://details?id=com.renlalia.gemknights"));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Activity.startActivity(i);
    }

    /*
     * offwall
     */
    public static void ShowOfferWall(){
        // Moves to the UI thread because opening the offer wall starts UI from the activity.
        Log.d(TAG, "Show OfferWall");
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.showOffwall();
            }
        });
    }

    /**
     * Opens the offer wall. Its closing is reported through the listener registered in onCreate.
     */
    public void showOffwall(){
        IgawAdpopcorn.openOfferWall(m_Activity); //오퍼월 호출
    }

    /*
     * unity ads
     */
    public static void ShowUnityAds(){
        // Moves to the UI thread before showing the ad.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.ShowAds();
            }
        });
    }

    /**
     * Shows an ad only when both availability checks pass; otherwise it returns silently and
     * onVideoCompleted never follows. The device id is passed as "sid" in the ad properties.
     */
    public void ShowAds(){
        if(UnityAds.canShow() && UnityAds.canShowAds()){
            HashMap<String, Object> properties = new HashMap<String, Object>();
            Log.d(TAG, "gamersid idx = " + getDeviceId_2());
            
            properties.put("sid", getDeviceId_2()); //로컬 유저 번호나 디바이스 고유 ID를 넣어주면된다
            UnityAds.show(properties); //광고 보여주기, properties에 속성 변경시키고 넘길 수 있다.
        }
    }

    /**
     * Lets native code check whether an ad is available before offering the reward.
     */
    public static boolean CheckUnityAds(){
        if(UnityAds.canShow() && UnityAds.canShowAds()){
            return true;
        }
        else{
            return false;
        }

    }



    @Override
    public void onVideoStarted() {

    }

    /**
     * Ignores the reward key and reports only whether the video was skipped: a skipped video sends
     * false and a watched one sends true.
     */
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        if(skipped){
            Log.d(TAG, "Video was skipped!");
            UnityAdsComplete(false);
        }
        else{
            UnityAdsComplete(true);
        }
    }

    @Override
    public void onFetchCompleted() {
        //광고 준비 완료
    }

    @Override
    public void onFetchFailed() {
        //로딩 실패
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /*
     * adbrix
     */
    public static void adbrixfirst(final String szAct){
        // The adbrix methods log the action name and pass it unchanged to the analytics call with
        // the same meaning.
        Log.d(TAG,szAct);
        IgawAdbrix.firstTimeExperience(szAct);

    }

    public static void adbrixretention(final String szAct){
        Log.d(TAG, szAct);
        IgawAdbrix.retention(szAct);
    }

    public static void adbrixbuy(final String szAct){
        Log.d(TAG, szAct);
        IgawAdbrix.buy(szAct);
    }

    /**
     * The same session calls also run in onResume and onPause. Calling these adds sessions beyond
     * the lifecycle ones.
     */
    public static void startsession(){
        Log.d(TAG, "IgawCommon Start");
        IgawCommon.startSession(m_Activity);
    }

    public static void endsession(){

        Log.d(TAG, "IgawCommon end");
        IgawCommon.endSession();
    }

    /**
     * With no overlay present, it creates a view on the UI thread at the given pixel position and
     * size and loads m_szUrlParam. With an overlay already present, it acts as removeWebView, so
     * repeated calls either advance the load count or close the view. The flag check runs on the
     * calling thread.
     */
    public static void displayWebView(final int x, final int y, final int width, final int height, final int nWebviewCount, final boolean bIsClearHistory)
    {
        if(!m_bWebview)
        {
            m_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    m_bWebview = true;
                    m_nWebviewCurrentCount = 0;
                    m_nWebviewCount = nWebviewCount;
                    m_webView = new WebView(m_Activity);
                    if(bIsClearHistory) {
                        m_webView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {
                                // Clearing history once each page finishes loading keeps canGoBack
                                // false, so onKeyDown's back handling does not step back through
                                // pages.
                                if (progress == 100) view.clearHistory();
                            }
                        });
                    }
                    // The view must be added before its layout params are read, because it only
                    // gets LinearLayout params when added to m_webLayout; reversing the order
                    // makes the cast below fail on null.
                    m_webLayout.addView(m_webView);
                    m_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    m_webView.getSettings().setJavaScriptEnabled(true);
                    m_webView.getSettings().setSupportZoom(true);
                    m_webView.getSettings().setBuiltInZoomControls(true);
                    m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)m_webView.getLayoutParams();

                    // The margins place the view inside the full-screen LinearLayout. All four
                    // values are pixels supplied by native code.
                    linearParams.leftMargin = x;
                    linearParams.topMargin = y;
                    linearParams.width = width;
                    linearParams.height = height;

                    m_webView.setLayoutParams(linearParams);
                    m_webView.loadUrl(m_szUrlParam);
                    // Counts the first load. With nWebviewCount 1, the next removeWebView call
                    // removes the view.
                    m_nWebviewCurrentCount += 1;
                    // Returning false keeps link navigation inside this view instead of passing it
                    // to another app.
                    m_webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            return false;
                        }
                    });
                }
            });
        }
        else // webview alive
        {
            removeWebView();
        }
    }

    public static void displayVideo()
    {
        // Moves to the UI thread because startVideo replaces the content view.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.startVideo();
            }
        });

    }

    public static void removeVideo()
    {
        // Moves to the UI thread because stopVideo restores the content view.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.stopVideo();
            }
        });

    }

    public static void SignIn()
    {
            // Moves to the UI thread before connecting the games client.
            m_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_Activity.googlePlusLogin();
                }
            });

        }

    public static void Logout() {
        // Moves to the UI thread before signing out.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.googlePlusLogout();
            }
        });
    }

    public static void UnlockAchieve(final int idx){
        // Moves to the UI thread; UnlockAchievement does nothing unless the client is connected.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.UnlockAchievement(idx);
            }
        });
    }

    /**
     * Maps indices 1 to 5 to achievement ids from string resources; any other index leaves the id
     * empty. When the user is not signed in, the unlock is dropped rather than queued.
     */
    public void UnlockAchievement(int idx){
        Log.d(TAG, "UnlockAchievement" + idx);
        String StrAchievementId = "";
        switch (idx){
            case 1:
                StrAchievementId = getString(R.string.achievement_new_adventure);
                break;
            case 2:
                StrAchievementId = getString(R.string.achievement_legend_hero);
                break;
            case 3:
                StrAchievementId = getString(R.string.achievement_all_clear);
                break;
            case 4:
                StrAchievementId = getString(R.string.achievement_show_me_the_money);
                break;
            case 5:
                StrAchievementId = getString(R.string.achievement_god);
                break;

        }

        if(isSignedIn()){
            Games.Achievements.unlock(mGoogleApiClient, StrAchievementId);
        }

    }

    public static void UpdateScore(final long score) {
        // Logs the score and moves to the UI thread; UpdateScoreInt does nothing unless the client
        // is connected.
        Log.d(TAG, "Call UpdateScore:" + score);
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.UpdateScoreInt(score);
            }
        });
    }

    public void UpdateScoreInt(long nScore) {
        Log.d(TAG, "UpdateScoreInt:" + nScore);
        if (isSignedIn()) {
            // The score is submitted only while connected; when signed out it is lost.
            Games.Leaderboards.submitScore(mGoogleApiClient,getString(R.string.leaderboard_high_scores),nScore);
        }

    }

    public static void DisplayAchieve(){
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.DisplayAchievement();
            }
        });
    }

    /**
     * Opens the achievements screen only when signed in. Its result uses RC_UNUSED, which no
     * handler checks.
     */
    public void DisplayAchievement() {
        if(isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),RC_UNUSED);
        }
    }

    public static void DisplayLeader(){
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_Activity.DisplayLeaderboard();
            }
        });
    }

    /**
     * Opens the leaderboards screen only when signed in, using the same unchecked request code.
     */
    public void DisplayLeaderboard() {
        if(isSignedIn()){
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
        }

    }

    /**
     * Inflates the video layout and adds it to the content frame. It keeps the frame's first
     * child, which is the game view, in m_GameView, then makes the video layout the content view.
     * A click on the frame or the end of the video returns to the game through stopVideo.
     */
    private void startVideo()
    {
        LayoutInflater Inflater = LayoutInflater.from(this);
        View videoView = Inflater.inflate(R.layout.activity_cocos2dx_video, null);

        if(null != videoView)
        {
            FrameLayout view = (FrameLayout)findViewById(android.R.id.content);
            view.addView(videoView);
            // Child 0 is the game view, because onCreate added m_webLayout after the game view was
            // already in the content frame.
            m_GameView = (FrameLayout)view.getChildAt(0);

            // setContentView removes the game view from the content frame. m_GameView keeps a
            // reference to it so stopVideo can put it back.
            setContentView(videoView);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    stopVideo();
                }
            });

            // Reaching the end of the video returns to the game just as a click on the frame does.
            VideoView vv = (VideoView)findViewById(R.id.videoPlayer);
            vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    stopVideo();
                }
            });
        }
    }

    /**
     * Does nothing when m_GameView is null, so a click and a completion event both firing are
     * handled once. It restores the game view and adds m_webLayout again, because setContentView
     * removed it. It then gives focus to the GL surface so input reaches the game.
     */
    private void stopVideo()
    {
        if(null != m_GameView)
        {
            VideoView vv = (VideoView)findViewById(R.id.videoPlayer);
            vv.stopPlayback();
            setContentView(m_GameView);
            addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            for(int i = 0 ; i < m_GameView.getChildCount(); ++i)
            {
                View v = m_GameView.getChildAt(i);
                if(v instanceof Cocos2dxGLSurfaceView)
                {
                    v.requestFocus();
                    break;
                }
            }

            // Clearing this marks the video as closed, so onPause and onResume stop touching the
            // player.
            m_GameView = null;
        }

    }

    /**
     * Called by native code on its own thread. Posting the index to handler starts the billing
     * flow on the UI thread.
     */
    public static void onPurchaseGem(int idx) {
        Log.d(TAG, "onPurchaseGem Call from C++ idx = " + idx);
        handler.sendEmptyMessage(idx);

    }

    /**
     * Native code's answer after BuyGemData or ClearGemData. Success leads to consumption of
     * mPurchase; failure leaves the purchase owned.
     */
    public static void onCompletePurchase(boolean bSuccess) {
        Log.d(TAG, "onCompletePurchase Call from C++ idx = " + bSuccess);

        if(bSuccess)
        {
            handler.sendEmptyMessage(GSR_SUCCESS);
        }
        else
        {
            handler.sendEmptyMessage(GSR_FAIL);
        }

    }


    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static fields are set first, because every static entry point and the listeners below
        // rely on m_Activity and m_webLayout.
        m_Activity = this;
        m_webLayout = new LinearLayout(this);
        // The overlay sits on top of the game view, and displayWebView places its web view inside
        // it.
        m_Activity.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // Created on the UI thread, so this handler is bound to the main looper and messages
        // posted from native threads are handled there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case CSM_GEM27:
                    case CSM_GEM45:
                    case CSM_GEM90:
                    case CSM_GEM300:
                    case CSM_GEM520:
                    case CSM_GEM1100:
                    case CSM_GIFT27:
                    case CSM_GIFT45:
                    case CSM_GIFT90:
                    case CSM_GIFT300:
                    case CSM_GIFT520:
                    case CSM_GIFT1100:
                        // All twelve product indices go to requestPurchaseSKU unchanged;
                        // requestPurchaseSKU maps them to skus.
                        requestPurchaseSKU(msg.what);
                        break;
                    case GSR_SUCCESS:
                        responseSaveGameServ(true);
                        break;
                    case GSR_FAIL:
                        responseSaveGameServ(false);
                        break;
                }
            }

        };


           // The app check runs before billing and SDK setup, so when it ends the process, none of
           // the setup below has started.
           noCheat();
        /* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
         * (that you got from the Google Play developer console). This is not your
         * developer public key, it's the "license validation key" for
         * your app on Google Play game page.
         */

        String base64EncodedPublicKey = "YOUR_BASE64_LICENSE_KEY";

        // Some sanity checks to see if the developer (that's you!)
        // really followed the
        // instructions to run this sample (don't put these checks on your app!)
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
        throw new RuntimeException(
        "Please put your app's public key in MainActivity.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
        throw new RuntimeException(
        "Please change the sample's package name! See README.");
        }


        // Keeps the screen on for as long as the activity's window is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup is asynchronous. Only on success does the listener query the inventory, which
        // drives the startup recovery of purchases through mGotInventoryListener.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Helper Init Success!!");
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                if (mHelper != null) {
                    // IAB is fully set up. Now, let's get an inventory of stuff
                    // we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    // Runs only after setup succeeds, so a device without billing never reaches
                    // the recovery path.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }

            }
        });

        // Starts the analytics SDK and uses the same device id as the ad "sid", so both services
        // identify the user the same way.
        IgawCommon.startApplication(this);//필수함수 어플리케이션 기준이라 Activity가 아닌 Application에 정의하는걸 추천
        IgawCommon.setUserId(getDeviceId_2());//기용자 구분 채널링할 경우 자신의 userId
        // LiveOps is initialized before its notification icon is set; a null style with -1 keeps
        // single-notification settings.
        IgawLiveOps.initialize(this); // push option init때 실제 디바이스 토큰값이 사용되기에 권한및 구동시키기에 앞서 초기화 필요
        IgawLiveOps.setNotificationIconStyle(this, "push_icon", null , -1);
        //싱글 설정은 null, -1사용, push icon는 drawable 폴더에 넣어두는것을 추천

        UnityAds.setDebugMode(false);
        UnityAds.setTestMode(false);
        UnityAds.init(this, "YOUR_UNITY_ADS_GAME_ID", this); //매체 id

        // Reports the offer-wall close to native code through the native bridge.
        IgawAdpopcorn.setEventListener(m_Activity, new IAdPOPcornEventListener() {
            @Override
            public void OnClosedOfferWallPage() {
                m_Activity.ClosedOfferWall();
            }

        });

        // Lets the hardware volume keys change the music stream while the game is showing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
     // Create the Google Api Client with access to Games
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .build();

        // Registers for push messages with game type "13" before calling register.
        GCMRegister.setting(GAME_TYPE, this, false);
        GCMRegister.register(PROJECT_NUMBER);


    }



    /**
     * Splits a semicolon-separated list of package-name fragments and checks every installed app
     * against each one by substring match. A fragment found anywhere in a package name counts as a
     * match. On the first match it shows a message, waits two seconds and ends its own process. It
     * runs on the UI thread inside onCreate, so the scan and the sleep block the UI.
     */
    public void noCheat(){
        String phrase = "org.sbtools.gamehack;co.kr.fuckingdetect;org.aqua.gg;com.bluestacks.home;cn.mc.sq;com.android.ggjb;com.android.xxx;mon.blue.warcat340;mon.blue.warcat521;mon.blue.warcat520;mon.blue.warcat510;mon.blue.warcat500;mon.blue.warcat400;mon.blue.warcat331;mon.blue.warcat310;mon.blue.warcat203;mon.blue.warcat332;com.google.android.xyz;idv.aqua.bulldog;com.google.android.kkk;com.cih.game_cih;com.cih.gamecih;cn.maocai.gamekiller;cn.luomao.gamekiller;com.cih.gamecih2co.kr.fuckingdetect;org.aqua.gg;com.bluestacks.home;cn.mc.sq;com.android.ggjb;com.android.xxx;mon.blue.warcat340;mon.blue.warcat521;mon.blue.warcat520;mon.blue.warcat510;mon.blue.warcat500;mon.blue.warcat400;mon.blue.warcat331;mon.blue.warcat310;mon.blue.warcat203;mon.blue.warcat332;com.google.android.xyz;idv.aqua.bulldog;com.google.android.kkk;com.cih.game_cih;com.cih.gamecih;cn.maocai.gamekiller;cn.luomao.gamekiller;com.cih.gamecih2";
        String delims = ";";
        String[] tokens = phrase.split(delims);

        final List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);


        for(int i =0, nSize = appList.size(); i < nSize; i++){

            for(int j =0; j < tokens.length; j++){

                if(appList.get(i).packageName.indexOf(tokens[j])!= -1)
                {
                    // The UI thread is about to be blocked by the sleep below, so the message is
                    // shown from a separate thread that prepares its own Looper, which Toast
                    // needs.
                    new Thread(){
                        public void run() {

                            Looper.prepare();
                            Toast.makeText(getApplicationContext(), "치트 어플 발견! 지우고 실행해주세요!", Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                    }.start();
             
                    try{
                        Thread.sleep(2000);
                    }catch(InterruptedException ex){
     
                    }

                    // The process ends here, so the loops never continue past the first match.
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                    
                }
            }

        }


    }


    /**
     * Maps an index back to its sku and starts the purchase with the stored payload. An index not
     * in the switch leaves the sku empty, and that is still passed to launchPurchaseFlow. mHelper
     * must be non-null here, which holds between onCreate and onDestroy.
     */
    public void requestPurchaseSKU(int idx){
        Log.d(TAG, "request Purchase PremiumGem" + idx);
        String StrSKUname = "";
        switch(idx){
            case CSM_GEM27:
                StrSKUname = SKU_GEM27;
                break;

            case CSM_GEM45:
                StrSKUname = SKU_GEM45;
                break;

            case CSM_GEM90:
            	StrSKUname = SKU_GEM90;
                break;

            case CSM_GEM300:
            	StrSKUname = SKU_GEM300;
                break;

            case CSM_GEM520:
            	StrSKUname = SKU_GEM520;
                break;

            case CSM_GEM1100:
            	StrSKUname = SKU_GEM1100;
                break;
                
            case CSM_GIFT27:
            	StrSKUname = SKU_GIFT27;
                break;

            case CSM_GIFT45:
            	StrSKUname = SKU_GIFT45;
                break;

            case CSM_GIFT90:
            	StrSKUname = SKU_GIFT90;
                break;

            case CSM_GIFT300:
            	StrSKUname = SKU_GIFT300;
                break;

            case CSM_GIFT520:
            	StrSKUname = SKU_GIFT520;
                break;

            case CSM_GIFT1100:
            	StrSKUname = SKU_GIFT1100;
                break;
        }

        // payload: 이부분도 서버나 자신만이 가진 확실한 값을 구분하여 요청....
        mHelper.launchPurchaseFlow(this, StrSKUname, RC_REQUEST,
                mPurchaseFinishedListener, m_szPayload);

    }


    /**
     * On success it consumes mPurchase, which ends the billing transaction. On failure it only
     * logs, so the purchase stays owned and the next startup inventory query sends it through
     * ClearGemData again.
     */
    public void responseSaveGameServ(boolean option) {
        if (option) {
            Log.d(TAG, "Success Save GameServer");

            // 인앱 정보 저장 성공한 후 거래를 종료함
            mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);

        } else {
            Log.d(TAG, "Fail Save GameServer");
        }

    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        // The payload is read but not compared with anything. The method returns true for every
        // purchase, so the payload checks in both listeners never reject one.
        String payload = p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         * 
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         * 
         * So a good developer payload has these characteristics:
         * 
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         * 
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         * 
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }

    /**
     * A sign-in result resets both flags, then either shows an error or reconnects. Every result,
     * sign-in included, is then offered to mHelper, and only results it does not handle reach
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
                     + data);

        if (requestCode==RC_SIGN_IN) {
            // Sign-in activity. Take the appropriate action from here.

            // Sign-in dialogs should clear this boolean when they have finished
            // the sign-in flow, so make sure to clear it if we don't
            // automatically
            // start the next flow.
            mSignInClicked = false;

            // Reset the flag that keeps us from retrying failed connections.
            mResolvingConnectionFailure = false;

            // If the sign-in flow didn't complete successfully, we should show
            // a helpful message to the user.
            if (resultCode != RESULT_OK) {
            BaseGameUtils.showActivityResultError(this, requestCode,
                  resultCode, R.string.signin_other_error);
            } else {
                // The user successfully logged in
                // Reconnect to the server in order to retrieve the user's profile
                mGoogleApiClient.connect();
            }
        }

        // After onDestroy the helper is gone, so results are neither forwarded to it nor passed to
        // super.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "In1");
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "In3");
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * The client is not disconnected here, so it stays connected while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            Log.d(TAG, "Call OnStop");
        }


    }

    /**
     * Starts at most one resolution, and only after a sign-in request or on the first automatic
     * attempt; later failures without a request are ignored. If resolveConnectionFailure returns
     * false, the flag is cleared so that a later request can try again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Attempt to reconnect
        if (mResolvingConnectionFailure) {
            // Already resolving
            return;
        }

        // If the sign in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInflow) {
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;


            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error))) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    /**
     * Passes the player id to native code first, then shows a confirmation message.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Call onConeected()");

        // Get user's information
        getProfileInformation();
        
        Toast.makeText(this, "Connected", Toast.LENGTH_LONG).show();

    }

    /**
     * Fetches the current player's id and passes it to the native side.
     */
    private void getProfileInformation() {
        // Every exception is caught and printed, so a failure to fetch the player never reaches
        // the connection callback.
        try {
            final Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);

            // A null player means native code never receives an id for this connection.
            if (player != null) {
                StartGoogleSignIn(player.getPlayerId());

            } else {
                Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
            }

        } catch (Exception e) { // 예외처리
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on the calling thread, which can be native code's. It fetches the current player twice
     * and returns null when there is none.
     */
    public static String getGoogleplusid(){
    	String szGoogleplusId;
    	
    	if(Games.Players.getCurrentPlayer(m_Activity.mGoogleApiClient) != null){
	         Player player = Games.Players.getCurrentPlayer(m_Activity.mGoogleApiClient);
	         szGoogleplusId = player.getPlayerId();
    	}else{
    	      szGoogleplusId = null;
    	}
        
    	return szGoogleplusId;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once, whatever the cause code.
        mGoogleApiClient.connect();
    }

    /**
     * A request made while a connection is already in progress is ignored; otherwise it marks the
     * request so that a failure starts the resolution.
     */
    private void googlePlusLogin() {
        // Signin button clicked
        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Acts only while connected. Since mAutoStartSignInflow is already false after the first
     * failure, later failures do not prompt again unless SignIn is called.
     */
    private void googlePlusLogout() {
        if (mGoogleApiClient.isConnected()) {
            mSignInClicked = false;
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();

        }
    }

    /**
     * Returns whether or not the user is signed in based on
     * isConnected() of mGoogleApiClient.   
     */
    private boolean isSignedIn() {
        // Signed in here simply means the client exists and is connected; achievements, scores and
        // screens all depend on this.
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }




    /**
     * While a video is showing, it saves the position and pauses. It always ends the analytics
     * session.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(null != m_GameView)
        {
            VideoView vv = (VideoView)findViewById(R.id.videoPlayer);
            m_StopPosition = vv.getCurrentPosition();
            vv.pause();
        }

        IgawCommon.endSession();

    	}

    /**
     * Restarts the video three seconds before where it stopped, never below zero. For example,
     * 10000 ms resumes at 7000, and 2000 resumes at 0. It then restarts the analytics session and
     * points the ad SDK at this activity and listener again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(null != m_GameView)
        {
            VideoView vv = (VideoView)findViewById(R.id.videoPlayer);
            vv.seekTo(Math.max(0, m_StopPosition-3000));
            vv.start();
            m_StopPosition = 0;
        }

        IgawCommon.startSession(this);
        IgawLiveOps.resume(this);
        UnityAds.changeActivity(this);
        UnityAds.setListener(this);

    }

    /**
     * The helper is disposed and set to null, which makes the billing listeners and
     * onActivityResult ignore any late callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
                mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Vibrates for 1000 ms using the static context.
     */
    public static void startVivration() {
        Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);

    }

    /**
     * Returns the line number as the telephony service reports it, which can be null or empty.
     */
    public static String getPhoneNumber() {
        TelephonyManager mgr = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return mgr.getLine1Number();

    }

    /**
     * Uses the telephony device id whenever the telephony service exists. The Wi-Fi MAC address is
     * used only when there is no telephony service, and null only when neither service exists. The
     * result is the ad "sid" and the analytics user id.
     */
    public static String getDeviceId_2() {
        TelephonyManager mgr = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String szDeviceId;
        if(null != mgr) {
            Log.d(TAG, "get DeviceId idx = " + mgr.getDeviceId());

            szDeviceId = mgr.getDeviceId();
        }
        else {
            WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);

            if(null != wm)
            {
                WifiInfo wifiInfo = wm.getConnectionInfo();
                szDeviceId = wifiInfo.getMacAddress();
            }
            else
                szDeviceId = null;


        }

        return szDeviceId;

    }

    /**
     * Returns the language code of the current configuration locale, for example "en" or "ko".
     */
    public static String getLanguage(){

        Locale locale = m_Activity.getResources().getConfiguration().locale;
        String language = locale.getLanguage();

        return language;
    }

    /**
     * Back steps back in the web view when it can go back. Every other key, and back when it
     * cannot, returns false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView != null && m_webView.canGoBack()) {
            m_webView.goBack();
            return true;
        }

        return false;
    }

}
