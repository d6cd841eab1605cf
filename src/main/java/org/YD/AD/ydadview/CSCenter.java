/*
 * Shows a customer-support web portal inside a full-screen activity built entirely in code: a
 * header with a logo and close image, a thin dark divider, and a bottom-rounded frame holding a
 * WebView with a centred progress spinner. Callers start it through UrlCall or UrlCallback, and
 * onCreate hands the intent extras to initWeb. initWeb turns the game id, locale, page type and
 * user fields into a portal address, unless an explicit URL extra overrides it. The WebView
 * clients keep portal hosts in-app, send other links outward, replace script alerts with native
 * dialogs and return file picks through onActivityResult. Closing with the image or the back key
 * sets a close result for the caller.
 */
package org.YD.AD.ydadview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brareLor.RadeHunterGlobal.ExtendedUnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/* CSCenter.java */
public class CSCenter extends Activity {
	/**
	 * Gates most debug logging; the page-overriding and page-started logs in the WebView client
	 * are written regardless of it.
	 */
	public boolean 					LOG_DEBUG 	= false;
	/**
	 * White container holding csWeb, drawn with the bottom-rounded shape and placed below
	 * Frameborder.
	 */
	public RelativeLayout 			wvFrame 	= null;
	/**
	 * Centred card that stacks the header, divider, web frame and spinner; animatelayer animates
	 * this view.
	 */
	public RelativeLayout 			csLayout 	= null;
	/**
	 * One-pixel dark line between the header and the web frame.
	 */
	public RelativeLayout 			Frameborder = null;
	/**
	 * Root view passed to setContentView; it fills the window and holds csLayout.
	 */
	public RelativeLayout 			fullview	= null;
	/**
	 * Header bar with a top-rounded gradient background, holding the logo on the left and the
	 * close image on the right.
	 */
	public RelativeLayout 			quitBtn 	= null;
	public RelativeLayout 			rectFrame 	= null;
	public ImageView 				ncucuLogo 	= null;
	/**
	 * Close image; its click listener in onCreate finishes the activity with the close result.
	 */
	public ImageView 				exBtn 		= null;
	/**
	 * Created in initWeb; onDestroy detaches and destroys it.
	 */
	public	WebView 				csWeb 		= null;
	/**
	 * Made visible in onPageStarted and hidden in onPageFinished, so it shows only while a page
	 * loads.
	 */
	public ProgressBar 				pb 			= null;
	public Drawable 				drawable 	= null;
	Boolean 						TabletYN	= false;

// Url arrangement data
	private double 			  wvOuterWidth	= 0.0;        // webview outer width (px)
	/**
	 * wvOuterHeight also serves as the fixed pixel width of the header, divider and web frame on
	 * larger screens under 300 dpi.
	 */
	private double 			  wvOuterHeight = 0.0;		   // webview outer height (px)
	/**
	 * Filled in pixels by andInfo before initWeb uses them for sizing and screen-class checks.
	 */
	private double 			  width			= 0.0;		   // display width
	private double 			  height		= 0.0;		   // display height
	/**
	 * Radii come from outerR in initWeb: square top corners and 15 px rounded bottom corners,
	 * drawn behind wvFrame.
	 */
	public RoundRectShape 	  rs			= null;        // rounding rectangle object
	/**
	 * Mirror of rs with rounded top corners, used for the header background.
	 */
	public RoundRectShape 	  hrs			= null;
	/**
	 * White fill drawable built from rs.
	 */
	public ShapeDrawable 	  sp			= null;
	/**
	 * Explicit address from the URL extra; when set, it replaces the built portal address and
	 * keeps off-portal links inside the WebView.
	 */
	public String 			  Url 			= null;        // outer url address
	/**
	 * Caller's context, stored by UrlCall and UrlCallback on the instance they are invoked on, not
	 * on the activity they start.
	 */
	public Context 			  context 		= null;
	
	/**
	 * Pending upload callback from the page; it is set when a chooser opens and is answered and
	 * cleared in onActivityResult, so each callback receives one value.
	 */
	private ValueCallback<Uri>  mUploadMessage;            // WebChromeClient openFileChooser Method  
    private final static int FILECHOOSER_RESULTCODE = 1;   // request code of the file chooser
	
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Must come before the getInstance calls in onResume, onPause, onDestroy and
		// onPageFinished, which need the singleton to exist.
		CookieSyncManager.createInstance(this);
		// Null when the intent has no extras; initWeb reads from it directly, so launchers must
		// supply at least the type extra.
		Bundle 		Bun		= getIntent().getExtras(); // receive outside propertys from intent
		// Both image views must exist before initWeb, which adds them to the header bar.
		exBtn 				= new ImageView(this);     // Object Create
		ncucuLogo 			= new ImageView(this);     // Object Create
       
		imgLoad(); // Image Resource Setting Method

