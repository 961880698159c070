/*
 * Holds the static push configuration: app id, activity, alert flag, server base URL and listener.
 * The intent service and GCMUtil read it, so setting must be called before any other method. Every
 * wrapper runs GCMRegistrar.checkDevice and checkManifest on mActivity before delegating to
 * GCMRegistrar.
 */
package com.renlalia.android.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCMRegister {
	public static String mAppId;
	private static final String TAG = GCMRegister.class.getSimpleName();
	public static Activity mActivity = null;
	public static boolean mUseAlert = false;
	//push server base address
	public static String mServerUrl = "https://203.0.113.10";

	/**
	 * When set, it is called by GCMIntentService.onMessage for every push; when null, pushes only
	 * produce the notification.
	 */
	public static OnPushMessageListener listener;

	//init
	public static void setting(String appId, Activity activity, boolean useAlert) {
		GCMRegister.mAppId = appId;
		GCMRegister.mActivity = activity;
		GCMRegister.mUseAlert = useAlert;
	}
	public interface OnPushMessageListener {
		public void onMessage(Context context, Intent intent);
	}
	public static void setListener(OnPushMessageListener listener) {
		GCMRegister.listener = listener;
	}

	//register
	public static void register(String prjNo) {

		// TextUtils.isEmpty is true for both null and "", so registration is skipped without a
		// project number.
		if(TextUtils.isEmpty(prjNo)) return;

		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);

		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);

		//GCM 서버 등록 아이디 확인
		final String regId = GCMRegistrar.getRegistrationId(GCMRegister.mActivity);
		
		//GCM 서버 등록
		if (regId.equals("")) {
			// Registration is asynchronous; the new id later arrives in
			// GCMIntentService.onRegistered, which posts it. Both branches therefore end in
			// GCMUtil.startHttpPost.
			GCMRegistrar.register(GCMRegister.mActivity, prjNo);
		} else {
			GCMUtil.startHttpPost(regId);
		}
		// In the first branch this logs the empty id, because the new one is not known yet.
		Log.v(TAG, String.format("REG_ID : %s",regId));
	}

	//unregister
	public static void unregister() {
		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);

		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);

		//GCM 서버 등록 해제
		GCMRegistrar.unregister(GCMRegister.mActivity);
	}

	//isRegistered
	public static boolean isRegistered() {
		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);
		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);
		//GCM 서버 등록 여부
		return GCMRegistrar.isRegistered(GCMRegister.mActivity);
	}


	public static String getRegistrationId() {
		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);
		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);
		//GCM 서버 등록 아이디 확인
		return GCMRegistrar.getRegistrationId(GCMRegister.mActivity);

	}

	/**
	 * Stores the flag through GCMRegistrar; nothing in this class sets it after a successful post.
	 */
	public static void setRegisteredOnServer(boolean onServer) {
		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);
		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);
		GCMRegistrar.setRegisteredOnServer(GCMRegister.mActivity, onServer);
	}

	public static boolean isRegisteredOnServer() {
		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);
		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);

		return GCMRegistrar.isRegisteredOnServer(GCMRegister.mActivity);
	}

	public static void setRegisterOnServerLifespan(long lifespan) {
		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);
		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);

		GCMRegistrar.setRegisterOnServerLifespan(GCMRegister.mActivity, lifespan);
	}

	public static long getRegisterOnServerLifespan() {
		//푸시 사용 가능 여부 체크
		GCMRegistrar.checkDevice(GCMRegister.mActivity);
		//manifest 퍼미션 체크
		GCMRegistrar.checkManifest(GCMRegister.mActivity);

		return GCMRegistrar.getRegisterOnServerLifespan(GCMRegister.mActivity);
	}
}
