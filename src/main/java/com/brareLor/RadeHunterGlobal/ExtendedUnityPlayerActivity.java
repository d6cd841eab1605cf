/*
 * Extends the Unity player activity so it can forward lifecycle events to a proxy helper, open
 * web-view screens, copy text to the clipboard, read free memory, open settings and drive in-app
 * billing through an IabHelper. The screen-opening and billing entry points take comma-separated
 * strings, and billing results go back to Unity via UnitySendMessage to the object named in
 * ReciverGameObject. isDebugOn comes from manifest meta-data in onCreate and gates most logging.
 * mHelper exists only from initInapp until onDestroy, so setInappReciverGameObject and initInapp
 * must run before any query, purchase or consume. onActivityResult sends SDK screen result codes
 * to Unity and passes any other code to the billing helper.
 */
package com.brareLor.RadeHunterGlobal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;

import com.brareLor.RadeHunterGlobal.Purchase.IabException;
import com.brareLor.RadeHunterGlobal.Purchase.IabHelper;
import com.brareLor.RadeHunterGlobal.Purchase.IabResult;
import com.brareLor.RadeHunterGlobal.Purchase.Inventory;
import com.brareLor.RadeHunterGlobal.Purchase.Purchase;
import com.brareLor.RadeHunterGlobal.Purchase.SkuDetails;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.YD.AD.ydadview.CSCenter;
import org.YD.AD.ydadview.PreLoadParams;
import org.YD.AD.ydadview.WebviewLauncher;
import org.YD.AD.ydadview.WebviewPreLoad;

public class ExtendedUnityPlayerActivity extends UnityPlayerActivity{

	/**
	 * Static cache that only GetActivity assigns; it holds whatever UnityPlayer.currentActivity
	 * was at the last call.
	 */
	public static Activity MyActive = null; 
	
	/**
	 * Refreshes MyActive from UnityPlayer.currentActivity on every call before returning it, so
	 * the field is only as current as the last call.
	 */
	public static Activity GetActivity(){
		MyActive = UnityPlayer.currentActivity;
		return MyActive;
		
	}
	

