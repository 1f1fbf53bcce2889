package com.app.shikotv24;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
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

import java.util.Random;

public class brfil extends android.support.v7.app.AppCompatActivity {

	private WebView webView;
	private static final Random random = new Random();

	CountDownTimer timer = null;
	boolean exitPending = false;

	String url;
	String linkGetter;
	TextView infoText;
	ProgressBar loadingBar;
	String tempLink;
	int dialogShown = 0;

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


	public void showLinkChoice(final String chLink) {

		if (dialogShown == 0) {
			dialogShown = 1;
			android.support.v7.app.AlertDialog.Builder dialogBuilder;

			Log.e("Url FInale", chLink);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this,
						android.R.style.Theme_Material_Dialog_Alert);
			} else {
				dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
			}

			dialogBuilder.setTitle(ServerConfig.platformName);
			dialogBuilder
					.setMessage(ServerConfig.platformName + " eshte Gati Te Shkarkohet Ose Shikohet");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton("Hape", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					try {

						Log.e("Url FInale", chLink);
						Uri videoPath = Uri.parse(chLink);

						Intent mxPlayer = new Intent(Intent.ACTION_VIEW);
						mxPlayer.setDataAndType(videoPath, "video/*");
						mxPlayer.putExtra("position", 0);
						mxPlayer.putExtra("decode_mode", (byte) 1);
						mxPlayer.putExtra("return_result", true);
						mxPlayer.putExtra("return_result", true);
						mxPlayer.putExtra("video_zoom", 0);
						mxPlayer.putExtra("title", ServerConfig.platformName);
						mxPlayer.putExtra("secure_uri", true);

						mxPlayer.setPackage("com.mxtech.videoplayer.ad");
						// full package name
						mxPlayer.setClassName("com.mxtech.videoplayer.ad",
								"com.mxtech.videoplayer.ad.ActivityScreen");
						startActivityForResult(mxPlayer, 0);

						webView.loadUrl("");
						webView.destroy();
						finish();

					} catch (Exception e) {

						Toast.makeText(
								brfil.this,
								"Dicka Ndodhi Gabim Ju Lutem Provoni Me Vone Ose Na Kontaktoni :)",
								Toast.LENGTH_SHORT).show();

					}

				}
			});

			dialogBuilder.setNegativeButton("Shkarkoje",
					new android.content.DialogInterface.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(DialogInterface dialog, int which) {

							try {

								if (chLink.endsWith(".m3u8")
										|| chLink.endsWith(".ts")
										|| chLink.startsWith("rtmp://")
										|| chLink.startsWith("rtsp://")) {

									Log.e("Url FInale", chLink);
									Toast.makeText(
											brfil.this,
											"Ky Film/Serial Nuk Mund Te Shkarkohet :(\nProvoni Hoste Te Tjere :)",
											Toast.LENGTH_LONG).show();
									webView.loadUrl("");
									webView.destroy();

								} else {

									Log.e("Url FInale", chLink);

									Toast.makeText(
											brfil.this,
											"Shkarkimi Filloi! \n\nShikoni Njoftimet(Status Bar)!",
											Toast.LENGTH_LONG).show();

									DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
									Uri downloadUri = Uri.parse(chLink);
									DownloadManager.Request request = new DownloadManager.Request(
											downloadUri);
									request.setTitle(ServerConfig.platformName);
									request.setDescription(ServerConfig.platformName
											+ " Po Shkarkohet");
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
									request.setDestinationInExternalPublicDir(
											Environment.DIRECTORY_DOWNLOADS,
											ServerConfig.platformName + ".mp4");
									downloadManager.enqueue(request);

									webView.loadUrl("");
									webView.destroy();
									finish();

								}

								finish();

							} catch (Exception e) {

								Toast.makeText(
										brfil.this,
										"Mx Player Nuk Eshte i Instaluar Ju Lutem Instaloni Mx Player :)",
										Toast.LENGTH_SHORT).show();

							}

						}

					});
			dialogBuilder.setNeutralButton("Mbylle",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							webView.loadUrl("");
							webView.destroy();
							finish();
						}
					});

			dialogBuilder.show();

		}
    }

    public String identity(String text) 
	{
		return text;
	}

    public void loadStreamPage() 
    {
    	final int noOfTips = ServerConfig.tipMessages.length;
		int randomNoForTiping = random.nextInt(noOfTips);
		String randomTip = ServerConfig.tipMessages[randomNoForTiping];
		
    	infoText = (TextView)findViewById(R.id.infowebview);
    	infoText.setText("Ju Lutem Prisni Po Gjehet Linku Per Filmin :)\nNese Nuk Punon Ju Lutem Provojeni Prap :)\n\nKlikoni Tek Filmi Per Tu Hapur Nese Nuk Hapet Automatikisht :)");
        loadingBar = (ProgressBar)findViewById(R.id.loading_webview);

		try 
		{

		webView.setWebViewClient(new WebViewClient()
		{
			String urlFilterOne = "mime=video/mp4";
			String urlFilterTwo = "h264.mp4?validfrom";
			
			@Override
			public void onLoadResource(WebView view, String url) {

				boolean isUrlFilterOneMatch = url.toLowerCase().contains(urlFilterOne.toLowerCase());
				boolean isUrlFilterTwoMatch = url.toLowerCase().contains(urlFilterTwo.toLowerCase());
				
				if (isUrlFilterOneMatch || url.endsWith(identity(".mp4")) || isUrlFilterTwoMatch || url.endsWith(identity(".ts")) || url.endsWith(identity("?mime=true")) || url.endsWith(identity(".m3u8"))) 
		    	{

					showLinkChoice(url);				
						
					webView.clearCache(true);
					webView.goBack();

				}

			}
			
		@Override
		public void onPageFinished(WebView view, String url)
		{
			loadingBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			infoText.setText("Klikoni DISA HERE Tek Filmi Per Tu Hapur Nese Nuk Hapet Automatikisht :)");
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon)
		{
			String randomTip = ServerConfig.tipMessages[random.nextInt(noOfTips)];
			
			super.onPageStarted(view, url, facIcon);
			loadingBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
			infoText.setText("Ju Lutem Prisni Po Gjehet Linku Per Filmin :)\nNese Nuk Punon Ju Lutem Provojeni Prap :)\n\nKlikoni Tek Filmi Per Tu Hapur Nese Nuk Hapet Automatikisht :)\n\n\n\nTIP: "+randomTip);
		}
			
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{

					try {

						if (url.endsWith(".mp4") || url.endsWith(".ts")
								|| url.endsWith("?mime=true")
								|| url.endsWith(".m3u8")) {

							showLinkChoice(url);
							webView.clearCache(true);
							webView.goBack();

						} else {

							Uri pageUri = Uri.parse(url);

							String host = pageUri.getHost();

							Uri startUri = Uri.parse(brfil.this.url);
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
			webView.loadUrl("");
			webView.destroy();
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
		
		if (ServerConfig.platformName == null) ServerConfig.platformName = getString(R.string.app_name);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		myToolbar.setTitle(ServerConfig.platformName);
		 
		setSupportActionBar(myToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		linkGetter = getIntent().getStringExtra("linkgetter");

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {

				url = null;

			} else {

				url = extras.getString("url");

			}
		} else {

			url = (String) savedInstanceState.getSerializable("url");
		}
		
		Log.e("URL Fillim: ", url);

		tempLink = "";
		webView = (WebView) findViewById(R.id.webView1_act);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().supportZoom();
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setClickable(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		loadingBar = (ProgressBar)findViewById(R.id.loading_webview);
        
        SharedPreferences settings = getSharedPreferences("DATABASE", MODE_PRIVATE);
        String fToneDomain = settings.getString("filma24tv", "");
        String filmaoncom = settings.getString("filmaoncom", "");
        String albkinoco = settings.getString("albkinoco", "");
        String azfilmaal = settings.getString("azfilmaal", "");
        String allowallurlmovies = settings.getString("allowallurlmovies", "");
        
        if(linkGetter.toLowerCase().contains(fToneDomain.toLowerCase()) || linkGetter.toLowerCase().contains(filmaoncom.toLowerCase()) || linkGetter.toLowerCase().contains(albkinoco.toLowerCase()) || linkGetter.toLowerCase().contains(azfilmaal.toLowerCase()) || allowallurlmovies.toLowerCase().contains("yes"))
        {
			
        	loadStreamPage();
        	
		}
        else
        {
        	
        	Toast.makeText(brfil.this, "Ky Link Nuk Mbeshtetet", Toast.LENGTH_SHORT).show();
	    	webView.loadUrl("");
	    	webView.destroy();
	    	finish();
        	
        }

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
		dialogShown = 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("url", url);
	}
	 
}
