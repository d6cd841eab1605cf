/*
 * Shows a promotional popup activity in one of two forms: a web page in a WebView (types "type1"
 * and "type2", and "type4" after its image is tapped), or locally stored images whose file names,
 * links and dismissal dates sit in the SQLite table "webview_storage_table" (types "type3" and
 * "type4"). Callers start it through the WebviewLauncherCall/Callback helpers, which pass gameid,
 * market, type and optional apptype and fullview extras. onCreate reads those extras and either
 * finishes at once or builds a view tree with initWebview or initWebviewold. Two preference files
 * carry state across launches: "pref" holds the date of a "hide for today" choice, and "check"
 * holds imgNow, the index of the image on screen. Pages call back into the activity through the
 * "AppEvent" JavaScript interface, and page file uploads go through a camera-or-gallery dialog
 * whose answer is delivered from onActivityResult.
 */
package org.YD.AD.ydadview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareLor.RadeHunterGlobal.ExtendedUnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Launching intents must carry extras with a non-null "type", because onCreate and imgLoad call
 * equals on it directly. Rows in the storage table are read by the string keys "0" up to
 * DataCount-1.
 */
public class WebviewLauncher extends Activity {

	/**
	 * Gates only the size and density debug logs; the other Log.d calls run regardless of this
	 * flag.
	 */
	public boolean LOG_DEBUG = true;
	
	/**
	 * The "check" preferences, opened in initWebview. They hold imgNow, and the image click, close
	 * and view-all listeners read and write it.
	 */
	public SharedPreferences checkprefimg;
	/**
	 * App-private files directory. Image file names from the table are decoded and resolved
	 * relative to it.
	 */
	public File filedir;
	
	/**
	 * Reassigned from WebviewStorage.getInstance by every storage helper before use.
	 */
	private WebviewStorage webviewStorageDBHelper;
	/**
	 * Holds the last handle that any storage helper opened; onPause closes it.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Reused for whichever picker or camera intent the upload dialog starts.
	 */
	private Intent pictureActionIntent = null;
	/**
	 * For type3/type4, onCreate first fills gameid from the "market" extra and marketid from the
	 * "gameid" extra. initWebview then reassigns both from their matching extras and appends a
	 * locale suffix to gameid.
	 */
	public String gameid = null;
	public String marketid = null;
	public String apptype = null;
	public String type = null;
	public String type3Url = null;
	/**
	 * Framed layout parts: fullview is the root, csLayout the centred card, wvFrame the content
	 * area, Frameborder a 1px divider and quitBtn the bottom bar.
	 */
	public RelativeLayout wvFrame = null;
	public RelativeLayout csLayout = null;
	public RelativeLayout Frameborder = null;
	public RelativeLayout fullview = null;
	public RelativeLayout quitBtn = null;
	public RelativeLayout rectFrame = null;
	public CheckBox dayopenCheckBox = null;
	public ImageView exBtn = null;
	public ImageView exBtn3 = null;
	public Button AllBtn = null;
	public Button closeBtn = null;
	public TextView dayopen = null;
	/**
	 * The web content view. The mhandler messages and the type4 listeners swap it with YdBanner3,
	 * the stored-image view.
	 */
	public WebView YdBanner = null;
	public ImageView YdBanner3 = null;
	public Drawable drawable = null;
	public Boolean type3 = false;
	Boolean TabletYN = false;
	/**
	 * Outer content size in pixels, derived in initWebview from width and height as filled by
	 * andInfo.
	 */
	private double wvOuterWidth = 0;
	private double wvOuterHeight = 0;
	private double width = 0;
	private double height = 0;
	public RoundRectShape rs = null;
	public RoundRectShape hrs = null;
	public ShapeDrawable sp = null;
	public WebviewStorage dbhelper = null;
	/**
	 * Pending upload callback from the page. Each request must be answered exactly once with a Uri
	 * or null, and then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * File that the camera writes to. The crop step and the final upload answer reuse it.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Index picked in the upload dialog: 0 for camera, 1 for gallery. It is reset to 0 whenever
	 * the dialog opens.
	 */
	private static int Selection;
	
	public RelativeLayout relativelayout = null;
	public ProgressBar pb = null;
	
	protected static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	/**
	 * Request codes that onActivityResult switches on; crop follows camera in that order.
	 */
	protected static final int CAMERA_REQUEST = 0;
	protected static final int GALLERY_PICTURE = 1;
	protected static final int CROP_FROM_CAMERA = 2;
	/**
	 * Values stored under the Bundle key ACTION_TYPE in messages to mhandler.
	 */
	private static final int ACTION_SET_VISIBLE = 1; 
	private static final int ACTION_SET_INVISIBLE = 0; 
	private static final String ACTION_TYPE = "setVisible"; 
	
	public JSONArray resultCode = null;
	public PreLoadParams params = new PreLoadParams(this);
	public Context context = null;
	/**
	 * Row count read once in onCreate. Every image loop runs i from 0 to DataCount-1 and uses
	 * String.valueOf(i) as the key.
	 */
	public int DataCount;
	
	
	/**
	 * Built on the thread that constructs the activity (the main thread), so view changes posted
	 * here run where views may be touched. The JavaScript interface methods do not run on that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // getInt returns 0 when the key is missing, so a message without it is handled as
            // ACTION_SET_INVISIBLE.
            int action = bundle.getInt(ACTION_TYPE);
            switch(action){
                case ACTION_SET_VISIBLE:
					// Visible: web page in front, stored image hidden. The invisible case below
					// does the reverse.
					YdBanner.setVisibility(View.VISIBLE);
					YdBanner3.setVisibility(WebView.INVISIBLE);
                    break;
                    
                case ACTION_SET_INVISIBLE:
                	YdBanner.setVisibility(WebView.INVISIBLE);
					YdBanner3.setVisibility(View.VISIBLE);
                	break;
                    
                default:
                    break;
            }

        }
    };

	/**
	 * Called from page script as AppEvent.bannerClose(). It does not finish the activity; it only
	 * posts a request to hide the web view and show the stored image again.
	 */
	@JavascriptInterface
    public void bannerClose(){
    	// obtainMessage returns a pooled message already targeted at mhandler, so sendMessage only
    	// needs the bundle attached.
    	Message msg = mhandler.obtainMessage();

        Bundle bundle = new Bundle(); 
        bundle.putInt(ACTION_TYPE, ACTION_SET_INVISIBLE); 
        msg.setData(bundle);
        mhandler.sendMessage(msg);
    }

    /**
     * Continues the upload flow started in openFileChooser. Camera results go on to a crop
     * request; gallery and crop results answer mUploadMessage and clear it so the page can ask
     * again.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked before the request code, so cancelling the camera, the gallery or the crop step
		// all answer the page with null.
		if (resultCode == Activity.RESULT_CANCELED) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}
		switch (requestCode) {	
			case CAMERA_REQUEST :
				// Asks a crop activity for a 1:1 square of 90x90 returned inline as the "data"
				// extra. Its result comes back under CROP_FROM_CAMERA.
				Intent intent = new Intent("com.android.camera.action.CROP");
			    intent.setDataAndType(mImageCaptureUri, "image/*");

			    intent.putExtra("outputX", 90);
				intent.putExtra("outputY", 90);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
				break;
			
			case GALLERY_PICTURE :		
				Uri selectedFileUri;
				// A missing intent yields null, so the page still gets an answer.
				if (null == data || resultCode != RESULT_OK) {
	            	selectedFileUri = null;
	            } else {
	            	selectedFileUri = data.getData();
	            }
				mUploadMessage.onReceiveValue(selectedFileUri);
				mUploadMessage = null;
				break;
			
			case CROP_FROM_CAMERA :
				// With no cropped bitmap, the file on disk stays as the camera wrote it, and the
				// same capture Uri is still delivered below.
				Bundle extras = data == null ? null : data.getExtras();
			    if (extras != null && extras.getParcelable("data") != null) {
			        Bitmap photo = extras.getParcelable("data");
			        // A 360-degree turn keeps the orientation. Scaling to width by width keeps the
			        // square: a 90x90 crop stays 90x90.
			        photo = getImageProcess(photo, 360, photo.getWidth(), photo.getWidth());
			        // Overwrites the camera's file with the cropped JPEG, so the Uri sent to the
			        // page points at the cropped image.
			        SaveBitmapToFileCache(photo, mImageCaptureUri.getPath());
			    }
			    mUploadMessage.onReceiveValue(mImageCaptureUri);
				mUploadMessage = null;
			    break;
			    
		default :
			break;
		}
	}
	
    /**
     * Writes the bitmap as a JPEG at quality 100 to the given path. createNewFile leaves an
     * existing file alone, and the output stream then truncates it. Failures are only printed, so
     * the caller carries on and delivers the Uri anyway.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
    	
        File fileCacheItem = new File(strFilePath);
        OutputStream out = null;

        try 
        {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        finally 
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Rotates around the origin, and createBitmap sizes the result to the rotated bounding box.
     * That box is then scaled to viewW by viewH. For example, 100x60 rotated by 90 becomes 60x100
     * before scaling.
     */
    private Bitmap getImageProcess(Bitmap bmp, int nRotate, int viewW, int viewH) {		
		Matrix matrix = new Matrix();
		matrix.postRotate(nRotate);
		Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		return Bitmap.createScaledBitmap(rotateBitmap, viewW, viewH, true);
	}
    