	/**
	 * super.onCreate runs first so the Unity player exists before the manifest meta-data is read
	 * and the proxy helper is built from UnityPlayer.currentActivity.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ApplicationInfo ai = null;
		
		try {
			// GET_META_DATA is needed because ApplicationInfo.metaData is filled in only when that
			// flag is requested; if the package lookup throws, ai stays null.
			ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(
					UnityPlayer.currentActivity.getPackageName(),
		            PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (ai.metaData != null) {
			// The constant is on the left, so a missing key (getString gives null) yields false
			// instead of throwing; only the exact value "debug_true" turns debugging on. If the
			// bundle itself is null, the field keeps its initial false.
			if("debug_true".equals(ai.metaData.getString("android_debuggable"))){
				isDebugOn = true;
			}
			else{
				isDebugOn = false;
			}
		}
		
		try {			
			// Any exception here is logged and swallowed, which leaves _proxyHelper null; every
			// lifecycle override below calls it without a check.
			_proxyHelper = new ActivityProxyObjectHelper(UnityPlayer.currentActivity);
			_proxyHelper.onCreate(savedInstanceState);
		} catch (Exception e) {
			Log.i("Prime31", "Failed to create proxyHelper: " + e.getMessage());
		}
	}
	
	
	@Override
	public void onDestroy() {		
		// The proxy sees onDestroy before super. Then the helper is disposed and mHelper set to
		// null, which is what every billing listener's null check tests to drop late callbacks.
		_proxyHelper.invokeZeroParameterMethod("onDestroy");
	    super.onDestroy();
	    
	    if (mHelper != null) mHelper.dispose();
	    mHelper = null;
	}
	
	
	/**
	 * Most overrides call super first and then forward the same event name to the proxy;
	 * onSaveInstanceState reverses that order and onWindowFocusChanged does not forward at all.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		_proxyHelper.invokeZeroParameterMethod("onResume");
	}
	@Override
	protected void onRestart(){
		Log.e(TAG, "onRestart");
		super.onRestart();
		_proxyHelper.invokeZeroParameterMethod("onRestart");
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		_proxyHelper.invokeZeroParameterMethod("onPause");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.e(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		_proxyHelper.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Log.e(TAG, "onSaveInstanceState");
		// The proxy receives the bundle before super saves the activity state into it.
		_proxyHelper.onSaveInstanceState(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
		
	}
	
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed");
		super.onBackPressed();
		_proxyHelper.invokeZeroParameterMethod("onBackPressed");
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		_proxyHelper.onConfigurationChanged(newConfig);
	}
	/**
	 * Only logs and calls super; the proxy never hears about focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.e(TAG, "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onStart() {
		Log.e(TAG, "onStart");
		super.onStart();
		_proxyHelper.invokeZeroParameterMethod("onStart");
	}
	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
		_proxyHelper.invokeZeroParameterMethod("onStop");
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent CALL");
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the one that
		// first launched the activity.
		setIntent(intent);
		_proxyHelper.onNewIntent(intent);
	}
	
	/**
	 * The proxy sees every result first. Branching then uses resultCode, not requestCode, because
	 * every SDK screen here is started with request code 1004. Codes 1004 and 1006 both notify
	 * Unity, 2000 finishes the activity and 1005 only logs. Any other code goes to the billing
	 * helper; for example Activity.RESULT_OK (-1) matches no constant and reaches mHelper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		_proxyHelper.onActivityResult(requestCode, resultCode, data);
		
		if( isDebugOn == true ){
			Log.d("yd_sdk_call", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		}
		
		if ( resultCode ==  YD_SDK_ACTICITY_CLOSE ){
			
			if( isDebugOn == true ){
				Log.d("yd_sdk_call", "YD_SDK_ACTICITY_CLOSE : finish!!~~");
			}
			
			// Sends to the fixed object "PlugInManager", not to ReciverGameObject, so these
			// messages don't depend on billing setup.
			UnityPlayer.UnitySendMessage(
					"PlugInManager",
					"OnCloseEvent",
					"close!"
				);
			
		}else if ( resultCode ==  YD_SDK_MOVE_UPDATE_BTN ){
			
			if( isDebugOn == true ){
				Log.d("yd_sdk_call", "YD_SDK_MOVE_UPDATE_BTN : finish!!~~");
			}
			
			UnityPlayer.UnitySendMessage(
					"PlugInManager",
					"OnCloseEvent",
					"close!"
				);
		}else if ( resultCode ==  YD_SDK_EXIT_APP ){
			
			if( isDebugOn == true ){
				Log.d("yd_sdk_call", "YD_SDK_EXIT_APP : finish!!~~");
			}
			
			// Closes this activity, which ends the Unity player it hosts.
			finish();
			
		}else if ( resultCode ==  YD_SDK_EXIT_POP_CANCLE ){
			
			if( isDebugOn == true ){
				Log.d("yd_sdk_call", "YD_SDK_EXIT_POP_CANCLE");
			}
			
		}else{ //Helper Proc
			// mHelper is null before initInapp and after onDestroy; the early return then skips
			// super.onActivityResult as well.
			if (mHelper == null) return; //if mHelper is null all skip
			
			// Pass on the activity result to the helper for handling
		    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {		    	
		    	// not handled, so handle it ourselves (here's where you'd
		        // perform any handling of activity results not related to in-app
		        // billing...
		        super.onActivityResult(requestCode, resultCode, data);
		    }
		    else {
		    	// The helper took the result, so super.onActivityResult is not called for it.
		    	if (isDebugOn) Log.d("NativeCode", "onActivityResult handled by IABUtil.");
		    }
		}
		
		
	}
	
	
	/**
	 * Set once in onCreate and dereferenced by every lifecycle override and by onActivityResult.
	 */
	private ActivityProxyObjectHelper _proxyHelper;
	/**
	 * Used by the lifecycle logs, which call Log.e without checking isDebugOn.
	 */
	private String TAG = "RH";
	/**
	 * Created by initInapp and disposed in onDestroy; every billing entry point dereferences it,
	 * so all of them need initInapp first.
	 */
	private IabHelper mHelper;
	/**
	 * Controls the debug logs here and the helper's own debug logging, which initInapp sets.
	 */
	public boolean isDebugOn = false;  
	
