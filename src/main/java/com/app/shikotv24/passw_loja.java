package com.app.shikotv24;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;

import java.util.HashMap;
import java.util.Map;

public class passw_loja extends AppCompatActivity {
    WebView webView;
    Button backButton;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    SharedPreferences prefs = null;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pasw_screen_loja);
        ActivityHelper helper = new ActivityHelper(this);
        String url = helper.getString("open_lojaur");
        webView = (WebView) findViewById(R.id.loja_webview);
        backButton= (Button)findViewById(R.id.buton_mbrapa);
        // Enable Javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Ask for a fresh copy of the page instead of a cached one
        Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
          noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");

        // Load the server page
        webView.loadUrl(url, noCacheHeaders);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        assert cm != null;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected)
        {
            Log.e("Internet", "Interneti Aktiv");
        }
        else
        {
            Log.e("Internet", "Interneti Jo Aktiv");
            webView.setVisibility(View.GONE);

        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passw_loja.super.onBackPressed();
            }
        });
    }
}