		initWeb(Bun); // web basic setting / webview create / setEvent etc 

		// fullview is created inside initWeb, so this has to come after it.
		setContentView(fullview); // View Attach

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep screen on

        exBtn.setOnClickListener(new View.OnClickListener() { // quit button(Image) event
	        public void onClick(View v){
	            // Tells a caller that used startActivityForResult that the user closed the portal.
	            setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE); 
	            finish();
	        	}
	        });
	}

	/**
	 * Starts an entry animation on csLayout chosen by a numeric string: 1 fades in, 2 scales up
	 * from the centre, 3 slides in from below, each over one second with an accelerating
	 * interpolator. Null does nothing, and a non-numeric string throws NumberFormatException.
	 */
	private void animatelayer(String Type){

		if (Type == null) {
			return;
		}

		int type = Integer.valueOf(Type);


		 AnimationSet 	aniSet = new AnimationSet(true);

        // Any other number leaves the set empty, so nothing visible moves.
        switch (type) {
            case 1:
                Animation anim = new AlphaAnimation(0, 1);
                anim.setDuration(1000);
                aniSet.addAnimation(anim);
                break;
            case 2:
                Animation anim2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim2.setDuration(1000);
                aniSet.addAnimation(anim2);
                break;
            case 3:
                // Moves from a 1000 px downward offset to 1 px with no horizontal change, so the
                // card rises from below; these are absolute pixel deltas.
                Animation anim3 = new TranslateAnimation(1, 1, 1000, 1);
                anim3.setFillAfter(false);
                anim3.setDuration(1000);
                aniSet.addAnimation(anim3);
                break;
        }

		 aniSet.setInterpolator(new AccelerateInterpolator());
		 csLayout.setAnimation(aniSet); 

         // 애니메이션 시작 
         aniSet.start();
	}

	/**
	 * Starts a separate CSCenter instance for the given address with page type 1. The new instance
	 * reads URL and type in initWeb, where the URL extra overrides the built portal address;
	 * nothing comes back to the caller.
	 */
	public void UrlCall(Context context, String Url) {

		this.context = context;
		Intent ie = new Intent(context, CSCenter.class);
  		ie.putExtra("URL", Url);
		// type must parse as an integer in initWeb, so it is supplied even though the explicit URL
		// wins.
		ie.putExtra("type", "1");
		context.startActivity(ie);
	}

	/**
	 * Same launch as UrlCall, but for a result. context must be an Activity, and the close result
	 * code doubles as the request code so the caller can match it in its own onActivityResult.
	 */
	public void UrlCallback(Context context, String Url) {

		this.context = context;
		Intent ie = new Intent(context, CSCenter.class);
  		ie.putExtra("URL", Url);
		ie.putExtra("type", "1");
		((Activity) context).startActivityForResult(ie, ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
	}

	/**
	 * Decodes close.png and ncucu.png from the app assets into exBtn and ncucuLogo. An IOException
	 * on the first file skips the second, leaving both images empty; the finally block closes
	 * whichever stream is still open.
	 */
	private void imgLoad() {
		InputStream in = null; // load image using InputStream

		try {
		// exBtn ( Exit Button )
  		in = getResources().getAssets().open("close.png"); // 이미지 불러오기   
  		Bitmap bit = BitmapFactory.decodeStream(in);
  		exBtn.setImageBitmap(bit);    // 이미지 뷰에 적용하 
  		
  		// ncucuLogo ( Top Banner image );
  		in.close();
  		in = getResources().getAssets().open("ncucu.png");
  		Bitmap bit2 = BitmapFactory.decodeStream(in);
  		ncucuLogo.setImageBitmap(bit2);
  		
  		} catch (IOException e) {
  		    e.printStackTrace();

  		    if(LOG_DEBUG)Log.d("==========Error", e.toString());

  		} finally {
  			if(in != null)
  		 try {
  	        in.close(); 
  		 	} catch (IOException e) {
  		 	e.printStackTrace();
  		 	}
  		}
	}
	
	/**
	 * Stores the default display size in pixels into width and height; initWeb calls it before any
	 * sizing, so those fields are no longer 0.0.
	 */
	private void andInfo(){
		WindowManager		 	wm 			= (WindowManager)getWindow().getContext().getSystemService(Context.WINDOW_SERVICE);
		Display 				display 	= wm.getDefaultDisplay();
		height 								= display.getHeight();
		width								= display.getWidth();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only the file chooser's request code is handled here; other results are ignored.
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent yields null, which the page receives as no file
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared so a later result cannot reach a callback that was already answered.
            mUploadMessage = null;

        }
    }

    @Override
    public void onBackPressed() {
	    // Walks back through the WebView history first, so the activity closes only when there is
	    // no earlier page.
	    if (csWeb.canGoBack()) {
	    	csWeb.goBack();
	    	}
	    else {
            setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE); 
            finish();
             if (LOG_DEBUG)Log.d("finish", "종료");
	    }
    }

    /**
     * Reads the extras, picks the start address, configures the WebView and its clients, then
     * builds the card layout sized from the display. The layout is not attached here; onCreate
     * does that with fullview.
     */
    @SuppressWarnings("deprecation")
	public void initWeb(Bundle Bun) { // builds the webview and its layout from the intent extras
    	
    	// Defaults are the literal text "null"; most are overwritten below, and sSeqno falls back
    	// to that same literal when absent.
    	String sGameId 		= "null";
    	String sMarket 		= "null";
    	String sUserMail 	= "null";
    	String sUserName 	= "null";
    	String sUserAppId 	= "null";
    	String sDeviceInfo 	= "null";
    	String sNickname 	= "null";
    	String sServer 		= "null";
    	String sOpt1 		= "null";
    	String sOpt2 		= "null";
    	String sOpt3 		= "null";
    	String sOpt4 		= "null";
    	String sOpt5 		= "null";
    	String sSeqno 		= "null";
    	// Fallback address, used when no gameid is given or the type matches no case.
    	String url = "http://m.csportal.example";

        // Must run before the size calculations below, which read width and height.
        andInfo();

        // Radii are four x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // outerR rounds only the bottom corners by 15 px and outerH only the top.
        float[] outerR = new float[] {0, 0, 0, 0, 15, 15, 15, 15 }; // rounding rect 
        float[] outerH = new float[] {15, 15, 15, 15, 0, 0, 0, 0 }; // rounding rect 
        
      //동적으로 웹뷰 설정
        csWeb 			= new WebView(this);
        wvFrame 		= new RelativeLayout(this);
        csLayout 		= new RelativeLayout(this);
        quitBtn 		= new RelativeLayout(this);
        rectFrame 		= new RelativeLayout(this);
        fullview 		= new RelativeLayout(this);
        Frameborder 	= new RelativeLayout(this);
        
        pb 				= new ProgressBar(this);

        sp 				= new ShapeDrawable();
        rs 				= new RoundRectShape(outerR, null, null);
        hrs 			= new RoundRectShape(outerH, null, null);
        
        String gameId 	= Bun.getString("gameid"); // gameid 
        
        // language definition
        String localelang = Locale.getDefault().toString();

        WebSettings cwebSetting;    
        
     // Example: gameid abc on a ko_KR device gives abckr, which later becomes the host
     // abckr.csportal.example.
     if(gameId == null) sGameId = null; // UrlCall sends no gameid
     else if(localelang.equals("ja_JP") || localelang.equals("jp")) sGameId = (gameId.concat("jp")); // jp 
     else if(localelang.equals("ko_KR") || localelang.equals("ko")) sGameId = (gameId.concat("kr")); // kr
     else sGameId = (gameId.concat("en")); // en

        // Throws NumberFormatException if the type extra is missing or not numeric; values 1 to 6
        // select a portal page below.
        int type = Integer.valueOf(Bun.getString("type"));        
        
        sUserAppId 	= Uri.encode(Bun.getString("user_app_id")); // user_app_id
        sUserMail 	= Uri.encode(Bun.getString("user_mail"), "@"); 	// user_mail
        sUserName 	= Uri.encode(Bun.getString("user_name")); 	// user_name
        sDeviceInfo = Uri.encode(Bun.getString("device_info")); 	// device_info
        sMarket 	= Uri.encode(Bun.getString("market")); 		// market
        sServer 	= Uri.encode(Bun.getString("server")); 		// server
        sNickname 	= Uri.encode(Bun.getString("nickname")); 	// nickname
        // Option values are appended to the address as given, without encoding.
        sOpt1 		= Bun.getString("opt1"); 		// opt1
        sOpt2 		= Bun.getString("opt2"); 		// opt2
        sOpt3 		= Bun.getString("opt3"); 		// opt3
        sOpt4 		= Bun.getString("opt4"); 		// opt4
        sOpt5 		= Bun.getString("opt5"); 		// opt5
        sSeqno 		= Bun.getString("seqno");
        Url 		= Bun.getString("URL");
		
         // Keeps the literal text so the case 4 and case 5 tests below choose the list page.
         if (sSeqno == null) {
    		 sSeqno = "null";
    	 }
    	 
         // Missing options become empty, so the address reads opt1= rather than opt1=null from
         // string concatenation.
         if (sOpt1 == null) {
    		 sOpt1 = "";
    	 }
         
         if (sOpt2 == null) {
    		 sOpt2 = "";
    	 }
         
         if (sOpt3 == null) {
    		 sOpt3 = "";
    	 }
         
         if (sOpt4 == null) {
    		 sOpt4 = "";
    	 }
         
         if (sOpt5 == null) {
    		 sOpt5 = "";
    	 }

        // Handles navigation, certificate errors and progress display for every page the WebView
        // loads.
        csWeb.setWebViewClient(new WebViewClient() { // 웹뷰 Client
        	@Override
			public void onReceivedSslError(WebView view,
			    SslErrorHandler handler, SslError error) {
	    		 // Any certificate error stops the load instead of continuing it.
	    		 handler.cancel();
			}

			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
                Log.d("--------------------page overriding load test", url);
    			boolean handled = true;

                // Returning false lets the WebView apply its default handling to mail and phone
                // links.
                if(url.startsWith("mailto:") || url.startsWith("tel:")){
                    return false;
                } else {
            		// String.valueOf turns a missing host into the text null, which fails the
            		// portal test and falls through to the outside-link branch.
            		String host = String.valueOf(Uri.parse(url).getHost());
            		// Example: abckr.csportal.example stays in the WebView, while
            		// event.csportal.example and other domains take the branch below.
            		if(host.endsWith(".csportal.example") && !host.equals("event.csportal.example")) { // 서비스 페이지는 웹뷰 안에서 연다 
    					view.loadUrl(url);   				
            		} else {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                if ( myIntent != null) {
                        try {
                        	// When the activity was opened with an explicit URL, outside links
                        	// also load in place; otherwise they go to whichever app handles
                        	// ACTION_VIEW, and a missing handler is silently ignored.
                        	if(Url != null){
                        		view.loadUrl(url);
                        	} else {
                        		startActivity(myIntent);  
                    			handled = true;
                        	}
                        	        
                        } catch (ActivityNotFoundException e) {

                        	}
	                	}
            		}
                }

    			// Every path past the mail and phone test returns true, so each in-app load goes
    			// through the loadUrl calls above.
    			return handled;
			}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	Log.d("--------------------page started test", url);
                if (LOG_DEBUG) Log.d("--------------------page started test", url);
                
                // Shown again for each navigation, including redirects handled by loadUrl.
                pb.setVisibility(View.VISIBLE);
                
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
	            if (LOG_DEBUG) Log.d("--------------------page finished test", url);

            	pb.setVisibility(View.GONE);
            	
                // persist cookies
                CookieSyncManager.getInstance().sync();
                super.onPageFinished(view, url);
            }        
        });
        
        if(sGameId != null) { // gameid가 없으면 기본 웹으로 이동 
    		// gameid dmb routes to the t-m host and passes the suffixed id as gamecode; any other
    		// id becomes the subdomain.
    		if(!gameId.equals("dmb")) {
    				// Types 1 to 3 carry market, server and nickname, while 4 to 6 omit them; a
    				// type outside 1 to 6 keeps the fallback address.
    				switch(type) {
    	    			case 1:		url = "https://" + sGameId + ".csportal.example/csportal3/intro/game/?user_app_id=" + sUserAppId + "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo + "&market=" + sMarket + "&server=" + sServer + "&nickname=" + sNickname + "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4 + "&opt5=" + sOpt5; break;
    	    			case 2:		url = "https://" + sGameId + ".csportal.example/csportal3/cs/report/?user_app_id=" + sUserAppId + "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo + "&market=" + sMarket + "&server=" + sServer + "&nickname=" + sNickname + "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4 + "&opt5=" + sOpt5; break;  
    	    			case 3:		url = "https://" + sGameId + ".csportal.example/csportal3/faq/list/?user_app_id=" + sUserAppId + "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo + "&market=" + sMarket + "&server=" + sServer + "&nickname=" + sNickname + "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4 + "&opt5=" + sOpt5; break;
    	    			// With no seqno the event list opens with query parameters; with one, the
    	    			// event view opens with every field packed into path segments, e.g.
    	    			// .../event/view/seqno/42/user_app_id/...
    	    			case 4:		if(sSeqno == "null") {
    	    						url = "https://" + sGameId + ".csportal.example/csportal3/event/list/?user_app_id=" + sUserAppId
    	    								+ "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo
    	    								+ "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4
    	    								+ "&opt5=" + sOpt5; } else url = "https://" + sGameId + ".csportal.example/csportal3/event/view/seqno/" + sSeqno + "/user_app_id/" + sUserAppId
    	    								+ "/user_mail/" + sUserMail + "/user_name/" + sUserName + "/device_info/" + sDeviceInfo
    	    								+ "/opt1/" + sOpt1 + "/opt2/" + sOpt2 + "/opt3/" + sOpt3 + "/opt4/" + sOpt4
    	    								+ "/opt5/" + sOpt5; break;     
    	    			// Same list-or-view choice as case 4, for notices.
    	    			case 5:		if(sSeqno == "null") url = "https://" + sGameId + ".csportal.example/csportal3/notice/list/?user_app_id=" + sUserAppId
    	    								+ "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo
    	    								+ "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4
    	    								+ "&opt5=" + sOpt5; else url = "https://" + sGameId + ".csportal.example/csportal3/notice/view/seqno/" + sSeqno + "/user_app_id/" + sUserAppId
    	    								+ "/user_mail/" + sUserMail + "/user_name/" + sUserName + "/device_info/" + sDeviceInfo
    	    								+ "/opt1/" + sOpt1 + "/opt2/" + sOpt2 + "/opt3/" + sOpt3 + "/opt4/" + sOpt4
    	    								+ "/opt5/" + sOpt5; break;     	
    	    			case 6:		url = "https://" + sGameId + ".csportal.example/csportal3/help/clause/?user_app_id=" + sUserAppId
    								+ "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo
    								+ "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4
    								+ "&opt5=" + sOpt5; break;
    				}
        	} else {
        			// This switch has no case 6, so type 6 with gameid dmb keeps the fallback
        			// address.
        			switch(type) {
        				// Example: gameid dmb on a ko_KR device ends this address with
        				// gamecode=dmbkr.
        				case 1:		url = "https://t-m.csportal.example/csportal3/intro/game/?user_app_id=" + sUserAppId + "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo + "&market=" + sMarket + "&server=" + sServer + "&nickname=" + sNickname + "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4 + "&opt5=" + sOpt5 + "&gamecode=" + sGameId; break;
        				case 2:		url = "https://t-m.csportal.example/csportal3/cs/report/?user_app_id=" + sUserAppId + "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo + "&market=" + sMarket + "&server=" + sServer + "&nickname=" + sNickname + "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4 + "&opt5=" + sOpt5 + "&gamecode=" + sGameId; break; 
        				case 3:		url = "https://t-m.csportal.example/csportal3/faq/list/?user_app_id=" + sUserAppId + "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo + "&market=" + sMarket + "&server=" + sServer + "&nickname=" + sNickname + "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4 + "&opt5=" + sOpt5 + "&gamecode=" + sGameId; break;
					case 4:		if(sSeqno == "null") {
	    						url = "https://t-m.csportal.example/csportal3/event/list/?user_app_id=" + sUserAppId
	    								+ "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo
	    								+ "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4
	    								+ "&opt5=" + sOpt5 + "&gamecode=" + sGameId; } else url = "https://t-m.csportal.example/csportal3/event/view/seqno/" + sSeqno + "/user_app_id/" + sUserAppId
	    								+ "/user_mail/" + sUserMail + "/user_name/" + sUserName + "/device_info/" + sDeviceInfo
	    								+ "/opt1/" + sOpt1 + "/opt2/" + sOpt2 + "/opt3/" + sOpt3 + "/opt4/" + sOpt4
	    								+ "/opt5/" + sOpt5 + "/gamecode/" + sGameId; break; 
					case 5:		if(sSeqno == "null") url = "https://t-m.csportal.example/csportal3/notice/list/?user_app_id=" + sUserAppId
	    								+ "&user_mail=" + sUserMail + "&user_name=" + sUserName + "&device_info=" + sDeviceInfo
	    								+ "&opt1=" + sOpt1 + "&opt2=" + sOpt2 + "&opt3=" + sOpt3 + "&opt4=" + sOpt4
	    								+ "&opt5=" + sOpt5 + "&gamecode=" + sGameId; else url = "https://t-m.csportal.example/csportal3/notice/view/seqno/" + sSeqno + "/user_app_id/" + sUserAppId
	    								+ "/user_mail/" + sUserMail + "/user_name/" + sUserName + "/device_info/" + sDeviceInfo
	    								+ "/opt1/" + sOpt1 + "/opt2/" + sOpt2 + "/opt3/" + sOpt3 + "/opt4/" + sOpt4
	    								+ "/opt5/" + sOpt5 + "/gamecode/" + sGameId; break;     								
        			}
        	} } else {
        url = "http://m.csportal.example";
        }
        // Supplies native file picking and native alert and confirm dialogs for page scripts.
        csWeb.setWebChromeClient(new WebChromeClient() { // 웹크롬 Client

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
            		long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {           

                super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
            }
            
            // undocumented file chooser callback, declared without @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                // Remembers the page's callback so onActivityResult can answer it; opening a
                // second chooser replaces an unanswered one.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Accepts any MIME type, limited to content that can be opened as a stream.
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
            {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                // The one-argument form forwards with an empty accept type.
                openFileChooser(uploadMsg, "");
            }

            // IN-WEB 자바 얼랏 구축
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
          	  
          	  String Alerttitle, positiveBtn;
                // Japanese is chosen here only for ja_JP, while initWeb's game id suffix also
                // accepts jp.
                String localelang = Locale.getDefault().toString();
                
                if(localelang.equals("ja_JP")) { // jp
              	  Alerttitle = "お知らせ"; positiveBtn = "確認";
                } else if(localelang.equals("ko_KR") || localelang.equals("ko")) { // kr
              	  Alerttitle = "알림"; positiveBtn = "확인";
                } else {
              	  Alerttitle = "Notice"; // en
              	  positiveBtn = "OK";
                }
              	
                // setCancelable(false) leaves the button as the only way out, so result.confirm
                // always runs and the waiting script resumes.
                new AlertDialog.Builder(view.getContext())
                                  .setTitle(Alerttitle)
                                  .setMessage(message)
                                  .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

                          			@Override
                          			public void onClick(DialogInterface dialog, int which) {
                          				result.confirm();
                          			}
                                  })
                                  .setCancelable(false)
                                  .create()
                                  .show();

                // True tells the WebView that this dialog replaces its own.
                return true;
            };

            @Override
            public boolean onJsConfirm (WebView view, String url, String message, final JsResult result) {
          	  
            	String Alerttitle, positiveBtn, negativeBtn;
                String localelang = Locale.getDefault().toString();
                
                if(localelang.equals("ja_JP")) { // jp
              	  Alerttitle = "お知らせ"; positiveBtn = "確認"; negativeBtn = "取消"; // jp
                } else if(localelang.equals("ko_KR") || localelang.equals("ko")) { // kr
              	  Alerttitle = "알림"; positiveBtn = "확인"; negativeBtn = "취소"; // kr
                } else {
              	  Alerttitle = "Notice"; positiveBtn = "OK"; negativeBtn = "Cancel"; // en
                }
              	
              	// Every exit answers the script: OK confirms, while Cancel and the back key
              	// cancel, so the page's confirm call gets true or false.
              	new AlertDialog.Builder(view.getContext())
                        .setTitle(Alerttitle)
                        .setMessage(message)
                        .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				result.confirm();
                			}
                        })
                        .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {

                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				result.cancel();
                			}
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                			@Override
                			public void onCancel(DialogInterface dialog) {
                				result.cancel();
                			}
                        })
                        .show();

                return true;

            };
        });
              
        // An explicit URL extra wins over any address built above.
        if(Url != null) url = this.Url;
        
        cwebSetting = csWeb.getSettings();
           
   		// Flash Support
        cwebSetting.setPluginsEnabled(true);
        cwebSetting.setPluginState(WebSettings.PluginState.ON);
        	
        // ZOOM Control
        cwebSetting.setBuiltInZoomControls(true); 
        	
        // render priority
        cwebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

           // Javascript 사용  
        cwebSetting.setJavaScriptEnabled(true);       
           // Javascript 팝업 윈도우 사용
        cwebSetting.setJavaScriptCanOpenWindowsAutomatically(true); 
           // 줌 가능 
        cwebSetting.setSupportZoom(true); 
        
        // Portrait uses 91% of the width and landscape 95%, and both take 70% of the height.
        // Example: 720x1280 gives 655.2 by 896 px.
        if (width < height) {
        	wvOuterWidth 	= width*(0.91);
        	wvOuterHeight	= height*(0.7);
        } else {
 	       	wvOuterWidth	= width*(0.95);
	       	wvOuterHeight	= height*(0.7);
        }
        
        DisplayMetrics 			metrics 	= this.getResources().getDisplayMetrics();
        // Converts the density scale to dots per inch, e.g. 2.0 times 160 gives 320.
        int dens = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        if (LOG_DEBUG)Log.d("===========DP",": " + dens);

        if (LOG_DEBUG) {
			Log.d("test","Width: " + width);
			Log.d("test","Height: " + height);
			Log.d("test","wvOuterWidth: " + wvOuterWidth);
			Log.d("test","wvOuterHeight: " + wvOuterHeight);
        }
               
        csWeb.setInitialScale(1);
        csWeb.setHorizontalScrollBarEnabled(false); // 수평 스크롤바 숨김
        csWeb.setVerticalScrollBarEnabled(true); // 수직 스크롤바 표시
         
        // 페이지 로드 
         csWeb.loadUrl(url);