	/*
	 * YD SDK Const ====================
	 * */
	public static final int YD_SDK_EXIT_POP_REQUEST_CODE = 1000;
	/**
	 * Compared against resultCode in onActivityResult; 1004 is also the request code for every
	 * startActivityForResult call in this class.
	 */
	public static final int YD_SDK_ACTICITY_CLOSE = 1004;
	public static final int YD_SDK_EXIT_APP = 2000;
	public static final int YD_SDK_EXIT_POP_CANCLE = 1005;
	public static final int YD_SDK_MOVE_UPDATE_BTN = 1006;
	
	/*
	 * YD SDK BANNER JS Proc ====================
	 * */
	
	public void ShowYDBanner(String recvData){  
		
		// Needs at least three comma fields in the order gameid, type, market; extra fields are
		// ignored. String.split drops trailing empty strings, so "g1,t1," gives only two fields
		// and datas.get(2) throws IndexOutOfBoundsException. A value that contains a comma shifts
		// every later field.
		if(isDebugOn) Log.d("yd_sdk_call", "ShowYDBanner~~~!! " + recvData); 
		String[] strSplit = recvData.split(",");
		List<String> datas = new ArrayList<String>();

		for(int i = 0 ;i<strSplit.length;i++){
			if(isDebugOn) Log.d("yd_sdk_call", "recv data : "+strSplit[i]);
			datas.add(strSplit[i]); 
		}
		
		Intent ie = new Intent(this, WebviewLauncher.class);
		ie.putExtra("gameid", datas.get(0));
		ie.putExtra("type", datas.get(1));
		ie.putExtra("market", datas.get(2));
		
		
		// The result returns through onActivityResult, where a close code 1004 becomes an
		// OnCloseEvent message to Unity.
		startActivityForResult(ie, YD_SDK_ACTICITY_CLOSE);
		
		if(isDebugOn) Log.d("yd_sdk_call", "ShowYDBanner~~~!! " + recvData);
		
   	}
	
	//Full Size banner
	public void ShowYDBannerFullSize(String recvData){  
		
		// Same field rules as ShowYDBanner, plus fixed extras apptype "y" and fullview "true".
		if(isDebugOn) Log.d("yd_sdk_call", "ShowYDBannerFullSize~~~!! " + recvData); 
		String[] strSplit = recvData.split(",");
		List<String> datas = new ArrayList<String>();
		

		for(int i = 0 ;i<strSplit.length;i++){
			if(isDebugOn) Log.d("yd_sdk_call", "recv data : "+strSplit[i]);
			datas.add(strSplit[i]); 
		}
		
		Intent ie = new Intent(this, WebviewLauncher.class);
		ie.putExtra("gameid", datas.get(0));
		ie.putExtra("type", datas.get(1));
		ie.putExtra("market", datas.get(2));
		ie.putExtra("apptype", "y");
		ie.putExtra("fullview", "true");
		
		startActivityForResult(ie, YD_SDK_ACTICITY_CLOSE);
		
		if(isDebugOn) Log.d("yd_sdk_call", "ShowYDBannerFullSize~~~!! " + recvData);
		
   	}

	/**
	 * Uses only the first two fields, so it needs at least two. It starts no activity and gets no
	 * onActivityResult call; it fills a PreLoadParams and hands it to WebviewPreLoad.execute.
	 */
	public void PreLoadYDBannerType3(String recvData){  
		
		if(isDebugOn) Log.d("yd_sdk_call", "PreLoadYDBannerType3~~~!! " + recvData); 
		String[] strSplit = recvData.split(",");
		List<String> datas = new ArrayList<String>();

		for(int i = 0 ;i<strSplit.length;i++){
			if(isDebugOn) Log.d("yd_sdk_call", "recv data : "+strSplit[i]);
			datas.add(strSplit[i]); 
		}
		
		PreLoadParams LoaderParam = new PreLoadParams(this);
		WebviewPreLoad LoaderWebView = new WebviewPreLoad(this);
		
		LoaderParam.update(datas.get(0),datas.get(1));
		LoaderWebView.execute(LoaderParam);
		
		if(isDebugOn) Log.d("yd_sdk_call", "PreLoadYDBannerType3~~~!! " + recvData);
		
   	}
	
