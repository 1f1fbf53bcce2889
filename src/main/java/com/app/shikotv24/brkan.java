package com.app.shikotv24;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.shikotv24_v5.R;
import com.util.ServerConfig;

import java.io.InputStream;
import java.util.Random;

@SuppressLint("SetJavaScriptEnabled")
public class brkan extends android.support.v7.app.AppCompatActivity {

	private WebView webView;
	private static final Random random = new Random();

	CountDownTimer timer = null;
	boolean exitPending = false;

	String url;
	private String channelName;
	TextView infoText;
	ProgressBar loadingBar;
	String tempLink;
	int playerLaunched = 0;
	private String linkType;
	private String linkGetter;
	String userAgent;

	// Dispatches a synthetic touch event at the centre of the screen.
	private void tapScreen(int action){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		
		MotionEvent touchDown = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis() + 100, action, width /2, height
						/ 2, 0);
		dispatchTouchEvent(touchDown);

		
	}

	 // Injects the bundled script asset into the current page.
	 private void injectScript() 
	 {
		
		  SharedPreferences settings = getSharedPreferences("DATABASE", MODE_PRIVATE);
		  String injectjs1 = settings.getString("javasc", "");

		  Log.e("JS", "U HAP JSSSS");

		 try{
	            InputStream inputStream = getAssets().open("jscriptkan.js");

	            byte[] buffer = new byte[inputStream.available()];
	            inputStream.read(buffer);
	            inputStream.close();

	            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

	            webView.loadUrl("javascript:(function() {" +
	                    "var parent = document.getElementsByTagName('head').item(0);" +
	                    "var script = document.createElement('script');" +
	                    "script.type = 'text/javascript';" +
	                    "script.innerHTML = window.atob('" + encoded + "');" +
	                    "parent.appendChild(script)" +
	                    "})()");

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		 
			
		}
	
	public void launchPlayer(final String chLink) {

		if (playerLaunched == 0) 
		{
			
			playerLaunched = 1;
			
			SharedPreferences settings = this.getSharedPreferences("DATABASE", MODE_PRIVATE);
			String tvmakkey = settings.getString("tvmakcom", "");
    		String userAgentSport = settings.getString("useragentsport", "");
    		String originSport = settings.getString("Origin", "");
    		String dntSport = settings.getString("DNT", "");
    		String refererSport = settings.getString("chrefer", "");
					
			try 
			{

				Log.e("Link Player Final", chLink);
				Uri videoPath = Uri.parse(chLink);
				
				Intent mxPlayer = new Intent(Intent.ACTION_VIEW);
				mxPlayer.setDataAndType(videoPath, "video/*");
				mxPlayer.putExtra("position", 0);
				
				if(chLink.contains("widestream"))
				{
					
					mxPlayer.putExtra("decode_mode", (byte) 3);
					
				}
				else if(chLink.contains("abcast") || chLink.contains("albanian"))
				{
					
					mxPlayer.putExtra("decode_mode", (byte) 2);
					
				}
				else if(chLink.contains("liveonlinetv247"))
				{
					
					mxPlayer.putExtra("headers", new String[] { "User-Agent", userAgentSport, "Extra-Header", "911"});	
					mxPlayer.putExtra("decode_mode", (byte) 3);
					
				}
				else
				{
					
					if(ServerConfig.categoryHasPin.equals("1"))
					{
						
						mxPlayer.putExtra("decode_mode", (byte) 2);
						
					}else
					{
						
						mxPlayer.putExtra("decode_mode", (byte) 1);
						
					}
					
				}
				
				mxPlayer.putExtra("fast_mode", true);
				mxPlayer.putExtra("return_result", true);
				mxPlayer.putExtra("return_result", true);
				mxPlayer.putExtra("video_zoom", 0);
				mxPlayer.putExtra("title", channelName+" | "+getResources().getString(R.string.app_name));
				mxPlayer.putExtra("secure_uri", true);
				
				mxPlayer.setPackage("com.mxtech.videoplayer.ad");// full package name
				mxPlayer.setClassName("com.mxtech.videoplayer.ad",
						"com.mxtech.videoplayer.ad.ActivityScreen");
				startActivityForResult(mxPlayer, 0);
				
				finish();

			} catch (Exception e) 
			{

				Toast.makeText(
						brkan.this,
						"Mx Player Nuk Eshte i Instaluar \nJu Lutem Instaloni Mx Player :)",
						Toast.LENGTH_SHORT).show();

			}

		}

	
	}

	public String identity(String text) 
	{
		return text;
	}

	 public void loadStreamPage() 
	 {
    	int noOfTips = ServerConfig.tipMessages.length;
		int randomNoForTiping = random.nextInt(noOfTips);
		String randomTip = ServerConfig.tipMessages[randomNoForTiping];
		
		infoText = (TextView)findViewById(R.id.infowebview);
		
		infoText.setText("Ju Lutem Prisni Po Gjehet Linku :)\nNese Nuk Punon Ju Lutem Provojeni Prap :)\n\nKlikoni Tek Videoja Per Tu Hapur Nese Nuk Hapet Automatikisht :)");
    	
        loadingBar = (ProgressBar)findViewById(R.id.loading_webview);

		try 
		{

		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onLoadResource(WebView view, String url) {

				if (url.startsWith(identity("rtmp://")) || url.startsWith(identity("rtsp://")) || url.contains(identity("mipsplayer.net:")) || url.contains(identity("playlist.m3u8")) || url.endsWith(identity("websocket")) || url.contains(identity("live.tvmak.com")) || url.contains(identity("live.albanian.tv/stream")) || url.contains(identity("?token=")) || url.contains(identity("&token=")) || url.contains(identity("?wmsAuthSign=")) || url.contains(identity("?wmsAuthSign2=")) || url.startsWith(identity("http://env")) || url.contains(identity("aliez.me:8080")) || url.contains(identity("live.abcast.net:8081")) || url.contains(identity("?nimblesessionid=")))
				{
					
					injectScript();
					launchPlayer(url);
					webView.clearCache(true);
					webView.goBack();
					webView.getSettings().setUserAgentString("");
					
				}
			}
			
		@Override
		public void onPageFinished(WebView view, String url)
		{
			loadingBar.setVisibility(View.GONE);
			injectScript();
			
			if(ServerConfig.categoryHasPin.equals("1"))
			{
				
				webView.setVisibility(View.VISIBLE);
				
			}else
			{
				
				webView.setVisibility(View.INVISIBLE);
				
			}
			
			infoText.setText("Kanali Per Momentin Nuk Punon Ju Lutem Rapotojeni Ate Dhe Provojeni Me Vone Ose Serisht");
			super.onPageFinished(view, url);
		}
		
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
			
			super.onPageStarted(view, url, favicon);
			
			if(ServerConfig.categoryHasPin.equals("1"))
			{
				
				webView.setVisibility(View.VISIBLE);
				
			}else
			{
				
				webView.setVisibility(View.INVISIBLE);
				
			}
			
			loadingBar.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);
	    
	    	
	    }
			
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					
					try {

						if (url.endsWith(".mp4") || url.endsWith(".ts")
								|| url.endsWith("?mime=true")
								|| url.endsWith(".m3u8")) 
						{

							launchPlayer(url);
							webView.clearCache(true);
							webView.goBack();
							injectScript();

						} else 
						{

							Uri pageUri = Uri.parse(url);

							String host = pageUri.getHost();

							Uri startUri = Uri.parse(brkan.this.url);
							String host2 = startUri.getHost();

							// Only pages on the starting host load inside the WebView
							if (host.equals(host2)) {
								
								return false;
								
							} else {
								
								return true;
								
							}

						}

					} catch (Exception e) {

					}

					return true;
				}

			});

			webView.loadUrl(url);

		} catch (Exception e) {
		}
	}
    
    //Helper Methods:
    public void kliko(View v)
    {
    	simulateClicks();
    }
    
    //Helper Methods:
    public void simulateClicks()
    {
    	tapScreen(MotionEvent.ACTION_DOWN);
    	tapScreen(MotionEvent.ACTION_MOVE);
    	tapScreen(MotionEvent.ACTION_MOVE);
    	tapScreen(MotionEvent.ACTION_UP);
    	tapScreen(MotionEvent.ACTION_DOWN);
    }

    @Override
	public void onBackPressed() {
		if (exitPending) {
			super.onBackPressed();
		} else {
			
			webView.goBack();
			exitPending = true;
			Toast.makeText(this, "Preke Serisht 'BACK' Per Ta Mbyllur",
					Toast.LENGTH_SHORT).show();
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					exitPending = false;
				}
			}, 2000);
		}
	}

    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().requestFeature( Window.FEATURE_ACTION_BAR );
		setContentView(R.layout.activity_webbrowser);
		
		channelName = getIntent().getStringExtra("chname");
		
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		myToolbar.setTitle("Kanali: "+channelName);
		 
		setSupportActionBar(myToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		linkType = getIntent().getStringExtra("linktype");
		linkGetter = getIntent().getStringExtra("linkgetter");

		if (savedInstanceState == null) {
			
			Bundle extras = getIntent().getExtras();
			if (extras == null) {

				url = null;

			} else {

				url = extras.getString("url");
				
				Log.e("URL", extras.getString("url"));

			}
		} else {

			url = (String) savedInstanceState.getSerializable("url");
		}
		
		SharedPreferences settings = getSharedPreferences("DATABASE", MODE_PRIVATE);

		tempLink = "";
		webView = (WebView) findViewById(R.id.webView1_act);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().supportZoom();
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setClickable(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setUserAgentString(settings.getString("useragentndryshem", ""));
		
		loadStreamPage();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) 
	    {
	       case android.R.id.home:

	           onBackPressed();
	           
	           return true;
	        default:
	            
	            return super.onOptionsItemSelected(item);	            
	       }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		playerLaunched = 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("url", url);
	}

	@Override
	protected void onDestroy() {
		webView.loadUrl("");
		webView.destroy();
		super.onDestroy();
	}
	 
}