// Parent params :               
         RelativeLayout.LayoutParams params=
        	        new RelativeLayout.LayoutParams (
        	               RelativeLayout.LayoutParams.WRAP_CONTENT,
        	               RelativeLayout.LayoutParams.WRAP_CONTENT
        	        );
         
// webview params : +
         RelativeLayout.LayoutParams wvparams=
        	        new RelativeLayout.LayoutParams (
        	               ViewGroup.LayoutParams.FILL_PARENT,
        	               ViewGroup.LayoutParams.FILL_PARENT
        	        );
         
// progressbar params : +
         RelativeLayout.LayoutParams pbparams = new RelativeLayout.LayoutParams(
        		 	   RelativeLayout.LayoutParams.WRAP_CONTENT,
      	               RelativeLayout.LayoutParams.WRAP_CONTENT
      	         );
         
// fullview params : +
         RelativeLayout.LayoutParams fvparams=
        	        new RelativeLayout.LayoutParams (
        	        	ViewGroup.LayoutParams.FILL_PARENT,
        	        	ViewGroup.LayoutParams.FILL_PARENT
        	        );

         // Centres the card in fullview; margins are added in the branches below except the first.
         params.addRule(RelativeLayout.CENTER_IN_PARENT); //부모 레이아웃에서 가운데 정렬
 
         RelativeLayout.LayoutParams wvParentParams ;
         RelativeLayout.LayoutParams quitParams;
         RelativeLayout.LayoutParams fbParams;
         