    /**
     * Draws a shape filled with one colour and outlined with another. The outline is drawn through
     * a matrix that maps the full clip rectangle onto one inset by half the stroke width.
     */
    public class CustomShapeDrawable extends ShapeDrawable {

        private final Paint fillpaint, strokepaint;
        /**
         * onDraw reads this field, not the constructor argument. With its value 1, the integer
         * strokeWidth / 2 is 0, so the inset rectangle equals the clip rectangle.
         */
        private int strokeWidth = 1;

        public CustomShapeDrawable(Shape s, int fill, int stroke, int strokeWidth) {
            super(s);
            // Copying the drawable's own paint keeps its flags. The stroke paint then starts as a
            // copy of the fill paint.
            fillpaint = new Paint(this.getPaint());
            fillpaint.setColor(fill);
            strokepaint = new Paint(fillpaint);
            strokepaint.setStyle(Paint.Style.STROKE);
            strokepaint.setStrokeWidth(strokeWidth);
            strokepaint.setColor(stroke);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // Resizing to the clip's right and bottom edges assumes the clip starts at 0,0, so the
            // shape covers the whole drawn area.
            shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
            shape.draw(canvas, fillpaint);
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(strokeWidth / 2, strokeWidth / 2, canvas.getClipBounds().right - strokeWidth / 2, canvas.getClipBounds().bottom - strokeWidth / 2), Matrix.ScaleToFit.FILL);
            // concat applies the mapping on top of the current canvas transform, so only the
            // stroke pass is inset.
            canvas.concat(matrix);
            shape.draw(canvas, strokepaint);
        }
    }

    /**
     * Starts the popup with startActivity, so no result reaches the caller. The context stored
     * here belongs to the instance this is called on, not to the launched activity.
     */
    public void WebviewLauncherCall(Context context,String gameid, String market, String type){
		this.context = context;
		Intent ie = new Intent(context, WebviewLauncher.class);
		ie.putExtra("gameid", gameid);
		ie.putExtra("type", type);
		ie.putExtra("market", market);
		context.startActivity(ie);
	}
    
	/**
	 * Same extras as the call above, but it is started for a result under YD_SDK_ACTICITY_CLOSE.
	 * The context must be an Activity for the cast. The launched activity sets the same value as
	 * its result code before it finishes.
	 */
	public void WebviewLauncherCallback(Context context,String gameid, String market, String type){
		this.context = context;
		Intent ie = new Intent(context, WebviewLauncher.class);
		ie.putExtra("gameid", gameid);
		ie.putExtra("type", type);
		ie.putExtra("market", market);
		((Activity)context).startActivityForResult(ie, ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
	}
	
    /**
     * Adds apptype: "y" makes onCreate use the framed initWebview layout for type1/type2 instead
     * of initWebviewold.
     */
    public void WebviewLauncherCall(Context context,String gameid, String market, String type, String apptype){
		this.context = context;
		Intent ie = new Intent(context, WebviewLauncher.class);
		ie.putExtra("gameid", gameid);
		ie.putExtra("type", type);
		ie.putExtra("market", market);
		ie.putExtra("apptype", apptype);
		context.startActivity(ie);
	}
    
	public void WebviewLauncherCallback(Context context,String gameid, String market, String type, String apptype){
		this.context = context;
		Intent ie = new Intent(context, WebviewLauncher.class);
		ie.putExtra("gameid", gameid);
		ie.putExtra("type", type);
		ie.putExtra("market", market);
		ie.putExtra("apptype", apptype);
		((Activity)context).startActivityForResult(ie, ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
	}
	
	/**
	 * Adds fullview: the value "true" removes the 20px card margins in initWebview's larger screen
	 * classes.
	 */
	public void WebviewLauncherCall(Context context,String gameid, String market, String type, String apptype, String fullview){
		this.context = context;
		Intent ie = new Intent(context, WebviewLauncher.class);
		ie.putExtra("gameid", gameid);
		ie.putExtra("type", type);
		ie.putExtra("market", market);
		ie.putExtra("apptype", apptype);
		ie.putExtra("fullview", fullview);
		context.startActivity(ie);
	}
    
	public void WebviewLauncherCallback(Context context,String gameid, String market, String type, String apptype, String fullview){
		this.context = context;
		Intent ie = new Intent(context, WebviewLauncher.class);
		ie.putExtra("gameid", gameid);
		ie.putExtra("type", type);
		ie.putExtra("market", market);
		ie.putExtra("apptype", apptype);
		ie.putExtra("fullview", fullview);
		((Activity)context).startActivityForResult(ie, ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
	}
	
	/**
	 * Looks up the row whose _idx equals key and returns its second column. It returns null for a
	 * null key or no match.
	 */
	public String getItem(String key) {
        webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
        String value = null;
 
        if (key != null) {
            database = webviewStorageDBHelper.getReadableDatabase();
            Cursor cursor = database.query("webview_storage_table",
                    null,
                    "_idx = ?",
                    new String[]{key}, null, null, null);
            // moveToFirst is false on an empty result, so value stays null.
            if (cursor.moveToFirst()) {
                value = cursor.getString(1);
            }
            cursor.close();
        }
        return value;
	}
	
	/**
	 * Same lookup as getItem but returns the third column, which the image click handler treats as
	 * the link.
	 */
	public String getItemLink(String key) {
        webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
        String value = null;
 
        if (key != null) {
            database = webviewStorageDBHelper.getReadableDatabase();
            Cursor cursor = database.query("webview_storage_table",
                    null,
                    "_idx = ?",
                    new String[]{key}, null, null, null);
            if (cursor.moveToFirst()) {
                value = cursor.getString(2);
            }
            cursor.close();
        }
        return value;
	}
	
	/**
	 * Upsert by key. getItem decides whether a row exists; an update keeps the row's other
	 * columns.
	 */
	public void setItem(String key, String value) {
        webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
        Log.d("----------------getItem params ", key+"|"+value);
        if (key != null && value != null) {
           String oldValue = getItem(key);
            database = webviewStorageDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_idx", key);
            values.put("_imgurl", value);
            if(oldValue != null){
            	database.update("webview_storage_table", values, "_idx = ?", new String[]{key});
                Log.d("----------------getItem Update ", key+"|"+value);
            }else{
            	// A placeholder date never equals today's formatted date, so a newly inserted
            	// image counts as not dismissed.
            	values.put("_date", "0000-00-00");
            	database.insert("webview_storage_table", null, values);
                Log.d("----------------getItem Insert ", key+"|"+value);
            }
        }
	}
	
	/**
	 * Returns the fourth column of the row keyed by key, or null. Callers call equals on the
	 * result directly, so every key from "0" to DataCount-1 must have a row.
	 */
	public String getDate(String key) {
        webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
        String value = null;
 
        if (key != null) {
            database = webviewStorageDBHelper.getReadableDatabase();
            Cursor cursor = database.query("webview_storage_table",
                    null,
                    "_idx = ?",
                    new String[]{key}, null, null, null);
            if (cursor.moveToFirst()) {
                value = cursor.getString(3);
            }
            cursor.close();
        }
        return value;
	}
	
	/**
	 * Upsert of the date column. An update leaves the image and link columns as they are; an
	 * insert creates a row holding only key and date.
	 */
	public void setDate(String key, String value) {
        webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
        Log.d("----------------getItem params ", key+"|"+value);
        if (key != null && value != null) {
           String oldValue = getItem(key);
            database = webviewStorageDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_idx", key);
            values.put("_date", value);
            if(oldValue != null){
            	database.update("webview_storage_table", values, "_idx = ?", new String[]{key});
                Log.d("----------------getItem Update ", key+"|"+value);
            }else{
            	database.insert("webview_storage_table", null, values);
                Log.d("----------------getItem Insert ", key+"|"+value);
            }
        }
	}
	
	/**
	 * Deletes the row for key; a null key does nothing.
	 */
	public void removeItem(String key) {
        webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
 
        if (key != null) {
        	database = webviewStorageDBHelper.getWritableDatabase();
            database.delete("webview_storage_table", "_idx = ?", new String[]{key});
        }
	}
	
	/**
	 * Counts rows by running a full SELECT and reading the cursor's row count. An empty table
	 * gives 0, which makes onCreate close the type3/type4 popup.
	 */
	public int getDataCount() {
		webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
		String countQuery = "SELECT  * FROM webview_storage_table";
		database = webviewStorageDBHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}
	
	/**
	 * Deletes every row. After this getDataCount returns 0.
	 */
	public void clear() {
        webviewStorageDBHelper = WebviewStorage.getInstance(getApplicationContext());
        database = webviewStorageDBHelper.getWritableDatabase();
        database.delete("webview_storage_table", null, null);
	}

	/**
	 * The count is read before any layout is built because initWebview relies on DataCount.
	 * imgLoad runs after type is known because it branches on it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cookie sync manager is created here because onResume, onPause and onPageFinished
		// fetch it with getInstance.
		CookieSyncManager.createInstance(this);
		DataCount = getDataCount();
		Log.d("============DataCount", DataCount+"|");
		filedir = getApplicationContext().getFilesDir();
		// The launching intent must carry extras; Bun is dereferenced without a null check.
		Bundle Bun = getIntent().getExtras();
		this.apptype = Bun.getString("apptype");
		// Replacing null with the text "null" lets the later equals("y") test run safely.
		if(this.apptype == null){
			this.apptype = "null";
		}
		this.type = Bun.getString("type");
		exBtn = new ImageView(this);
		exBtn3 = new ImageView(this);
		AllBtn = new Button(this);
		closeBtn = new Button(this);
		dayopenCheckBox = new CheckBox(this);
		imgLoad();
		if(type.equals("type3") || type.equals("type4")){
			marketid = Bun.getString("gameid");
			gameid = Bun.getString("market");
			// Without stored images there is nothing to show, so the activity returns the close
			// code at once.
			if(DataCount == 0){
				Log.d("===============================No data", "Count zero");
				setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
				this.finish();
			}else{
				initWebview(Bun);
				setContentView(this.fullview);
			}
		}else if(getOpen()){
			setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
			this.finish();
		}else if(this.apptype.equals("y")){
			initWebview(Bun);
			setContentView(this.fullview);
		}else{
			initWebviewold(Bun);
			setContentView(this.relativelayout);
		}
		// Keeps the display on while the popup is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Builds a full-screen WebView with a centred progress spinner and loads the page chosen by
	 * type, gameid and market.
	 */
	public void initWebviewold(Bundle Bun){
		this.YdBanner = new WebView(this);
		this.relativelayout = new RelativeLayout(this);
		this.pb = new ProgressBar(this);
		this.gameid = Bun.getString("gameid");
		this.marketid = Bun.getString("market");
		String type = Bun.getString("type");
		Bun.getString("fullview");
				
		
		YdBanner.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean rst = false;
				if (url.startsWith("mailto:")||url.startsWith("tel:")) {
					rst = false;
				}else{
					if(!isAdServerUrl(url)){
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// With no app able to open the link, the exception is swallowed and the
						// tap does nothing.
						if(myIntent != null)
							try {
								startActivity(myIntent);
							} catch (ActivityNotFoundException e) {
							}
					}else{
						view.loadUrl(url);
					}
					Log.d("--------------------page override test", url);
					rst = true;
				}
				return rst;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("--------------------page started test", url);
				// The spinner stays visible from page start until onPageFinished hides it.
				pb.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("--------------------page finished test", url);
			    pb.setVisibility(View.GONE);
			    // Writes cookies to storage after each finished page.
			    CookieSyncManager.getInstance().sync(); 
				super.onPageFinished(view, url);
				if(LOG_DEBUG){
					Log.d("================wvheight", " "+YdBanner.getWidth());
					Log.d("================wvheight", " "+YdBanner.getHeight());
				}
			}
		});

		YdBanner.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onExceededDatabaseQuota(String url,String databaseIdentifier, long currentQuota, long estimatedSize,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
			{
				// Locale strings look like "ko_KR". Japanese and Korean get their own labels;
				// every other locale gets English.
				String localelang = Locale.getDefault().toString();
				String Alerttitle = null;
				String positiveBtn = null;
				if (localelang.equals("ja_JP")) {
					Alerttitle="お知らせ";
					positiveBtn="確認";
				}else if (localelang.equals("ko_KR") || localelang.equals("ko")) {
					Alerttitle="알림";
					positiveBtn="확인";
				}else{
					Alerttitle="Notice";
					positiveBtn="OK";
				}
				// The dialog cannot be dismissed without its button, and the button confirms the
				// JsResult the page is waiting on.
				new AlertDialog.Builder(view.getContext())
		         	.setTitle(Alerttitle)
					.setMessage(message)
					.setPositiveButton(positiveBtn,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								result.confirm(); 
							}
						}).setCancelable(false).create().show();
				// Returning true tells the WebView that the app shows the dialog and answers the
				// result.
				return true;
			}
			@Override
			public boolean onJsConfirm(WebView view, String url,String message, final JsResult result)
			{
				String localelang = Locale.getDefault().toString();
				String Alerttitle = null;
				String positiveBtn = null;
				String negativeBtn = null;
				if (localelang.equals("ja_JP")) {
					Alerttitle="お知らせ";
					positiveBtn="確認";
					negativeBtn="取消";
				}else if (localelang.equals("ko_KR") || localelang.equals("ko")) {
					Alerttitle="알림";
					positiveBtn="확인";
					negativeBtn="취소";
				}else{
					Alerttitle="Notice";
					positiveBtn="OK";
					negativeBtn="Cancel";
				}
				// The positive button confirms. The negative button and a back-key cancel both
				// call cancel, so the page's confirm() sees false.
				new AlertDialog.Builder(view.getContext())
                	.setTitle(Alerttitle)
					.setMessage(message)
					.setPositiveButton(positiveBtn,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int which)
						{
						 result.confirm();
						}
					}).setNegativeButton(negativeBtn,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int which)
						{
							result.cancel();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
							result.cancel();
						}
					}).show();
			return true;
			}
			
			// Lets the user pick the upload source: camera or gallery
			public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
				// Stores the page's callback, then shows a single-choice dialog. The positive
				// button starts the chosen intent; the negative button or a back-key cancel
				// answers null at once.
				String localelang = Locale.getDefault().toString();
				String txtCamera = null;
				String txtAlbum = null;
				String Alerttitle = null;
				String positiveBtn = null;
				String negativeBtn = null;
				if (localelang.equals("ja_JP")) {
					Alerttitle="画像を選択してください。";
					positiveBtn="選択";
					negativeBtn="取消";
					txtCamera="카메라";
					txtAlbum="갤러리";
				}else if (localelang.equals("ko_KR") || localelang.equals("ko")) {
					Alerttitle="사진을 선택하세요.";
					positiveBtn="확인";
					negativeBtn="취소";
					txtCamera="카메라";
					txtAlbum="갤러리";
				}else{
					Alerttitle="Choose your picture.";
					positiveBtn="OK";
					negativeBtn="Cancel";
					txtCamera="CAMERA";
					txtAlbum="GALLERY";
				}
				mUploadMessage = uploadMsg;
				// Matches the preselected item 0, so pressing OK without touching the list starts
				// the camera.
				Selection = 0;
				final String[] items = {txtCamera, txtAlbum};
            	AlertDialog.Builder galleryAlertDialog = new AlertDialog.Builder(YdBanner.getContext()); 
            	galleryAlertDialog.setTitle(Alerttitle);
            	galleryAlertDialog.setSingleChoiceItems(items, 0,  
	    	    		new DialogInterface.OnClickListener(){
        	    		// Tapping an item only records the index; the positive button acts on it.
        	    		public void onClick(DialogInterface dialog, int item){
        	    			Selection = item;
        	    		}
	    	    	}).setPositiveButton(positiveBtn,new DialogInterface.OnClickListener(){
        	    		public void onClick(DialogInterface dialog, int which){
        	    			dialog.dismiss();
        	    			if(Selection == 1){
        	    				pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        	    				pictureActionIntent.setType("image/*");
        	    				pictureActionIntent.putExtra("return-data", true);
        	    				startActivityForResult(pictureActionIntent, GALLERY_PICTURE); 
        	    			} else if (Selection == 0){
        	    				pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	    				// The file name is the current time in milliseconds, such as
        	    				// "<millis>.jpg", so each capture gets its own file under
        	    				// DCIM/Camera on external storage.
        	    				String url = String.valueOf(System.currentTimeMillis()) + ".jpg";
        	    				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", url));
        	    				// EXTRA_OUTPUT makes the camera write its image to
        	    				// mImageCaptureUri; the crop step and the final answer reuse that
        	    				// Uri.
        	    				pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        	    				pictureActionIntent.putExtra("return-data", true);
        	    				startActivityForResult(pictureActionIntent, CAMERA_REQUEST);
        	    			}
        	    		}
        		}).setNegativeButton(negativeBtn,new DialogInterface.OnClickListener(){
        	    		public void onClick(DialogInterface dialog, int which){
        	    			// The page is answered with null so its upload request completes.
        	    			mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
        	    		}
        		});
            	galleryAlertDialog.setOnCancelListener(new  DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}

				});
            	galleryAlertDialog.create().show();
			}
			
			// Ignores acceptType and shows the same dialog.
			public void openFileChooser( ValueCallback<Uri> uploadFile , String acceptType ) {
				openFileChooser(uploadFile);
			}
			
			public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture)
			{
				// Passes "" to the two-argument form, which in turn calls the one-argument form.
				openFileChooser(uploadMsg, "");
			}
		});
		// JavaScript must be on for the page to reach the AppEvent methods; zoom is switched off.
		WebSettings ydWebSetting = YdBanner.getSettings();
        ydWebSetting.setPluginsEnabled(true);
        ydWebSetting.setPluginState(WebSettings.PluginState.ON);
        ydWebSetting.setBuiltInZoomControls(false);
        ydWebSetting.setJavaScriptEnabled(true);
        ydWebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ydWebSetting.setSupportZoom(false);
        YdBanner.setHorizontalScrollBarEnabled(false);
		YdBanner.setVerticalScrollBarEnabled(false);
		// Exposes this activity's @JavascriptInterface methods to page script as window.AppEvent.
		YdBanner.addJavascriptInterface(this, "AppEvent");
		// Fallback page when gameid is null or type is neither type1 nor type2.
		String Url = "http://www.adserver.example";
		if(this.gameid != null){
			if(type.equals("type1"))
			{
				Url = "https://mpromotion.adserver.example/type1/index/gameid/"+ gameid +"/market/" + marketid;
			}else if(type.equals("type2")){
				Url = "https://mpromotion.adserver.example/type2/index/gameid/"+ gameid +"/market/" + marketid;
			}
		}
		
		YdBanner.loadUrl(Url);
		
		// The WebView fills the parent. The spinner is added after it, so it is drawn centred on
		// top.
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		childParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		this.relativelayout.setLayoutParams(parentParams);
		this.pb.setLayoutParams(childParams);
		this.YdBanner.setLayoutParams(relParams);
		
		this.relativelayout.addView(this.YdBanner);
		this.relativelayout.addView(this.pb);
		
	}
	
	/**
	 * Called from the type1/type2 checkbox and from page script. true stores today's date,
	 * formatted yyyy-MM-dd, under "date" in "pref"; false stores "". Locale.KOREA only fixes the
	 * format symbols, while the day comes from the device time zone, so a choice made one day
	 * stops matching the next calendar day.
	 */
	@JavascriptInterface
	@SuppressLint("SimpleDateFormat")
	public void setOpen(boolean checkDate){
		SharedPreferences checkprefdate = getSharedPreferences("pref", MODE_PRIVATE);  
		SharedPreferences.Editor editor = checkprefdate.edit();  
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.KOREA);
		Date currentTime = new Date();
		String mTime = mSimpleDateFormat.format(currentTime);

		if(checkDate){
			editor.putString("date",mTime);
			editor.commit();
		}else{
			editor.putString("date", "");
			editor.commit();
		}
	}
	
	@JavascriptInterface
	@SuppressLint("SimpleDateFormat")
	public boolean getOpen(){
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.KOREA);
		Date currentTime = new Date();
		String mTime = mSimpleDateFormat.format(currentTime);
		SharedPreferences checkprefdate = getSharedPreferences("pref", MODE_PRIVATE);  
		String getDate = checkprefdate.getString("date", "");  

		if(mTime.equals(getDate)){
			return true;
		}else{
			return false;
		}
	}
	
	private static boolean isAdServerUrl(String url) {
		// String.valueOf turns a null host, as for a URL with no host part, into "null", which
		// matches neither test.
		String host = String.valueOf(Uri.parse(url).getHost());
		// Matches the fixed domain itself or any subdomain. The leading dot in the suffix test
		// keeps a host that merely ends with the same letters, without the dot, from matching.
		return host.equals("adserver.example") || host.endsWith(".adserver.example");
	}
	
	/**
	 * Reads the default display's size in pixels into width and height. It must run before the
	 * size classes in initWebview use them.
	 */
	private void andInfo() {
		WindowManager wm = (WindowManager) getWindow().getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.height = display.getHeight();
		this.width = display.getWidth();
	}
	
	/**
	 * For type3/type4 it only sets the localized texts of the view-all and close buttons. Every
	 * other type decodes the asset close_1.png into exBtn. The stream is closed in finally
	 * whichever branch ran.
	 */
	private void imgLoad(){
		InputStream in = null;
		try {

			if(type.equals("type3") || type.equals("type4")){

				String localelang = Locale.getDefault().toString();
				if (localelang.equals("ja_JP")) {
					AllBtn.setText("全体再確認");
				}else if (localelang.equals("ko_KR") || localelang.equals("ko")) {
					AllBtn.setText("전체 다시 보기");
				}else{
					AllBtn.setText("VIEW ALL");
				}
				AllBtn.setTextColor(Color.WHITE);
				if (localelang.equals("ja_JP")) {
			    	closeBtn.setText("閉じる");
				}else if (localelang.equals("ko_KR") || localelang.equals("ko")) {
					closeBtn.setText("닫기");
				}else{
			    	closeBtn.setText("CLOSE");
				}
				closeBtn.setTextColor(Color.WHITE);
			}else{
			    Log.d("=========================================loading","OK");
			    in = getResources().getAssets().open("close_1.png");
			}
			
		    Bitmap bit = BitmapFactory.decodeStream(in);
			exBtn.setImageBitmap(bit);
	
		} catch (IOException e) {
			e.printStackTrace();
			if(LOG_DEBUG){
				Log.d("==========Error",e.toString());
			}
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Builds the framed card in a fixed order: create the views, localize gameid, set up the
	 * WebView for type1/type2/type4, pick the stored image for type3/type4, size the card for the
	 * screen, assemble the bottom bar, then attach listeners. It depends on andInfo's width and
	 * height and on DataCount from onCreate.
	 */
	public void initWebview(Bundle Bun){
		andInfo();
		// Each array holds eight radii, x and y pairs for the top-left, top-right, bottom-right
		// and bottom-left corners. outerR rounds only the top corners by 15px and outerH only the
		// bottom ones.
		float outerR[] = new float[]{15, 15, 15, 15, 0, 0, 0, 0};
		float outerH[] = new float[]{0, 0, 0, 0, 15, 15, 15, 15};
		this.YdBanner = new WebView(this);
		this.YdBanner3 = new ImageView(this);
		this.wvFrame = new RelativeLayout(this);
		this.csLayout = new RelativeLayout(this);
		this.quitBtn = new RelativeLayout(this);
		this.rectFrame = new RelativeLayout(this);
		this.fullview = new RelativeLayout(this);
		this.Frameborder = new RelativeLayout(this);
		this.dayopen = new TextView(this);
		this.pb = new ProgressBar(this);
		this.sp = new ShapeDrawable();
		this.gameid = Bun.getString("gameid");
		
	    String localelang = Locale.getDefault().toString();
	    // The page id gets a language suffix: gameid "abc" becomes "abcjp", "abckr" or, for any
	    // other locale, "abcen".
	    if (localelang.equals("ja_JP")||localelang.equals("jp")){
	    	if(this.gameid != null){
		    	this.gameid = this.gameid.concat("jp");
	    	}
	    }else if(localelang.equals("ko_KR")||localelang.equals("ko")){
	    	if(this.gameid != null){
		    	this.gameid = this.gameid.concat("kr");
	    	}
	    }else{
	    	if(this.gameid != null){
		    	this.gameid = this.gameid.concat("en");
	    	}
	    }
		
	    this.marketid = Bun.getString("market");
	    String fview = Bun.getString("fullview");
	    // The text "null" stands in for a missing extra so the equals("true") tests below can run.
	    if(fview == null){
	    	fview = "null";
	    }

		this.rs = new RoundRectShape(outerR, null, null);
		this.hrs = new RoundRectShape(outerH, null, null);
        float buttonRect[] = new float[]{5,5,5,5,5,5,5,5};
        RoundRectShape ButtonRs = new RoundRectShape(buttonRect,null,null);
        
        checkprefimg = getSharedPreferences("check", MODE_PRIVATE);
        SharedPreferences.Editor editor = checkprefimg.edit();
		
		// Only these three types use the WebView. type4 sets it up here but loads nothing until
		// its image is tapped.
		if(type.equals("type1") || type.equals("type2") || type.equals("type4")){
			
			this.YdBanner.setBackgroundColor(Color.WHITE);
			
			this.YdBanner.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
					handler.cancel();
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean rst = false;
					if (url.startsWith("mailto:")||url.startsWith("tel:")) {
						rst = false;
					}else{
						if(!isAdServerUrl(url)){
							if(type.equals("type4")){
								if(url.indexOf("scheme::")<0){
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
									} catch (ActivityNotFoundException e) {
									}
								}else{
									url = url.replace("scheme::", "");
									Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									if(myIntent != null)
										try {
											startActivity(myIntent);
										} catch (ActivityNotFoundException e) {
										}
								}
							}else{
								Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								if(myIntent != null)
									try {
										startActivity(myIntent);
									} catch (ActivityNotFoundException e) {
									}
							}
						}else{
							if(type.equals("type1") || type.equals("type2")){
								view.loadUrl(url+"/fullview/y/width/"+YdBanner.getWidth()+"/height/"+YdBanner.getHeight());
							}else if(type.equals("type4")){
								if(url.indexOf("scheme::")<0){
									view.loadUrl(url+"/fullview/y/width/"+YdBanner.getWidth()+"/height/"+YdBanner.getHeight());
								}else{
									url = url.replace("scheme::", "");
									Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									if(myIntent != null)
										try {
											startActivity(myIntent);
										} catch (ActivityNotFoundException e) {
										}
								}
							}else{
								Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								if(myIntent != null)
									try {
										startActivity(myIntent);
									} catch (ActivityNotFoundException e) {
									}
							}
						}
						Log.d("--------------------page override test", url);
						rst = true;
					}
					return rst;
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// In type4 a page load starts only after the image is tapped, so the WebView
					// is brought in front of the image at that point.
					if(type.equals("type4")){
						YdBanner.setVisibility(View.VISIBLE);
						YdBanner3.setVisibility(View.INVISIBLE);
					}
					Log.d("--------------------page started test", url);
					pb.setVisibility(View.VISIBLE);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					Log.d("--------------------page finished test", url);
				    pb.setVisibility(View.GONE);
				    CookieSyncManager.getInstance().sync(); 
					super.onPageFinished(view, url);
					if(LOG_DEBUG){
						Log.d("================wvheight", " "+YdBanner.getWidth());
						Log.d("================wvheight", " "+YdBanner.getHeight());
					}
				}
			});

			this.YdBanner.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onExceededDatabaseQuota(String url,String databaseIdentifier, long currentQuota, long estimatedSize,
						long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
					super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
				}
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
				{
					String localelang = Locale.getDefault().toString();
					String Alerttitle = null;
					String positiveBtn = null;
					// Locale mapping here differs from the old layout: English locales get
					// English, ja_JP gets Japanese, and any other locale, Korean included, gets
					// Korean.
					if (localelang.equals("en_US") || localelang.equals("en_GB") || localelang.equals("en")) {
						Alerttitle = "Notice";
						positiveBtn = "OK";
					}else if (localelang.equals("ja_JP") || localelang.equals("en_GB") || localelang.equals("en")) {
						Alerttitle = "お知らせ";
						positiveBtn = "確認";
					}else{
						Alerttitle = "알림";
						positiveBtn = "확인";
					}
					new AlertDialog.Builder(view.getContext())
				     	.setTitle(Alerttitle)
						.setMessage(message)
						.setPositiveButton(positiveBtn,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									result.confirm(); 
								}
							}).setCancelable(false).create().show();
					return true;
				}
				@Override
				public boolean onJsConfirm(WebView view, String url,String message, final JsResult result)
				{
					String localelang = Locale.getDefault().toString();
					String Alerttitle = null;
					String positiveBtn = null;
					String negativeBtn = null;
					if (localelang.equals("en_US") || localelang.equals("en_GB") || localelang.equals("en")) {
						Alerttitle="Notice";
						positiveBtn="OK";
						negativeBtn="Cancel";
					}else if (localelang.equals("ja_JP") || localelang.equals("en_GB") || localelang.equals("en")) {
						Alerttitle="お知らせ";
						positiveBtn="確認";
						negativeBtn="取消";
					}else{
						Alerttitle="알림";
						positiveBtn="확인";
						negativeBtn="취소";
					}
					new AlertDialog.Builder(view.getContext())
	                	.setTitle(Alerttitle)
						.setMessage(message)
						.setPositiveButton(positiveBtn,
								new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
							 result.confirm();
							}
						}).setNegativeButton(negativeBtn,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								result.cancel();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog)
							{
								result.cancel();
							}
						}).show();
					return true;
				}
				
				// Lets the user pick the upload source: camera or gallery
				public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
					// Same camera-or-gallery flow as in initWebviewold, with this method's locale
					// mapping for the labels.
					String localelang = Locale.getDefault().toString();
					String txtCamera = null;
					String txtAlbum = null;
					String Alerttitle = null;
					String positiveBtn = null;
					String negativeBtn = null;
					if (localelang.equals("en_US") || localelang.equals("en_GB") || localelang.equals("en")) {
						Alerttitle="Choose your picture.";
						positiveBtn="OK";
						negativeBtn="Cancel";
						txtCamera="CAMERA";
						txtAlbum="GALLERY";
					}else if (localelang.equals("ja_JP") || localelang.equals("en_GB") || localelang.equals("en")) {
						Alerttitle="画像を選択してください。";
						positiveBtn="選択";
						negativeBtn="取消";
						txtCamera="카메라";
						txtAlbum="갤러리";
					}else{
						Alerttitle="사진을 선택하세요.";
						positiveBtn="확인";
						negativeBtn="취소";
						txtCamera="카메라";
						txtAlbum="갤러리";
					}
					mUploadMessage = uploadMsg;
					Selection = 0;
					final String[] items = {txtCamera, txtAlbum};
	            	AlertDialog.Builder galleryAlertDialog = new AlertDialog.Builder(YdBanner.getContext()); 
	            	galleryAlertDialog.setTitle(Alerttitle);
	            	galleryAlertDialog.setSingleChoiceItems(items, 0,  
		    	    		new DialogInterface.OnClickListener(){
	        	    		public void onClick(DialogInterface dialog, int item){
	        	    			// Only records the choice; the positive button starts the matching
	        	    			// intent.
	        	    			Selection = item;
	        	    		}
		    	    	}).setPositiveButton(positiveBtn,new DialogInterface.OnClickListener(){
	        	    		public void onClick(DialogInterface dialog, int which){
	        	    			dialog.dismiss();
	        	    			if(Selection == 1){
	        	    				pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
	        	    				pictureActionIntent.setType("image/*");
	        	    				pictureActionIntent.putExtra("return-data", true);
	        	    				startActivityForResult(pictureActionIntent, GALLERY_PICTURE); 
	        	    			} else if (Selection == 0){
	        	    				pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        	    				// Each capture gets its own millisecond-named file, which
	        	    				// onActivityResult crops and returns.
	        	    				String url = String.valueOf(System.currentTimeMillis()) + ".jpg";
	        	    				mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", url));
	        	    				pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
	        	    				pictureActionIntent.putExtra("return-data", true);
	        	    				startActivityForResult(pictureActionIntent, CAMERA_REQUEST);
	        	    			}
	        	    		}
	        		}).setNegativeButton(negativeBtn,new DialogInterface.OnClickListener(){
	        	    		public void onClick(DialogInterface dialog, int which){
	        	    			// Cancelling answers the page with null so its upload request
	        	    			// completes.
	        	    			mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
	        	    		}
	        		});
	            	galleryAlertDialog.setOnCancelListener(new  DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}

					});
	            	galleryAlertDialog.create().show();
				}
				
				public void openFileChooser( ValueCallback<Uri> uploadFile , String acceptType ) {
					openFileChooser(uploadFile);
				}
				
				public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture)
				{
					openFileChooser(uploadMsg, "");
				}
			});

	        // Wide viewport together with overview mode lays the page out at its own viewport
	        // width and zooms out so it fits the view.
	        WebSettings ydWebSetting = YdBanner.getSettings();
	        ydWebSetting.setPluginsEnabled(true);
	        ydWebSetting.setPluginState(WebSettings.PluginState.ON);
	        ydWebSetting.setJavaScriptEnabled(true);
	        ydWebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
	        ydWebSetting.setLoadWithOverviewMode(true);
	        ydWebSetting.setUseWideViewPort(true);
	        ydWebSetting.setBuiltInZoomControls(false);
	        ydWebSetting.setSupportZoom(true);
	        YdBanner.setHorizontalScrollBarEnabled(false);
			YdBanner.setVerticalScrollBarEnabled(false);
			YdBanner.addJavascriptInterface(this, "AppEvent");
			String Url = "http://www.adserver.example";
			if(this.gameid != null){
				// The raw "gameid" extra is compared here, before the locale suffix. The value
				// "dmb" selects the host with the "t-" prefix; any other id uses the plain host.
				if(!Bun.getString("gameid").equals("dmb")){
					if(type.equals("type1"))
					{
						Url = "https://mpromotion.adserver.example/type1/index/gameid/"+ gameid +"/market/" + marketid+"/fullview/y";
					}else if(type.equals("type2")){
						Url = "https://mpromotion.adserver.example/type2/index/gameid/"+ gameid +"/market/" + marketid+"/fullview/y";
					}
				}else{
					if(type.equals("type1"))
					{
						Url = "https://t-mpromotion.adserver.example/type1/index/gameid/"+ gameid +"/market/" + marketid+"/fullview/y";
					}else if(type.equals("type2")){
						Url = "https://t-mpromotion.adserver.example/type2/index/gameid/"+ gameid +"/market/" + marketid+"/fullview/y";
					}
				}
			}
			if(!type.equals("type4")){
				this.YdBanner.loadUrl(Url);
			}
			
		}
		
		// Stored-image path. The first index whose saved date is not today becomes imgNow, and
		// that image is decoded into YdBanner3.
		if(type.equals("type3")||type.equals("type4")){			
		    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.KOREA);
			Date currentTime = new Date();
			String mTime = mSimpleDateFormat.format(currentTime);
			boolean chkdate = false;
			// finish only schedules the close, so after either finish call in this block the rest
			// of the method still runs.
			if(DataCount == 0){
				setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
				this.finish();
			}else{
				// pick the first image not dismissed for today
				for(int i = 0; i < DataCount; i++){
					// Example: with DataCount 3 and dates [today, placeholder, today], index 0 is
					// skipped and imgNow becomes 1.
					if(!getDate(String.valueOf(i)).equals(mTime)){
						editor.putInt("imgNow", i);
						editor.commit();
						chkdate = true;
						break;
					}
				}
				
				// Every image was dismissed today. imgNow keeps whatever value was saved before,
				// or 0, and is still read below.
				if(!chkdate){
					setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
					this.finish();
				}
				
				String filename = getItem(String.valueOf(checkprefimg.getInt("imgNow", 0)));
		    	// Stored names are URI-encoded, so they are decoded before being resolved inside
		    	// filedir.
		    	File imagefile = new File(filedir, Uri.decode(filename));
				InputStream fileInput = null;
				try {
					// A missing file leaves fileInput null; the error is only printed.
					fileInput = new FileInputStream(imagefile);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
		    	// inScaled false decodes at the file's own pixel size without density scaling, in
		    	// full 32-bit colour.
		    	bitmapOption.inScaled = false;
		    	bitmapOption.inDither = false;
		    	bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;

		    	Bitmap bannerBitmap = BitmapFactory.decodeStream(fileInput,null,bitmapOption);
		    	if(fileInput != null){
			    	try {
						fileInput.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
		    	}
		    	// FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
		    	YdBanner3.setScaleType(ImageView.ScaleType.FIT_XY);
		    	YdBanner3.setImageBitmap(bannerBitmap);
			}
		}
		
		// Portrait takes 91% of the width and landscape 95%, with 70% of the height in both. For
		// example, 720x1280 gives 655.2 by 896.
		if(width < height){
			this.wvOuterWidth = width*0.91;
			this.wvOuterHeight = height*0.7;
		}else{
			this.wvOuterWidth = width*0.95;
			this.wvOuterHeight = height*0.7;
		}
		
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // density times 160, so a density of 2.0 gives 320.
        int densityDpi = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        
        if(LOG_DEBUG){
			Log.d("===========DP", ": "+densityDpi);
			Log.d("test", "Width: "+ width);
			Log.d("test", "Height: "+ height);
			Log.d("test", "wvOuterWidth: "+ wvOuterWidth);
			Log.d("test", "wvOuterHeight: "+ wvOuterHeight);
        }
		
		RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
     	RelativeLayout.LayoutParams fvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
     	RelativeLayout.LayoutParams parentParams = null;
		RelativeLayout.LayoutParams wvParentParams = null;
		RelativeLayout.LayoutParams quitParams = null;
		RelativeLayout.LayoutParams fbParams = null;
		
		// Three size classes. Example: 540x960 falls in the first and gets a wrapped, centred card
		// with no margins. The second class (under 1000 by under 600) depends on density and
		// orientation; everything larger falls to the last class.
		if(width<600&&height<1000){
	 		parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 		parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			wvParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			quitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			fbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		}else if(width<1000&&height<600){
			// Below 300 dpi a landscape screen gets full width. Otherwise the card width is
			// wvOuterHeight in pixels, 70% of the screen height.
			if(densityDpi<DisplayMetrics.DENSITY_300){
				if(width>height){
			 		parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 		parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					wvParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					quitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					fbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				}else{
					parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					wvParentParams = new RelativeLayout.LayoutParams((int)wvOuterHeight, RelativeLayout.LayoutParams.WRAP_CONTENT);
					quitParams = new RelativeLayout.LayoutParams((int)wvOuterHeight, RelativeLayout.LayoutParams.WRAP_CONTENT);
					fbParams = new RelativeLayout.LayoutParams((int)wvOuterHeight, 1);
				}
			}else{
				parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 		parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				wvParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				quitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				fbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				// Margins of 20px apply unless the fullview extra was exactly "true".
				if(!fview.equals("true")){
			 		parentParams.setMargins(20, 20, 20, 20);
				}
			}
		}else{
			// Low density stretches the card across the width; higher density wraps it. Either way
			// it is centred.
			if(densityDpi<DisplayMetrics.DENSITY_300){
				int tempHeight = (int)(wvOuterHeight*0.7);
				parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				wvParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				quitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				fbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			}else{
				parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 		parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				wvParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				quitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				fbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			}
			if(!fview.equals("true")){
		 		parentParams.setMargins(20, 20, 20, 20);
			}
		}
		
		RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    this.fullview.setLayoutParams(fvParams);
	    // RelativeLayout rules such as ABOVE, LEFT_OF and RIGHT_OF refer to siblings by id, so
	    // each of these views needs a distinct id inside the tree.
	    int quitBtnId = 101;
	    int wvFrameId = 100;
	    int FrameborderId = 102;
	    int checkboxId = 103;
	    this.quitBtn.setId(quitBtnId);
	    this.wvFrame.setId(wvFrameId);
		this.Frameborder.setId(FrameborderId);
		this.dayopenCheckBox.setId(checkboxId);
		
		if(this.type.equals("type3") || this.type.equals("type4")){
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams AllParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    int closeId = 104;
		    int allId = 105;
			this.closeBtn.setId(closeId);
			this.AllBtn.setId(allId);
			// The close button sits at the bar's right edge and the view-all button directly to
			// its left, both vertically centred.
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.addRule(RelativeLayout.CENTER_VERTICAL );
			closeParams.setMargins(20, 0, 20, 0);
			AllParams.addRule(RelativeLayout.LEFT_OF, closeId);
			AllParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			this.closeBtn.setLayoutParams(closeParams);
			this.AllBtn.setLayoutParams(AllParams);
		}
       

        // Label beside the checkbox. English type4 gets different wording; Japanese gets its own
        // text, and any other locale the Korean text.
        if(localelang.equals("en_US") || localelang.equals("en_GB") || localelang.equals("en")){
        	if(this.type.equals("type4")){
				dayopen.setText("Don't show this again today");
			}else{
				dayopen.setText("See this later");
        	}
        }else if (localelang.equals("ko_KR") || localelang.equals("ko_KR")) {
        	dayopen.setText("오늘 그만보기");
		}else if (localelang.equals("ja_JP") || localelang.equals("jp")) {
        	dayopen.setText("今日はやめる");
		}else{
        	dayopen.setText("오늘 그만보기");
		}
        
        dayopen.setTextColor(Color.WHITE);

		// Bottom-up stacking: quitBtn is pinned to the bottom, Frameborder sits above it and
		// wvFrame above Frameborder, so the content ends at the 1px divider.
		quitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		quitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lgParams.setMargins(20, 0, 10, 0);
		// The label is placed to the right of the checkbox through its id.
		txtParams.addRule(RelativeLayout.RIGHT_OF, checkboxId); 
		txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		btParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btParams.addRule(RelativeLayout.CENTER_VERTICAL);
		wvParentParams.addRule(RelativeLayout.ABOVE, FrameborderId);
		wvParentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		wvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		fbParams.addRule(RelativeLayout.ABOVE, quitBtnId);
		fbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Keeps the spinner at least 100px square.
		this.pb.setMinimumHeight(100);
		this.pb.setMinimumWidth(100);
		this.csLayout.setLayoutParams(parentParams);
		this.quitBtn.setLayoutParams(quitParams);
		this.dayopenCheckBox.setLayoutParams(lgParams);
		this.dayopen.setLayoutParams(txtParams);
		this.exBtn.setLayoutParams(btParams);
		this.wvFrame.setLayoutParams(wvParentParams);
		// type1/type2 show only the WebView. type3 shows only the image. type4 stacks both with
		// the same params so they can be swapped in place.
		if(this.type.equals("type1") || this.type.equals("type2")){
			this.YdBanner.setLayoutParams(wvParams);
		}else{
			this.YdBanner3.setLayoutParams(wvParams);
			if(this.type.equals("type4")){
				this.YdBanner.setLayoutParams(wvParams);
			}
		}
		this.pb.setLayoutParams(pbParams);
		this.Frameborder.setLayoutParams(fbParams);
		
		// Card background: dark fill with a lighter outline, rounded at the top. Button
		// background: transparent fill with a white rounded outline, shared by both bar buttons.
		final ShapeDrawable wsp = new CustomShapeDrawable(rs, Color.rgb(50, 50, 50), Color.rgb(72, 72, 72),1);
		final ShapeDrawable bsp = new CustomShapeDrawable(ButtonRs, Color.TRANSPARENT, Color.WHITE,1);

		final PaintDrawable hp = new PaintDrawable();
		// builds the bottom bar gradient and sizes the bar's buttons once its size is known
		final ShapeDrawable.ShaderFactory hsf = new ShapeDrawable.ShaderFactory(){
			@Override
			public Shader resize(int w, int h)
			{
				// Runs when the bar's PaintDrawable is sized. For type3/type4 the gradient spans
				// the checkbox height, or 100px when that is 100 or less. Text sizes scale with
				// density: at density 2.5 (400 dpi) the second branch applies, giving (int)(6*2.5)
				// = 15 dip and buttons 40px shorter than the checkbox.
				Shader lg = null;
				if(type.equals("type3") || type.equals("type4")){
					if(dayopenCheckBox.getHeight() > 100){
						lg = new LinearGradient(0, 0, 0, dayopenCheckBox.getHeight(), new int[] { Color.rgb(50, 50, 50), Color.rgb(30, 30, 30) },
								new float[] { 0, 1 }, Shader.TileMode.REPEAT);
						DisplayMetrics metrics = getResources().getDisplayMetrics();
				        int densityDpi = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
				        if(LOG_DEBUG){
							Log.d("===========DP", ": "+densityDpi);
							Log.d("test", "Width: "+ w);
							Log.d("test", "Height: "+ h);
							Log.d("test", "wvOuterWidth: "+ wvOuterWidth);
							Log.d("test", "wvOuterHeight: "+ wvOuterHeight);
				        }
				        if(densityDpi > DisplayMetrics.DENSITY_400){
							float scale = getApplicationContext().getResources().getDisplayMetrics().density;
							AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(3.3333333f * scale));
							closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(3.3333333f * scale));
							dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(3.3333333f * scale));
							AllBtn.setHeight(dayopenCheckBox.getHeight()-50);
							closeBtn.setHeight(dayopenCheckBox.getHeight()-50);
				        }else if(densityDpi > DisplayMetrics.DENSITY_XHIGH){
							float scale = getApplicationContext().getResources().getDisplayMetrics().density;
							int txtsize = (int)(6f * scale);
							Log.d("========================type", type);
							AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
							closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
							dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
							AllBtn.setPadding(20, 0, 20, 0);
							closeBtn.setPadding(20, 0, 20, 0);
							AllBtn.setHeight(dayopenCheckBox.getHeight()-40);
							closeBtn.setHeight(dayopenCheckBox.getHeight()-40);
				        }else if(densityDpi > DisplayMetrics.DENSITY_400){
				        	float scale = getApplicationContext().getResources().getDisplayMetrics().density;
				        	AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(4.6666665f * scale));
				        	closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(4.6666665f * scale));
				        	dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(4.6666665f * scale));
				        	AllBtn.setHeight(dayopenCheckBox.getHeight()-50);
							closeBtn.setHeight(dayopenCheckBox.getHeight()-50);
				        }else{
							// At 320 dpi or below the size is 6.6666665 times density, so a
							// density of 2.0 gives 13 dip.
							float scale = getApplicationContext().getResources().getDisplayMetrics().density;
							AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(6.6666665f * scale));
							closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(6.6666665f * scale));
							dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(6.6666665f * scale));
							AllBtn.setPadding(20, 0, 20, 0);
							closeBtn.setPadding(20, 0, 20, 0);
							AllBtn.setHeight(dayopenCheckBox.getHeight()-10);
							closeBtn.setHeight(dayopenCheckBox.getHeight()-10);
				        }
					}else{
						lg = new LinearGradient(0, 0, 0, 100, new int[] { Color.rgb(50, 50, 50), Color.rgb(30, 30, 30) },
								new float[] { 0, 1 }, Shader.TileMode.REPEAT);
						float scale = getApplicationContext().getResources().getDisplayMetrics().density;
						AllBtn.setPadding(20, 0, 20, 0);
						closeBtn.setPadding(20, 0, 20, 0);
						DisplayMetrics metrics = getResources().getDisplayMetrics();
				        int densityDpi = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
				        if(LOG_DEBUG){
							Log.d("===========DP", ": "+densityDpi);
							Log.d("test", "wvOuterWidth: "+ wvOuterWidth);
							Log.d("test", "wvOuterHeight: "+ wvOuterHeight);
				        }
				        // Above 160 dpi the text is 6.6666665 times density; at 160 or less it is
				        // 13.333333 times density, so a density of 1.0 gives 13 dip.
				        if(densityDpi > DisplayMetrics.DENSITY_MEDIUM){
				        	int txtsize = (int)(6.6666665f * scale);
				        	AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
				        	closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
				        	dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
				        	AllBtn.setHeight(dayopenCheckBox.getHeight()-30);
							closeBtn.setHeight(dayopenCheckBox.getHeight()-30);
				        }else{
			        		int txtsize = (int)(13.333333f * scale);
				        	AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
				        	closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
				        	dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtsize);
				        	AllBtn.setHeight(dayopenCheckBox.getHeight()-10);
							closeBtn.setHeight(dayopenCheckBox.getHeight()-10);
				        }
					}
				}else{
					// For type1/type2 the gradient covers the full bar height, and the checkbox
					// takes exBtn's size so the two bar controls match.
					lg = new LinearGradient(0, 0, 0, h, new int[] { Color.rgb(50, 50, 50), Color.rgb(30, 30, 30) },
							new float[] { 0, 1 }, Shader.TileMode.REPEAT);
					dayopenCheckBox.setHeight(exBtn.getHeight());
					dayopenCheckBox.setWidth(exBtn.getWidth());
				}
				
				Log.d("==========================================imageview Width :",YdBanner3.getWidth()+"");
				Log.d("==========================================imageview Height :",YdBanner3.getHeight()+"");
				return lg;
			}
		};
		
		// The bar is rounded at the bottom to match the card's rounded top.
		hp.setShape(hrs);
		hp.setShaderFactory(hsf);
		// The divider uses the gradient's end colour.
		this.Frameborder.setBackgroundColor(Color.rgb(30, 30, 30));
		this.quitBtn.setBackgroundColor(Color.TRANSPARENT);
		this.quitBtn.setBackgroundDrawable(hp);

		AllBtn.setBackgroundDrawable(bsp);
		closeBtn.setBackgroundDrawable(bsp);
		
		this.wvFrame.setBackgroundColor(Color.TRANSPARENT);
		this.wvFrame.setBackgroundDrawable(wsp);
		// No bottom padding, so the content meets the divider line directly.
		this.wvFrame.setPadding(20, 20, 20, 0);
		this.csLayout.setBackgroundColor(Color.TRANSPARENT);
		this.quitBtn.addView(this.dayopenCheckBox);
		this.quitBtn.addView(this.dayopen);
		// type3 gets both the close and the view-all buttons, type4 only close, and the web types
		// get the close image exBtn.
		if(this.type.equals("type3") || this.type.equals("type4")){
			this.quitBtn.addView(closeBtn);
			if(this.type.equals("type3")){
				this.quitBtn.addView(AllBtn);
			}
		}else{
			this.quitBtn.addView(this.exBtn);
		}
		this.csLayout.addView(this.Frameborder);
		if(this.type.equals("type1") || this.type.equals("type2")){
			this.wvFrame.addView(this.YdBanner);
		}else if(this.type.equals("type3") || this.type.equals("type4")){
			if(this.type.equals("type4")){
				this.wvFrame.addView(this.YdBanner);
			}
			this.wvFrame.addView(this.YdBanner3);
		}
		this.csLayout.addView(this.quitBtn);
		this.csLayout.addView(this.wvFrame);
		this.csLayout.addView(this.pb);
		// The spinner is added last and raised, so it draws over the content; it stays hidden
		// until a page starts loading.
		this.pb.bringToFront();
		this.pb.setVisibility(View.INVISIBLE);
		this.csLayout.setGravity(Gravity.CENTER_VERTICAL);

		this.fullview.addView(this.csLayout);
		// Web types: toggling the checkbox saves or clears today's hide date at once, and exBtn
		// closes with the close code.
		if(type.equals("type1")||type.equals("type2")){
			this.dayopenCheckBox.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					if(dayopenCheckBox.isChecked())
						setOpen(true);
					else
						setOpen(false);
				}
			});
			this.exBtn.setOnClickListener(new View.OnClickListener(){
				@SuppressLint("CommitPrefEdits")
				public void onClick(View v){
					setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
					finish();
				}
			});
		}else{
			// Stored-image types: a tap reads imgNow's link from the table and does nothing when
			// it is empty. type3 always opens the decoded link externally. type4 loads it in the
			// WebView, which onPageStarted brings to the front, unless the link contains "scheme";
			// then "scheme::" is removed and the rest opens externally.
			this.YdBanner3.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					String url = getItemLink(String.valueOf(checkprefimg.getInt("imgNow", 0)));
					if(!url.isEmpty()){
						if(type.equals("type3")){
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(Uri.parse(Uri.decode(url)));
							// The opened app is cleared from this task when the task is reset.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							startActivity(intent);
						}else{
							if(url.indexOf("scheme") < 0){
								YdBanner.loadUrl(Uri.decode(url));
							}else{
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setData(Uri.parse(Uri.decode(url).replace("scheme::", "")));
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								startActivity(intent);
							}
						}
					}
				}
			});
			
			// Resets every image's date to the placeholder so none counts as dismissed, moves
			// imgNow to 0 and shows image "0", which must have a row.
			this.AllBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					for(int i = 0; i < DataCount; i++){
						setDate(String.valueOf(i), "0000-00-00");
					}
					
					SharedPreferences.Editor editor = checkprefimg.edit();
					editor.putInt("imgNow", 0);
					editor.commit();
					
					String filename = Uri.decode(getItem("0"));
			    	File imagefile = new File(filedir, filename);
					InputStream fileInput = null;
					try {
						fileInput = new FileInputStream(imagefile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
			    	bitmapOption.inScaled = false;
			    	bitmapOption.inDither = false;
			    	bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;

			    	Bitmap bannerBitmap = BitmapFactory.decodeStream(fileInput,null,bitmapOption);
			    	if(fileInput != null){
				    	try {
							fileInput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
			    	}
			    	YdBanner3.setImageBitmap(bannerBitmap);
				}
			});
			
			// Only type3/type4 attach this listener. If the box is ticked, the current image is
			// marked dismissed for today. The popup then moves to the next later index not
			// dismissed today, or closes when none is left. Example: DataCount 3, imgNow 0, dates
			// [-, today, placeholder] shows index 2. Closing without the tick does not store a
			// date, so that image returns on the next launch.
			this.closeBtn.setOnClickListener(new View.OnClickListener(){
				@SuppressLint("CommitPrefEdits")
				public void onClick(View v){
					if(type.equals("type1")||type.equals("type2")){
						setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
						finish();
					}else{
						SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.KOREA);
						Date currentTime = new Date();
						String mTime = mSimpleDateFormat.format(currentTime);
						
						int imgnow = checkprefimg.getInt("imgNow", 0);
						Log.d("===========parameter","imgnow:"+imgnow);
						if(dayopenCheckBox.isChecked()){
							setDate(String.valueOf(imgnow), mTime);
							dayopenCheckBox.setChecked(false);
						}
						// Later indices are searched only when the current image is not the last
						// one.
						if(DataCount > (imgnow+1)){
							int nextImg = 0;
							boolean allDismissed = true;
							// look for the next image not dismissed for today
							for(int i = imgnow+1; i<DataCount; i++){
								if(!getDate(String.valueOf(i)).equals(mTime)){
									nextImg = i;
									allDismissed = false;
									break;
								}
							}
							if(allDismissed){
								setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
								finish();
							}else{
								imgnow = nextImg;
								String filename = type3Url + getItem(String.valueOf(imgnow));
								
								SharedPreferences.Editor editor = checkprefimg.edit();
								editor.putInt("imgNow", imgnow);
								editor.commit();
								
								filename = getItem(String.valueOf(imgnow));
						    	File imagefile = new File(filedir, Uri.decode(filename));
								InputStream fileInput = null;
								try {
									fileInput = new FileInputStream(imagefile);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
						    	bitmapOption.inScaled = false;
						    	bitmapOption.inDither = false;
						    	bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;

						    	Bitmap bannerBitmap = BitmapFactory.decodeStream(fileInput,null,bitmapOption);
						    	if(fileInput != null){
							    	try {
										fileInput.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
						    	}
						    	YdBanner3.setImageBitmap(bannerBitmap);
							}
						}else{
							// Removing imgNow makes later reads fall back to 0.
							SharedPreferences.Editor editor = checkprefimg.edit();
							editor.remove("imgNow");
							editor.commit();
							setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
							finish();
						}
						// For type4, closing one image brings the image view back in front of any
						// page that was opened.
						if(type.equals("type4")){
							YdBanner.setVisibility(WebView.INVISIBLE);
							YdBanner3.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	
	}
	
	/**
	 * Back on a web type steps through page history and closes at its start. The key is consumed
	 * for every type, so back never closes a type3/type4 popup.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if (this.type.equals("type1") || this.type.equals("type2")){
				if(YdBanner.canGoBack()){
					YdBanner.goBack();
				}else {
					closeBannerView();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Also callable from page script as AppEvent.closeBannerView(); it returns the close code to a
	 * caller that started the activity for a result.
	 */
	@JavascriptInterface
	public void closeBannerView(){
		setResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE);
		finish();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	/**
	 * Cookie syncing runs only while the activity is in the foreground; onPause stops it.
	 */
	protected void onResume(){
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
	protected void onPause(){
		super.onPause();
		// Closes the handle kept in database, which is the last one any storage helper opened.
		this.database.close();
		CookieSyncManager.getInstance().stopSync();
	}

}
