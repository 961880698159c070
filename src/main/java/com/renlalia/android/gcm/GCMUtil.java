/*
 * Sends form-encoded POST bodies to three scripts under GCMRegister.mServerUrl, and shows toasts
 * and dialogs on GCMRegister.mActivity. Each request builds its body, then hands the URL and body
 * to Async, which calls httpPostConnect on a background thread. All methods read GCMRegister's
 * static fields, so GCMRegister.setting must run first.
 */
package com.renlalia.android.gcm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GCMUtil {
	public static void loginHttpPost(String gameId) {
		
		String url=GCMRegister.mServerUrl + "/RegistGameId.php";
		StringBuilder value = new StringBuilder();
		
		Log.d("pnn2", "-----------------"+gameId);
		Log.d("pnn2", "-----------------"+getMacAddress());
		Log.d("pnn2", "-----------------"+GCMRegister.mAppId);

		value.append("&szPhoneId=" + formEncode(getMacAddress()));
		value.append("&szGameId=" + formEncode(gameId));
		value.append("&nGameType=" + formEncode(GCMRegister.mAppId));
		
		new Async().execute(url, value);
		
	}

	private static String formEncode(Object value) {
		try {
			// String.valueOf turns null into the text "null", so a missing app id is sent as
			// nGameType=null.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this is not expected to throw.
			throw new IllegalStateException(e);
		}
	}

	public static void loginTest(String szGameId)
	{
		String url=GCMRegister.mServerUrl + "/SendGCM.php";
		StringBuilder value = new StringBuilder();


		value.append("&nGameType=" + formEncode(GCMRegister.mAppId));
		value.append("&szMsg=" + formEncode(szGameId));
		value.append("&nPartUser=0");
		
		new Async().execute(url, value);		
	}
	
	public static void startHttpPost(String strRegId) {
		
		String url=GCMRegister.mServerUrl + "/RegistRegId.php";		
		StringBuilder value = new StringBuilder();
		
		// getDeviceId requires the phone-state permission in the manifest.
		TelephonyManager manager =  (TelephonyManager) GCMRegister.mActivity.getSystemService(Context.TELEPHONY_SERVICE);   
		
		value.append("szPhoneId=" + formEncode(manager.getDeviceId()));
		value.append("&szRegId=" + formEncode(strRegId));
		value.append("&nGameType=" + formEncode(GCMRegister.mAppId));
		value.append("&nOsType=1");
		

		new Async().execute(url, value);		
	}

	public static class Async extends AsyncTask<Object, Object, Object>{
		/**
		 * Expects the URL at index 0 and the StringBuilder body at index 1; any other order fails
		 * the casts. Android forbids network calls on the main thread, which is why this runs
		 * here.
		 */
		@Override
		protected Void doInBackground(Object... params) {
			String url = (String)params[0];
			StringBuilder value = (StringBuilder)params[1];
			GCMUtil.httpPostConnect(url, value);
			return null;
		} 
	}
	
	public static void httpPostConnect(String serviceUrl, StringBuilder sPostData) {
		try {
			Log.i("URL",serviceUrl);
			Log.i("postParams",sPostData.toString());
			URL url = new URL(serviceUrl); 
			HttpURLConnection httpURLCon = (HttpURLConnection)url.openConnection();
			httpURLCon.setDefaultUseCaches(false);
			httpURLCon.setDoInput(true);
			httpURLCon.setDoOutput(true);
			httpURLCon.setRequestMethod("POST");
			httpURLCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			// The body is written as UTF-8 and the stream closed before the response is read,
			// which completes the request.
			OutputStreamWriter osw = new OutputStreamWriter(httpURLCon.getOutputStream(), "UTF-8");
			osw.write(sPostData.toString());
			osw.flush();
			osw.close();
			// The whole response is read into buff and then discarded. An HTTP error status makes
			// getInputStream throw.
			BufferedReader bf = new BufferedReader(new InputStreamReader(httpURLCon.getInputStream()));
			StringBuilder buff = new StringBuilder();
			String line=null;
			while((line = bf.readLine()) != null) {
				buff.append(line);
			}
			bf.close();
			httpURLCon.disconnect();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	public static void showToast(final String message) {

		// Toasts and dialogs must be built on the UI thread, so the work is posted to the
		// activity.
		GCMRegister.mActivity.runOnUiThread(new Runnable() {

			public void run() {

				Toast.makeText(GCMRegister.mActivity, message, Toast.LENGTH_SHORT).show();

			}

		});

	}
	public static void showAlertDialog(final String message, final String button) {
		// Nothing is shown once the activity is finishing.
		if(!GCMRegister.mActivity.isFinishing()) {
			GCMRegister.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Not cancelable, so only the button closes it. Icon and title are resolved by
					// the resource names "app_icon" and "app_name".
					Dialog dialog = new AlertDialog.Builder(GCMRegister.mActivity)
					.setCancelable(false)
					.setPositiveButton(button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.setIcon(GCMRegister.mActivity.getResources().getIdentifier("app_icon", "drawable", GCMRegister.mActivity.getPackageName()))
					.setTitle(GCMRegister.mActivity.getResources().getIdentifier("app_name", "string", GCMRegister.mActivity.getPackageName()))
					.setMessage(message)
					.create();

					dialog.show();
				}
			});
		}
	}
	public static String getMacAddress() {
		String macAddr = "";

		try
		{
			boolean bIsWifiOff = false;

			WifiManager wifiManager = (WifiManager) GCMRegister.mActivity.getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi is turned on briefly so the MAC address can be read; this needs the
			// change-Wi-Fi-state permission.
			if( wifiManager.isWifiEnabled() == false )
			{
				wifiManager.setWifiEnabled(true);
				bIsWifiOff = true;
			}

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddr = wifiInfo.getMacAddress();

			// WIFI 가 OFF 였으면, 전처럼 OFF 시켜준다
			if( bIsWifiOff )
				wifiManager.setWifiEnabled(false);
		}
		catch( Exception e )
		{}
		
		// Returns "" when any step threw before a value was read.
		return macAddr;
	}
}