//TAB setting
         if(width<600 && height<1000) { // small portrait screen
        	 // Screen classes use raw pixels. 480x800 takes this first branch, with full-width
        	 // views and no card margins; 800x480 fails it on width and takes the next branch.
        	 wvParentParams = new RelativeLayout.LayoutParams ( 
	           	             	   ViewGroup.LayoutParams.MATCH_PARENT,
	           	                   RelativeLayout.LayoutParams.WRAP_CONTENT
	           	                   );
     	     quitParams = new RelativeLayout.LayoutParams ( 
          	             	   ViewGroup.LayoutParams.MATCH_PARENT,
          	                   RelativeLayout.LayoutParams.WRAP_CONTENT
          	                   );
        	 // Height 1 makes Frameborder a one-pixel divider line.
        	 fbParams = new RelativeLayout.LayoutParams (
        			 	   ViewGroup.LayoutParams.MATCH_PARENT,
        			 	   1
        	         		  );
         } else if (width<1000 && height<600) { // small landscape screen

        	 wvParentParams = new RelativeLayout.LayoutParams ( 
	           	             	   ViewGroup.LayoutParams.MATCH_PARENT,
	           	                   RelativeLayout.LayoutParams.WRAP_CONTENT
	           	                   );
     	     quitParams = new RelativeLayout.LayoutParams ( 
          	             	   ViewGroup.LayoutParams.MATCH_PARENT,
          	                   RelativeLayout.LayoutParams.WRAP_CONTENT
          	                   );
        	 fbParams = new RelativeLayout.LayoutParams (
        			 	   ViewGroup.LayoutParams.MATCH_PARENT,
        			 	   1
        	         		  );

             params.setMargins(20, 20, 20, 20);
         } else {
             params.setMargins(20, 20, 20, 20);
         	
        	 // On larger screens below 300 dpi, the card is as wide as 70% of the display height.
        	 // Example: 1920x1200 at density 1.5 gives 240 dpi and an 840 px wide card. Denser
        	 // screens use full width.
        	 if(dens<DisplayMetrics.DENSITY_300) { // fixed width for lower densities
		    	wvParentParams = new RelativeLayout.LayoutParams ( 
		    	                   (int) wvOuterHeight,
		    	                   RelativeLayout.LayoutParams.WRAP_CONTENT
		    	                   );
		    	quitParams = new RelativeLayout.LayoutParams (
		    	                   (int) wvOuterHeight,
		    	                   RelativeLayout.LayoutParams.WRAP_CONTENT
		    	                   );
		    	fbParams = new RelativeLayout.LayoutParams (
			    	        		(int) wvOuterHeight,
			   	        			1
			    	         		  );
		     } else {
	        	 wvParentParams = new RelativeLayout.LayoutParams ( 
		           	           	ViewGroup.LayoutParams.MATCH_PARENT,
		           	            RelativeLayout.LayoutParams.WRAP_CONTENT
		           	                   );
	     	    quitParams = new RelativeLayout.LayoutParams ( 
	     	    		ViewGroup.LayoutParams.MATCH_PARENT,
	     	    		RelativeLayout.LayoutParams.WRAP_CONTENT
	          	       );
	     	   fbParams = new RelativeLayout.LayoutParams (
	     			 		ViewGroup.LayoutParams.MATCH_PARENT,
	     			 		1
	     	         		);
	        }
         }
                  
