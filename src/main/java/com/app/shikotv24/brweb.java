package com.app.shikotv24;

import android.app.DownloadManager;
import android.content.Context;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.shikotv24_v5.R;

import java.io.InputStream;

public class brweb  extends  AppCompatActivity {

    private WebView webView;
    String url, pageTitleBlank, title;
    CountDownTimer timer = null;
    boolean initialized = false;
    int dialogShown = 0;
    ProgressBar loadingBar;

    private void dispatchCenterTouch(int action) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        MotionEvent touchEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                action,
                dm.widthPixels / 2,
                height / 2,
                0
        );

        dispatchTouchEvent(touchEvent);
    }

    private void injectJavaScript() {
        SharedPreferences prefs = getSharedPreferences("DATABASE", 0);
        String jsn = prefs.getString("javasc", "");
        android.util.Log.e("JS", "U HAP JSSSS");
        try {
            InputStream stream = getAssets().open("jscript.js");
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            String str = Base64.encodeToString(buffer, Base64.NO_WRAP);
            this.webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + str + "');" +
                    "parent.appendChild(script)})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVideoDialog(final String videoUrl) {
        if( dialogShown == 0 ) {
            dialogShown = 1;
            android.util.Log.e("Url FInale", videoUrl);
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(brweb.this, android.R.style.Theme_Material_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(brweb.this);
            builder.setTitle("Filmi/Seriali Eshte Gati");
            builder.setMessage("Filmi/Seriali eshte Gati Te Shkarkohet Ose Shikohet");
            builder.setCancelable(true);
            builder.setPositiveButton("Hape", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        android.util.Log.e("Url FInale", videoUrl);
                        Uri videoUri = Uri.parse(videoUrl);
                        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
                        vlcIntent.setDataAndType(videoUri, "video/*");
                        vlcIntent.putExtra("position", 0);
                        vlcIntent.putExtra("decode_mode", (byte) 1);
                        vlcIntent.putExtra("return_result", true);
                        vlcIntent.putExtra("return_result", true);
                        vlcIntent.putExtra("video_zoom", 0);
                        vlcIntent.putExtra("title", title);
                        vlcIntent.putExtra("secure_uri", true);
                        vlcIntent.setPackage("com.mxtech.videoplayer.ad");
                        vlcIntent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
                        startActivityForResult(vlcIntent, 0);
                        webView.goBack();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(brweb.this,
                                "Dicka Ndodhi Gabim Ju Lutem Provoni Me Vone Ose Na Kontaktoni :)",
                                Toast.LENGTH_SHORT).show();

                    }
                }
            });
            builder.setNegativeButton("Shkarkoje", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if ((videoUrl.endsWith(".m3u8")) || (videoUrl.endsWith(".ts")) || (videoUrl.startsWith("rtmp://")) || (videoUrl.startsWith("rtsp://"))) {
                            android.util.Log.e("Url FInale", videoUrl);
                            Toast.makeText(brweb.this, "Ky Film/Serial Nuk Mund Te Shkarkohet :(\nProvoni Hoste Te Tjere :)", Toast.LENGTH_LONG).show();
                            webView.goBack();
                        } else {
                            android.util.Log.e("Url FInale", videoUrl);
                            Toast.makeText(brweb.this, "Shkarkimi Filloi! \n\nShikoni Njoftimet(Status Bar)!", Toast.LENGTH_LONG).show();
                            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri Download_Uri = Uri.parse(videoUrl);
                            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                            request.setTitle(title);
                            request.setDescription("Filmi/Seriali Po Shkarkohet");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getResources().getString(R.string.app_name) + ".mp4");
                            downloadManager.enqueue(request);
                            webView.goBack();
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(brweb.this,
                                "Mx Player Nuk Eshte i Instaluar Ju Lutem Instaloni Mx Player :)",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNeutralButton("Mbylle", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    webView.goBack();
                }
            });
            builder.show();
        }
    }

    public String normalizeUrl(String isc) {
        return (isc);
    }

    public void initWebView() {
        this.loadingBar = (ProgressBar) findViewById(R.id.loading_webview);

        try {
            webView.setWebViewClient(new WebViewClient() {
                String mimeMarker = "mime=video/mp4";
                String h264Marker = "h264.mp4?validfrom";

                @Override
                public void onLoadResource(WebView view, String url) {
                    boolean mimeFound = url.toLowerCase().contains(mimeMarker.toLowerCase());
                    boolean h264Found = url.toLowerCase().contains(h264Marker.toLowerCase());
                    if (mimeFound ||
                            url.endsWith(normalizeUrl(".mp4")) ||
                            h264Found ||
                            url.endsWith(normalizeUrl(".ts")) ||
                            url.endsWith(normalizeUrl("?mime=true")) ||
                            url.endsWith(normalizeUrl(".m3u8"))
                       ) {
                        showVideoDialog(url);
                        injectJavaScript();
                        // after use, clean their cache
                        webView.clearCache(true);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    brweb.this.loadingBar.setVisibility(View.GONE);
                    injectJavaScript();
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    injectJavaScript();
                    brweb.this.loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (url.endsWith(".mp4") || url.endsWith(".ts") || url.endsWith("?mime=true") || url.endsWith(".m3u8")) {
                            showVideoDialog(url);
                            webView.clearCache(true);
                            injectJavaScript();
                            return true;
                        } else {
                            String host = Uri.parse(url).getHost();

                            return !host.equals(Uri.parse(brweb.this.url).getHost());
                        }
                    } catch (Exception ex) { }
                    return true;
                }
            });

            webView.loadUrl(this.url);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void kliko(View view) {
        tapSequence();
    }

    public void tapSequence() {
        dispatchCenterTouch(MotionEvent.ACTION_DOWN);
        dispatchCenterTouch(MotionEvent.ACTION_MOVE);
        dispatchCenterTouch(MotionEvent.ACTION_MOVE);
        dispatchCenterTouch(MotionEvent.ACTION_UP);

        dispatchCenterTouch(MotionEvent.ACTION_DOWN);
    }

    public void onBackPressed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack() == true) {
                    webView.goBack();
                } else {
                    webView.destroy();
                    webView.loadUrl("");
                    brweb.this.finish();
                }
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.act_web);
        Toolbar toolbrov = (Toolbar) findViewById(R.id.toolbar);
        title = getIntent().getStringExtra("title");
        toolbrov.setTitle(title);
        setSupportActionBar(toolbrov);

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            if (extras == null) {
                this.url = null;
            } else {
                this.url = extras.getString("url");
            }
        } else {
            this.url = (String) savedInstanceState.getSerializable("url");
        }

        Log.e("URL Fillim: ", this.url);
        this.pageTitleBlank = "";

        this.webView = (WebView) findViewById(R.id.webView1_webeb);
        this.webView.setWebChromeClient( new WebChromeClient() );
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().supportZoom();
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.setClickable(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        this.loadingBar = (ProgressBar) findViewById(R.id.loading_webview);

        initWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh_web) {
            webView.reload();
            return true;
         }

        if (id == R.id.close_web) {
            webView.destroy();
            webView.loadUrl("");
            brweb.this.finish();
        }
        if (id == R.id.forward_web) {
            webView.goForward();
          }
        if (id == R.id.back_web) {
           webView.goBack();
          }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.webb, menu);
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.dialogShown = 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("url", this.url);
    }
}