	/**
	 * Builds the same intent, with the same three extras, as ShowYDBanner.
	 */
	public void ShowYDBannerType3(String recvData){  
		
		if(isDebugOn) Log.d("yd_sdk_call", "ShowYDBannerType3~~~!! " + recvData); 
		String[] strSplit = recvData.split(",");
		List<String> datas = new ArrayList<String>();
		

		for(int i = 0 ;i<strSplit.length;i++){
			if(isDebugOn) Log.d("yd_sdk_call", "recv data : "+strSplit[i]);
			datas.add(strSplit[i]); 
		}
		
		Intent ie = new Intent(this, WebviewLauncher.class);
		ie.putExtra("gameid", datas.get(0));
		ie.putExtra("type", datas.get(1));
		ie.putExtra("market", datas.get(2));
		
		startActivityForResult(ie, YD_SDK_ACTICITY_CLOSE);
		
		if(isDebugOn) Log.d("yd_sdk_call", "ShowYDBannerType3~~~!! " + recvData);
		
   	}
	
	/*
	 * YD SDK CS Center JS Proc ====================
	 * */
	
	
	
	public void ShowCSCenter(String recvData){  
		
		// Needs nine comma fields in the fixed order below, and opt1 to opt5 are always sent
		// empty. Because split drops trailing empty strings, an empty last field such as a blank
		// nickname ("...,server,") leaves eight entries and datas.get(8) throws.
		if(isDebugOn) Log.d("yd_sdk_call", "Show CSCenter~~~!! " + recvData); 
		String[] strSplit = recvData.split(",");
		List<String> datas = new ArrayList<String>();

		for(int i = 0 ;i<strSplit.length;i++){
			if(isDebugOn) Log.d("yd_sdk_call", "recv data : "+strSplit[i]);
			datas.add(strSplit[i]); 
		}
		
		Intent ie = new Intent(this, CSCenter.class);
		ie.putExtra("gameid",datas.get(0));
		ie.putExtra("type",datas.get(1));
		ie.putExtra("user_app_id",datas.get(2));
		ie.putExtra("user_mail",datas.get(3));
		ie.putExtra("user_name",datas.get(4));
		ie.putExtra("device_info",datas.get(5));
		ie.putExtra("market",datas.get(6));
		ie.putExtra("server",datas.get(7));
		ie.putExtra("nickname",datas.get(8));

		ie.putExtra("opt1","");
		ie.putExtra("opt2","");
		ie.putExtra("opt3","");
		ie.putExtra("opt4","");
		ie.putExtra("opt5","");
		
		startActivityForResult(ie, YD_SDK_ACTICITY_CLOSE);
		
	}

	
	/*
	 * YD SDK CS Center Info Open Proc For SeqNo  ====================
	 * */
	
	
	
	public void WebViewInfoPage(String recvData){  
		
		// Same nine fields as ShowCSCenter plus a tenth that becomes "seqno", so it needs at least
		// ten entries.
		if(isDebugOn) Log.d("yd_sdk_call", "WebViewInfoPage "+recvData); 
		String[] strSplit = recvData.split(",");
		List<String> datas = new ArrayList<String>();

		for(int i = 0 ;i<strSplit.length;i++){
			if(isDebugOn) Log.d("yd_sdk_call", "recv data : "+strSplit[i]);
			datas.add(strSplit[i]); 
		}
		
		Intent ie = new Intent(this, CSCenter.class);
		ie.putExtra("gameid",datas.get(0));
		ie.putExtra("type",datas.get(1));
		ie.putExtra("user_app_id",datas.get(2));
		ie.putExtra("user_mail",datas.get(3));
		ie.putExtra("user_name",datas.get(4));
		ie.putExtra("device_info",datas.get(5));
		ie.putExtra("market",datas.get(6));
		ie.putExtra("server",datas.get(7));
		ie.putExtra("nickname",datas.get(8));

		ie.putExtra("opt1","");
		ie.putExtra("opt2","");
		ie.putExtra("opt3","");
		ie.putExtra("opt4","");
		ie.putExtra("opt5","");
		ie.putExtra("seqno",datas.get(9));
		
		startActivityForResult(ie, YD_SDK_ACTICITY_CLOSE);
		
	}
	