// quit btn(Linear Layout) params : +
         RelativeLayout.LayoutParams btParams=
        	        new RelativeLayout.LayoutParams (
        	                          RelativeLayout.LayoutParams.WRAP_CONTENT,
        	                          RelativeLayout.LayoutParams.WRAP_CONTENT
        	                   );
// ncucu logo img params : +
         RelativeLayout.LayoutParams lgParams=
        	        new RelativeLayout.LayoutParams (
        	                          RelativeLayout.LayoutParams.WRAP_CONTENT,
        	                          RelativeLayout.LayoutParams.WRAP_CONTENT
        	                   );
         
// full view full px
         fullview.setLayoutParams(fvparams);
         
// view identifiers
         int quitBtnId = 101;
         // The ids only need to be distinct within csLayout, where the BELOW rules stack quitBtn,
         // then Frameborder, then wvFrame.
         int wvFrameId = 100;
         int FrameborderId = 102;
         quitBtn.setId(quitBtnId);
         wvFrame.setId(wvFrameId);
         Frameborder.setId(FrameborderId);
         
        quitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); // in_parent_top
      	quitParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // center div

        lgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // left div
      	lgParams.addRule(RelativeLayout.CENTER_VERTICAL); // center div

      	lgParams.setMargins(20, 0, 0, 0); // left div margin 

      	btParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // right div
        btParams.addRule(RelativeLayout.CENTER_VERTICAL); // center
           
        wvParentParams.addRule(RelativeLayout.CENTER_HORIZONTAL); 
        // Places the web frame under the divider, which in turn sits under the header.
        wvParentParams.addRule(RelativeLayout.BELOW, Frameborder.getId());
         
        wvparams.addRule(RelativeLayout.ALIGN_PARENT_TOP); // in_parent_top
        wvparams.addRule(RelativeLayout.CENTER_HORIZONTAL); 
        
        fbParams.addRule(RelativeLayout.BELOW, quitBtn.getId());
        fbParams.addRule(RelativeLayout.CENTER_HORIZONTAL); 

        // Centres the spinner over the whole card rather than over the web frame alone.
        pbparams.addRule(RelativeLayout.CENTER_IN_PARENT); // center
        pb.setMinimumHeight(100);
        pb.setMinimumWidth(100);
      
        // adjust framelayout size
        csLayout.setLayoutParams(params);
        
        // 종료 버튼 제어
        quitBtn.setLayoutParams(quitParams);
        ncucuLogo.setLayoutParams(lgParams);
        exBtn.setLayoutParams(btParams);
        wvFrame.setLayoutParams(wvParentParams);
        csWeb.setLayoutParams(wvparams);
        pb.setLayoutParams(pbparams);
        
        Frameborder.setLayoutParams(fbParams);

        //setting : drawable
        sp.setShape(rs);       
        sp.getPaint().setColor(Color.rgb(255,255,255)); 

        PaintDrawable hp = new PaintDrawable();

        // The shader is rebuilt for each size and runs from white at the top to light grey at the
        // bottom of the header.
        ShapeDrawable.ShaderFactory hsf = new ShapeDrawable.ShaderFactory(){

			@Override
			public Shader resize(int width, int height) {
				return new LinearGradient(0, 0, 0, height, new int[]{Color.rgb(255, 255, 255), Color.rgb(238, 238, 238)}, 
						      new float[]{0, 1}, Shader.TileMode.REPEAT); // gradient
			}
        };

        hp.setShape(hrs);
        hp.setShaderFactory(hsf);
        
        // addView : class set part
        Frameborder.setBackgroundColor(Color.rgb(30,30,30));

        quitBtn.setBackgroundColor(Color.TRANSPARENT);
        // Replaces the transparent colour just set with the top-rounded gradient drawable.
        quitBtn.setBackgroundDrawable(hp); // setting drawable rectangle
        
        wvFrame.setBackgroundColor(Color.TRANSPARENT);
         wvFrame.setBackgroundDrawable(sp); // setting drawable rectangle
         // Bottom padding equal to the 15 px corner radius keeps the WebView inside the rounded
         // corners.
         wvFrame.setPadding(0, 0, 0, 15);
        csLayout.setBackgroundColor(Color.TRANSPARENT);
        
        // The logo and close image share the header and are aligned left and right by their own
        // rules.
        quitBtn.addView(ncucuLogo);
        quitBtn.addView(exBtn);
        csLayout.addView(Frameborder);
        wvFrame.addView(csWeb);
        csLayout.addView(quitBtn);
        csLayout.addView(wvFrame);
        // Added last so the spinner draws above the WebView.
        csLayout.addView(pb);

        fullview.addView(csLayout);
	}

	
    @Override
    protected void onResume() {
        // Paired with stopSync in onPause, so cookie syncing runs only while the activity is in
        // the foreground.
        CookieSyncManager.getInstance().startSync();
        super.onResume();    
        
        if (LOG_DEBUG)Log.d("Activity", "onResume()");
    }
    
    @Override    
    protected void onPause() { 
        CookieSyncManager.getInstance().stopSync();
        super.onPause();  
        
        if (LOG_DEBUG)Log.d("Activity", "onPause()");
    }
    
    @Override    
    protected void onDestroy() { 
        // rm webview resource etc
        csWeb.clearHistory();
        csWeb.clearView();
        // The WebView is detached from wvFrame before destroy, since a WebView must leave the view
        // tree before it is destroyed.
        wvFrame.removeView(csWeb);
        csWeb.destroy();
        CookieSyncManager.getInstance().stopSync();
        super.onDestroy();   
        
        if (LOG_DEBUG)Log.d("Activity", "onDestroy()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }
}
