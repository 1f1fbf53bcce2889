/*
 * Lets a user report a problem with a channel. Channel details arrive as intent extras, and the
 * name and image are shown beside a medium-rectangle ad. On submit, the fields are joined into a
 * "~~~" payload. The comment must be non-empty and a network must be available; then ReportTask
 * fetches the review URL in the background, shows a progress dialog, and toasts the server's reply
 * messages.
 */
package com.app.shikotv24;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.image.loader.ImageLoader;
import com.shikotv24_v5.R;
import com.util.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportChannelActivity extends AppCompatActivity {
    private AdView adView;
    ImageView channelImage;
    TextView channelNameView;
    TextView channelDescView;
    EditText commentField;
    Button submitButton;
    /**
     * These six fields are filled from intent extras in onCreate; any extra that is missing stays
     * null.
     */
    String channelName;
    String channelDesc;
    String imageUrl;
    String channelId;
    String server;
    String chName;
    ImageLoader imageLoader;

    public void showToast(String res) {
        Toast.makeText(ReportChannelActivity.this, res, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportchannel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(com.util.ServerConfig.categoryName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        channelImage = (ImageView) findViewById(R.id.img_channel);
        channelNameView = (TextView) findViewById(R.id.txt_channelname);
        channelDescView = (TextView) findViewById(R.id.txt_channeldesc);
        commentField = (EditText) findViewById(R.id.edt_comment);
        submitButton = (Button) findViewById(R.id.btn_submit);
        imageLoader = new ImageLoader(this);
        SharedPreferences prefsuser = getSharedPreferences("DATABASE", 0);
        // The stored banner id becomes the ad unit id; when the key is missing it is the empty
        // string.
        final String bannerId = prefsuser.getString("bannerid", "");
        final String userIP = prefsuser.getString("userIP", "");
            adView = new AdView(ReportChannelActivity.this);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(bannerId);

            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.fulladsraporto);
            // The view is added before getLayoutParams is read, because addView is what gives the
            // AdView RelativeLayout params; before that, the cast would have nothing to cast.
            adContainer.addView(adView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();

            // Pins the ad to the bottom of its container.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            adView.setLayoutParams(layoutParams);

            // Each failed load immediately requests a new ad, with no delay or count between
            // tries.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


        Intent intent = getIntent();
        channelId = intent.getStringExtra("ID");
        channelName = intent.getStringExtra("NAME");
        channelDesc = intent.getStringExtra("DESC");
        imageUrl = intent.getStringExtra("IMAGE");
        server = intent.getStringExtra("SERVER");
        chName = intent.getStringExtra("Chname");

        // Only the name and image are displayed; channelDesc is read but not shown in
        // channelDescView.
        channelNameView.setText(channelName);
        channelDesc.length();
        imageLoader.displayImage(imageUrl, channelImage);
        Log.e("Image: ",  imageUrl+"\n\nimg_Channel: "+channelImage);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are joined with "~~~", each one URL-encoded. server, chName or a missing
                // userIP pref default would throw if null.
                String reviewData = (Uri.encode(server.toString()))
                        + "~~~" + "Kanali: " + Uri.encode(chName.toString())
                        + "~~~" + "IP: " + Uri.encode(userIP.toString())
                        + "~~~" + "Raportimi: " + Uri.encode(commentField.getText().toString());
                // The payload is built before this check, but nothing is sent for an empty comment
                // or while offline; each case shows its own toast instead.
                if (commentField.getText().length() > 0) {
                    if (NetworkHelper.isNetworkConnected(ReportChannelActivity.this)) {
                        new ReportTask().execute(com.util.ServerConfig.reviewUrl + reviewData + "&channel_id=" + channelId);
                    } else {
                        showToast(getString(R.string.conn_msg3));
                    }
                } else {
                    showToast(getString(R.string.comment_area));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes the request URL as its first parameter and yields the raw response text to
     * onPostExecute on the UI thread.
     */
    private class ReportTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return NetworkHelper.fetchUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null or empty response is treated the same as bad JSON: the "nodata" toast is
            // shown and the activity stays open.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.nodata));
            } else {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // Expects a body like {"shikotv24_API":[{"msg":"..."}]}. Each element's msg is
                    // toasted and finish is called. An empty array shows nothing and leaves the
                    // screen open, while a missing key throws and falls into the catch.
                    JSONArray jsonArray = object.getJSONArray("shikotv24_API");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        showToast(jObj.getString("msg"));
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.nodata));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the request; onPostExecute
            // dismisses it before handling the result.
            progressDialog = new ProgressDialog(ReportChannelActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