	/*
	 * Copy 2 Clipboard
	 * */
	
	@SuppressLint("NewApi")
	public void CopyClipBoard(final String text){
		
		// Picks the clipboard API at run time: below Honeycomb (API 11) it uses
		// android.text.ClipboardManager.setText, otherwise android.content.ClipboardManager with a
		// ClipData. The runtime check guards the newer classes, and @SuppressLint("NewApi")
		// silences lint about them. Both paths post to the UI thread, so the method returns before
		// the copy happens.
		int sdk = Build.VERSION.SDK_INT;
		
		if(isDebugOn) Log.d("my_plug_in", "sdk : "+sdk); 
		
		
		if(sdk < Build.VERSION_CODES.HONEYCOMB) {
			
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
		    ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		    clipboard.setText(text);
		    
		    
			if(isDebugOn) Log.d("my_plug_in", "text : "+ text); 
			}		 
	    });
		}else{
						
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
		    	android.content.ClipboardManager clipboard = (android.content.ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		    	// The text is used as both the clip label and its content.
		    	ClipData clip = ClipData.newPlainText(text, text);
		    	clipboard.setPrimaryClip(clip);
		    	
		    	if(isDebugOn) Log.d("my_plug_in", "text : "+ text); 
			}		 
	    });
		}
			
			
	}
	
	
	//mem Check
	public int getMemInfo(){
		// 메모리 정보를 제공해주는 클래스 
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		
		// 액티비티 매니저를 생성 (액티비티 매니저가 프로세스를 관리해줌)
    	ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		// 메모리정보를 mi에 저장
		activityManager.getMemoryInfo(mi); 
		// 메모리를 MB단위로 가져옴
		long availableMegs = mi.availMem / 1048576L;  
		// 1048576 is 1024*1024; for example availMem of 3,221,225,472 bytes gives 3072. Integer
		// division drops any fraction of a megabyte.
		return (int)availableMegs;
	}
	
	//Setting Menu Open 
	public void goSettingSystem(){
		
	      // Opens the system screen for managing installed apps; plain startActivity, so no result
	      // comes back here.
	      Intent intentSettings = new Intent();
	      intentSettings.setAction(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
	      startActivity(intentSettings);
	}
	
	
	
	/*
	 * In APP BiLLING
	 * */

	String ReciverGameObject = null;

	/**
	 * Every billing callback reads this name when it fires, not when its request was made, so it
	 * should be set before initInapp and left alone while requests are pending.
	 */
	public void setInappReciverGameObject(String inReciverGameObject) {
		ReciverGameObject = inReciverGameObject;
	}

	//3. Init Inapp
	public void initInapp(String publicKey){
		if (isDebugOn) Log.d("NativeCode", "Creating IAB helper. : " + publicKey);
		
		
		// Replaces any earlier mHelper reference with a new helper built from this activity and
		// the given key.
		mHelper = new IabHelper(ExtendedUnityPlayerActivity.this,publicKey);
		
		if (isDebugOn) { // enable debug logging (for a production application, you should set this to false).
        	Log.d("NativeCode", "Starting setup.");
	        mHelper.enableDebugLogging(true,"InAppHelpLog");
	    }else{
	    	mHelper.enableDebugLogging(false);
	    }
	        
	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	        
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	    	// Success alone is not enough: mHelper may have been nulled by onDestroy before this
	    	// callback, and that case is reported as a failure too. Only a live helper gets
	    	// recvInitInapp, with an empty string.
	    	public void onIabSetupFinished(IabResult result) {
	                
	    		if (isDebugOn) Log.d("NativeCode", "Setup finished.");
	                  
	            if (!result.isSuccess()) {
	                if (isDebugOn) Log.d("NativeCode", "Init Inapp Failed.");
	                
	                UnityPlayer.UnitySendMessage(ReciverGameObject, "recvInitInappFailed", "Init inapp failed : " + result);
	                
	            }else{ 
	               if(mHelper == null){
	            	   
	            	   if (isDebugOn) Log.e("NativeCode", "Init Inapp Error....");
	            	   UnityPlayer.UnitySendMessage(ReciverGameObject, "recvInitInappFailed", "Init inapp failed : Helper null..");
	            	   
	               }else{
	            	   //Inapp Finish
	            	   UnityPlayer.UnitySendMessage(ReciverGameObject, "recvInitInapp", "");
	               }
	            }
	    	}
	    });
	}
	
	/**
	 *4. set Sku ID
	 * */
	static final List<String> SkuDatas = new ArrayList<String>();
	
	//2. get Sku Detail Info
	public void getSkuDetailInfo(String recvData){
		if(isDebugOn) Log.d("NativeCode", "getSkuDetailInfo.");
		
		String[] strSplit = recvData.split(",");
		
		// SkuDatas is static and shared. It is cleared and refilled here and read later by the
		// async callback, so a second call before the first callback fires changes the list that
		// callback walks.
		SkuDatas.clear();
		
		for(int i = 0 ;i<strSplit.length;i++){
			if(isDebugOn) Log.d("yd_sdk_call", "recv data : "+strSplit[i]);
			SkuDatas.add(strSplit[i]); 
		}

		if(SkuDatas != null){
			
			// The query runs on the UI thread; passing true asks for SKU details on the listed
			// ids, and the reply arrives in mSkuDetailInfoListener.
			runOnUiThread(new Runnable() {
				public void run() {
					if(isDebugOn) Log.d("NativeCode", "getSkuDetailInfo Querying inventory Start.");
					mHelper.queryInventoryAsync(true,SkuDatas, mSkuDetailInfoListener);
				}				
			});
			
			if(isDebugOn) Log.d("NativeCode", "getSkuDetailInfo.");
		}
	}
	
	//2-1. getSkuInfo Feedback Proc
	IabHelper.QueryInventoryFinishedListener mSkuDetailInfoListener = new IabHelper.QueryInventoryFinishedListener() {
		   // On success it builds one record per requested SKU that has details, as
		   // price;title;sku;type;currencyCode;description; followed by "|". SKUs without details
		   // are skipped, so for "a,b" with only a known the message holds one record ending in
		   // ";|". If none are found an empty string is still sent.
		   public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
		        
			   if (isDebugOn) Log.d("NativeCode", "Query inventory Async finished.");
			   
			   // A disposed helper drops the result with no message to Unity.
			   if (mHelper == null) return;
			   
			   // Is it a failure?
			   if (result.isFailure()) {
				   
				   if (isDebugOn) Log.d("NativeCode", "Query inventory Async Failed....");
				   
				   UnityPlayer.UnitySendMessage(ReciverGameObject, "revSkuItemDetailFail", "Query Inventory Failed : " + result );
				       
				   return;
			   }
			   
			   if (isDebugOn) Log.d("NativeCode", "Query inventoryAsync was successful.");
			   		   
			   
			   SkuDetails temp_skuDetail;
			   String resultData = "";
			   
			   for(int i = 0 ; i < SkuDatas.size() ; i++){
				   
				   temp_skuDetail = inventory.getSkuDetails(SkuDatas.get(i));
				   
				   if (temp_skuDetail == null) {
					   
					   if (isDebugOn)
						   Log.d("NativeCode", "purchase is null......");
					   
				   } else {
					   
					   if (isDebugOn)
						   Log.d("NativeCode", "purchase name : "+temp_skuDetail.getPrice());
					   
					   resultData += temp_skuDetail.getPrice()+";"+temp_skuDetail.getTitle()+";"+temp_skuDetail.getSku()+";"+temp_skuDetail.getType()+";"+temp_skuDetail.getPrice_currency_code()+";"+temp_skuDetail.getDescription()+";"+ "|";
				   }
			   }
			   
			   UnityPlayer.UnitySendMessage(ReciverGameObject, "revSkuItemDetail", resultData);
				
		   }
	};

	//5. Query inventory async 
	public void queryInventoryAsync(){
		// Unlike getSkuDetailInfo, this query asks for no SKU details; it reads owned purchases,
		// and the reply arrives in mGotInventoryListener.
		if(isDebugOn) Log.d("NativeCode", "queryInventoryAsync.");

		runOnUiThread(new Runnable() {
			public void run() {
				if(isDebugOn) Log.d("NativeCode", "Querying inventory Start.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
				
			}
		});
		
		if(isDebugOn) Log.d("NativeCode", "queryInventoryAsync2.");
	}
	
	//5-1. mGotInventoryListener Feed back Proc
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		   // Sends one recvInventoryItem per owned purchase, then recvInventoryItemEnd so Unity
		   // knows the list is complete. With zero owned SKUs only the End message is sent; on
		   // failure only recvInventoryItemFailed is sent, and no End follows.
		   public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
		        
			   if (isDebugOn) Log.d("NativeCode", "Query inventory Async finished.");
			   
			   if (mHelper == null) return;
			   
			   if (result.isFailure()) {
				   
				   if (isDebugOn) Log.d("NativeCode", "Query inventory Async Failed....");
				   UnityPlayer.UnitySendMessage(ReciverGameObject, "recvInventoryItemFailed", "Query Inventory Failed : " + result );
				   
				   return;
				      
			   }
					   
			   if (isDebugOn)Log.d("NativeCode", "Query inventoryAsync was successful.");
			   
			   List<String> listOwned = inventory.getAllOwnedSkus();
			   String resultData;
			   Purchase p;
			   
			   for(int i = 0 ;i < listOwned.size(); i++){
				   
				   p = inventory.getPurchase(listOwned.get(i));
				   
				   if (p == null) {
					   
					   if (isDebugOn) Log.d("NativeCode", "purchase is null......");
					   
				   } else {
					   
					   if (isDebugOn) Log.d("NativeCode", "purchase name : "+p.getSku());
					   
					   // Seven fields, each followed by ';', in the same layout as the purchase
					   // record so Unity can parse both the same way.
					   resultData = p.getOrderId()+";"+p.getPackageName()+";"+p.getSku()+";"+p.getPurchaseTime()+";"+p.getPurchaseState()+";"+p.getToken()+";"+p.getSignature()+";";

					   UnityPlayer.UnitySendMessage(ReciverGameObject, "recvInventoryItem", resultData);
				   }
			   }
			   UnityPlayer.UnitySendMessage(ReciverGameObject, "recvInventoryItemEnd", "End");
		   }
	};
	
	
	//6. Purchase Product
	public void purchaseProduct(String sku,String developerPayload){
    	if (isDebugOn) Log.d("NativeCode", "PurchaseProduct Start : "+sku + " payLoad :"+developerPayload);
		// Request code 0 matches none of the SDK result constants, so the purchase activity's
		// result reaches mHelper through the fallback branch of onActivityResult, unless its
		// result code equals one of those constants.
		mHelper.launchPurchaseFlow(ExtendedUnityPlayerActivity.this, sku, 0,mPurchaseFinishedListener,developerPayload);
	}
	
	//6-1. purchase Feed backProc
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    	
			// A failure sends only the numeric response code as a string; a success sends the
			// record described below.
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	           
	            if (isDebugOn) Log.d("NativeCode", "Purchase finished: " + result + ", purchase: " + purchase );
	            // if we were disposed of in the meantime, quit.
	            if (mHelper == null) return;  
	        
	            if (result.isFailure()) {
	            	if (isDebugOn) Log.d("NativeCode", "Purchase Failed : "+ result + " :: " + result.getResponse());

	                UnityPlayer.UnitySendMessage(ReciverGameObject, "recvPurchaseItemFailed", Integer.toString(result.getResponse()) );
	                	
	                return;
	            }

	            /**
	             * Buy Item Feed Back DataString
	             * OrderID;PackageName;ProductID;PurchaseTime;PurchaseState;Token;Signature;
	             * */
	            
	            if (isDebugOn) Log.d("NativeCode", "Purchase successful. json : " + purchase.getOriginalJson() + " signature : " + purchase.getSignature());
	            
	            String msgData =  purchase.getOrderId()+";"+purchase.getPackageName()+";"+purchase.getSku()+";"+purchase.getPurchaseTime()+";"+purchase.getPurchaseState()+";"+purchase.getToken()+";"+purchase.getSignature()+";";
	            	
	            UnityPlayer.UnitySendMessage(ReciverGameObject, "recvPurchaseData", msgData );
	        }
	    };    
	    
   //7. Purchase
   public void consumePurchaseAsync(Purchase purchase){
   		 
   		// Takes a Purchase object, unlike consumeSkuAsync, which looks purchases up by SKU string.
   		if (isDebugOn) Log.d("NativeCode", "consumeAsync Start : "+purchase.getSku());
   		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
   }
	 
   IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (isDebugOn) Log.d("NativeCode", "Consumption finished. Purchase: " + purchase + ", result: " + result);
                
	        // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            
            if (result.isSuccess()) {
                if (isDebugOn) Log.d("NativeCode", "Consumption successful. Provisioning.");
                
                // Sends purchase.toString(), whereas the multi-consume listener sends only the
                // SKU.
                UnityPlayer.UnitySendMessage(ReciverGameObject, "recvConsumeItem", purchase.toString() );
                
               
            }
            else {
                if (isDebugOn) Log.d("NativeCode", "Consumption Failed. Provisioning.");
                UnityPlayer.UnitySendMessage(ReciverGameObject, "recvConsumeItemFailed", "Consume Failed : " + result );
                
            }
        }
    };

    //8-1 Multi Purchase
    
	public void consumeSkuAsync(String recvSkus){

		// Splits the SKUs, reads the inventory synchronously on the caller's thread, then starts a
		// single multi-consume on the UI thread for the purchases found under the requested SKUs,
		// in request order.
		final String[] strSplit = recvSkus.split(",");
		final List<String> skus = new ArrayList<String>();
		
		for(int i = 0 ;i<strSplit.length;i++){
	
			if(isDebugOn) Log.d("NativeCode", "req Consume Sku : "+strSplit[i]);
			skus.add(strSplit[i]);
		}
		if(isDebugOn) Log.d("NativeCode", "getInventory Start ");
		
		// getInventory returns the inventory directly rather than through a listener, and asks for
		// details on these SKUs; a null result produces one recvConsumeItemFailed message and
		// nothing is consumed.
		final Inventory inv = getInventory(skus);
		
		if(inv == null){
			
			if (isDebugOn) Log.d("NativeCode", "Consumption Failed. Inventory is null.");
            UnityPlayer.UnitySendMessage(ReciverGameObject, "recvConsumeItemFailed", "Consume Failed " );
			
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					
					List<Purchase> purchases = new ArrayList<Purchase>();
					for(int i = 0 ;i<strSplit.length;i++){
						
						if(isDebugOn) Log.d("NativeCode", "Consume Sku : "+strSplit[i]);
						purchases.add(inv.getPurchase(strSplit[i]));
					}
					
					if(isDebugOn) Log.d("NativeCode", "Consume Async  inv : "+purchases);
					
					if(purchases != null){
						mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener );
					}
				}
			});
		}
	}
    
    /**
     * On IabException it logs with Log.e whether or not debugging is on and returns null, which
     * consumeSkuAsync treats as failure; other exceptions propagate to the caller.
     */
    Inventory getInventory(List<String> moreSkus) {
		Inventory inventory = null;
		try {
			inventory = mHelper.queryInventory(true, moreSkus);
		} catch (IabException ex) {
			Log.e("NativeCode", "get inventory Error. " + ex.toString());
			
		}
		return inventory;
	}
	
	
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {		
			
		// Pairs purchases.get(i) with results.get(i) by index and sends one message per pair: the
		// SKU on success, the result text on failure. The mHelper check inside the loop stops at
		// the first index where the helper is gone, so messages already sent for earlier items
		// stand.
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			
			for (int i = 0; i < purchases.size(); i++) {
				if (isDebugOn) Log.d("NativeCode", "Consumption finished. Purchase: " + String.valueOf(purchases.get(i)) + ", result: " + results.get(i));
				
				if (mHelper == null) {
					return;
				} else {
					
					if (results.get(i).isSuccess()) {
						if (isDebugOn) Log.d("NativeCode", "Consumption successful. Provisioning.");
						
						UnityPlayer.UnitySendMessage(ReciverGameObject, "recvConsumeItem", purchases.get(i).getSku());
					} else {
						if (isDebugOn)Log.d("NativeCode", "Consumption Failed. Provisioning.");
						UnityPlayer.UnitySendMessage(ReciverGameObject, "recvConsumeItemFailed", "Consume Failed : " + String.valueOf(results.get(i)));
					}
				}
			}
        }
    };
    
}
