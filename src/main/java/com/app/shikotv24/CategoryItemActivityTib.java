/*
 * Shows the channel grid for the category named in ServerConfig and starts playback of the chosen
 * channel. ChannelLoadTask fetches JSON over HTTPS, retries once over HTTP, fills channels and
 * rebuilds the adapter. A grid tap picks the stream URL and user agent from preference flags,
 * adding a downloaded token for "albaniantv" channels. It then shows an interstitial whose close
 * handler calls playChannel, or calls it at once. playChannel routes by type to an internal
 * activity or an external player. onCreate also sets up ads, a PIN and popup driven by
 * categoryHasAds, notice or redirect dialogs driven by appActive, and the search and page buttons.
 */
package com.app.shikotv24;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adapter.grid.ChannelAdapter;
import com.app.shikotv24.searchfun.SearchTib;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.data.model.item.Channel;
import com.dialogs.styled.StyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;
import com.util.AlertDialogHelper;
import com.util.NetworkHelper;
import com.util.ServerConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemActivityTib extends android.support.v7.app.AppCompatActivity {
    /**
     * Set by the grid click listener and read in onAdClosed, so they must hold the tapped
     * channel's values before the interstitial is shown.
     */
    String channelUrl;
    AlertDialogHelper alertHelper = new AlertDialogHelper();
    ChannelAdapter adapter;
    /**
     * Shared by ChannelLoadTask and the adapter; populateList clears it before each fill.
     */
    List<Channel> channels;
    GridView gridView;
    /**
     * Shown before playback; reloaded after closing, after a failed load and after each tap.
     */
    InterstitialAd interstitialAd;

    /**
     * Shown as soon as it loads when "popupnkategori" is "aktive"; it uses the same ad unit id as
     * interstitialAd.
     */
    private InterstitialAd popupAd;
    ProgressBar progressBar;
    Channel selectedChannel;
    /**
     * Null when the token download fails or is interrupted.
     */
    String token;
    /**
     * TextFetchTask declares its own userAgent, so inside that task the name refers to the task's
     * field, not this one.
     */
    String userAgent;
    private AdView bannerAd;

    private ImageView fbLikeButton;

    /**
     * onPreExecute hides the grid behind the progress bar, doInBackground fetches, and
     * onPostExecute parses on the main thread.
     */
    private class ChannelLoadTask extends AsyncTask<String, Void, String> {
        /** True for the load over the HTTP URL, whose empty response is not retried again. */
        boolean overHttp;

        /**
         * Only the first URL is used.
         */
        protected String fetchUrl(String... urls) {
            return NetworkHelper.fetchUrl(urls[0]);
        }

        protected void populateList(String response) {
            super.onPostExecute(response);
            CategoryItemActivityTib.this.progressBar.setVisibility(View.INVISIBLE);
            CategoryItemActivityTib.this.gridView.setVisibility(View.VISIBLE);
            CategoryItemActivityTib.this.channels.clear();
            // An empty or null response starts one more load while the network is up, over the HTTP
            // URL instead of HTTPS; with no network, or when that load is empty too, the user sees
            // a toast and an alert instead.
            if (response == null || response.length() == 0) {
                if (!overHttp && NetworkHelper.isNetworkConnected(CategoryItemActivityTib.this)) {
                    ChannelLoadTask retry = new ChannelLoadTask();
                    retry.overHttp = true;
                    retry.execute(ServerConfig.categoryUrlHttp + ServerConfig.categoryId);
                } else {
                    CategoryItemActivityTib.this.showToast(CategoryItemActivityTib.this.getString(R.string.conn_msg3));
                    CategoryItemActivityTib.this.alertHelper.showAlert(CategoryItemActivityTib.this, CategoryItemActivityTib.this.getString(R.string.conn_msg4), CategoryItemActivityTib.this.getString(R.string.conn_msg2), false);
                }
            } else {
                try {
                    // Expects an object holding the array "shikotv24_API"; each element needs id,
                    // channel_title, channel_url, channel_desc, channel_thumbnail and channel_ua.
                    // A missing key throws and stops the loop, keeping the channels added so far.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("shikotv24_API");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Channel channel = new Channel();
                        channel.setId(jsonObject.getInt("id"));
                        channel.setTitle(jsonObject.getString("channel_title"));
                        channel.setUrl(jsonObject.getString("channel_url"));
                        channel.setDesc(jsonObject.getString("channel_desc"));
                        channel.setThumbnail(jsonObject.getString("channel_thumbnail"));
                        channel.setUserAgent(jsonObject.getString("channel_ua"));
                        CategoryItemActivityTib.this.channels.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so the grid shows whatever was added before the
                // exception, possibly nothing.
                CategoryItemActivityTib.this.setupAdapter();
            }
        }

        protected String doInBackground(String... urls) {
            return fetchUrl(urls);
        }

        protected void onPostExecute(String result) {
            populateList(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            CategoryItemActivityTib.this.progressBar.setVisibility(View.VISIBLE);
            CategoryItemActivityTib.this.gridView.setVisibility(View.GONE);
        }
    }

    /**
     * type is the channel's desc, compared case-insensitively: "albaniantv" goes to TvPlayAC,
     * "web" to brkan, anything else to the external player. linkType is used only by the "web"
     * branch, e.g. a URL containing "abcast.net" gives "abcast", and one matching none of the
     * three gives "".
     */
    private void playChannel(String url, String type, String name, String agent) {
        Log.e("LINKU: ", url + "\n\nUSERAG: " + agent);
        Intent intent;
        String linkType = "";
        if (url.contains("http://widestream.io")) {
            linkType = "widestream";
        } else if (url.contains("abcast.net")) {
            linkType = "abcast";
        } else if (url.contains("albanian.tv")) {
            linkType = "albanian";
        }
        if (type.toLowerCase().equals("albaniantv")) {
            intent = new Intent(this, TvPlayAC.class);
            intent.putExtra("url", url);
            intent.putExtra("useragent", agent);
        } else if (!type.toLowerCase().equals("web")) {
            // When "kanaktive" is "aktive" the channel URL plays with user-agent headers;
            // otherwise the "kanaktivevidurl" URL plays with decode mode 3 and no headers.
            SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", MODE_PRIVATE);
            String otherUserAgent = sharedPreferences.getString("useragentndryshem", "");
            String channelAgentFlag = sharedPreferences.getString("useragentim", "");
            String channelsActive = sharedPreferences.getString("kanaktive", "");
            String fallbackVideoUrl = sharedPreferences.getString("kanaktivevidurl", "");
            Uri uri = Uri.parse(url);
            Uri fallbackUri = Uri.parse(fallbackVideoUrl);
            Intent playerIntent = new Intent("android.intent.action.VIEW");
            if (channelsActive.equals("aktive")) {
                playerIntent.setDataAndType(uri, "video/*");
                playerIntent.putExtra("decode_mode", (byte) 2);
                if (channelAgentFlag.equals("aktive")) {
                    // The headers array alternates names and values. The "useragentim" flag picks
                    // the agent passed in by the caller or the stored "useragentndryshem" one.
                    playerIntent.putExtra("headers", new String[]{"User-Agent", agent, "Extra-Header", "911"});
                } else {
                    playerIntent.putExtra("headers", new String[]{"User-Agent", otherUserAgent, "Extra-Header", "911"});
                }
            } else {
                playerIntent.setDataAndType(fallbackUri, "video/*");
                playerIntent.putExtra("decode_mode", (byte) 3);
            }
            playerIntent.putExtra("position", 10);
            playerIntent.putExtra("return_result", true);
            playerIntent.putExtra("return_result", true);
            playerIntent.putExtra("video_zoom", 0);
            playerIntent.putExtra("title", name + " Live Ne ShikoTv 24");
            playerIntent.putExtra("secure_uri", true);
            // Targets one player activity by explicit package and class. If that package is not
            // installed, the store page opens, by market URI or else the web URL, and a toast
            // follows. If the package is installed but the activity cannot be started, only the
            // toast appears.
            try {
                playerIntent.setPackage("com.mxtech.videoplayer.ad");
                playerIntent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
                // Request code 0; the player's result arrives in onActivityResult.
                startActivityForResult(playerIntent, 0);
            } catch (ActivityNotFoundException e) {
                if (!isPackageInstalled("com.mxtech.videoplayer.ad")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                    } catch (ActivityNotFoundException marketError) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                    }
                }
                Toast.makeText(getApplicationContext(), "Ju Lutem Instaloni Mx Player Per Te Shkikuar Kanalet Ne kete Kategori\nMx Player PRO Nuk Mbeshtetet :(", Toast.LENGTH_LONG).show();
            }
            // This path never sets intent, so it must return before the startActivity at the end.
            return;
        } else {
            intent = new Intent(this, brkan.class);
            intent.putExtra("url", url);
            intent.putExtra("chname", name);
            intent.putExtra("linktype", linkType);
            intent.putExtra("linkgetter", url);
        }
        startActivity(intent);
    }

    /**
     * Uses the NameNotFoundException from getPackageInfo as the not-installed signal.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Waits on the task with get(), so the caller does not continue until the download at the
     * "albaniantv_tokendown" URL finishes or fails.
     */
    private void fetchToken() {
        ActivityHelper activityHelper = new ActivityHelper(this);
        TextFetchTask textFetchTask = new TextFetchTask();
        String result = null;
        String tokenUrl = activityHelper.getString("albaniantv_tokendown");
        try {
            result = textFetchTask.execute(new String[]{tokenUrl}).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // On interrupt or a failed download the token is null.
        this.token = result;
        Log.i("TOKENAlbacast", result != null ? "token received" : "no token");
    }

    public class TextFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Both fields are set when the task is constructed, so the "albaniantv_useragent" value is
         * read once per fetch.
         */
        ActivityHelper prefs = new ActivityHelper(CategoryItemActivityTib.this);
        String userAgent = this.prefs.getString("albaniantv_useragent");

        /**
         * Reads the body one character at a time using the platform default charset; any exception
         * returns null.
         */
        protected String fetchText(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setRequestProperty("User-Agent", this.userAgent);
                InputStream inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                // Builds the whole body in memory by appending each character; the finally block
                // disconnects on both the normal and the failing return.
                String text = "";
                while (true) {
                    int read = reader.read();
                    if (read != -1) {
                        text = text + ((char) read);
                    } else {
                        return text;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        protected String doInBackground(String... urls) {
            return fetchText(urls);
        }
    }

    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", MODE_PRIVATE);
        String fbLink = sharedPreferences.getString("fblink", "");
        String pageId = sharedPreferences.getString("fbpgID", "");
        try {
            return packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850 ? "fb://page/" + pageId : "fb://page/" + pageId;
        } catch (PackageManager.NameNotFoundException e) {
            return fbLink;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a fresh adapter over the same channels list on every call, replacing the grid's
     * previous adapter.
     */
    public void setupAdapter() {
        this.adapter = new ChannelAdapter(this, R.layout.list_row_new, this.channels);
        this.gridView.setAdapter(this.adapter);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any code other than RESULT_OK is logged as canceled.
        if (resultCode != RESULT_OK) {
            Log.d("TAG", "Canceled.");
            return;
        }
        // Logs the data URI, decode mode and position the player returns, with defaults 0 and 10
        // when an extra is absent.
        Log.e("TAG", "OK: " + intent.getData() + " last-decoding-mode=" + intent.getByteExtra("decode_mode", (byte) 0) + " last-position=" + intent.getIntExtra("position", 10));
    }

    /**
     * The views and the channels list are set up before any load or click listener can use them.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_categoryitem);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ServerConfig.categoryName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        this.gridView = (GridView) findViewById(R.id.lsv_latest);
        this.channels = new ArrayList<>();
        Answers.getInstance().logCustom(new CustomEvent("Kategoria: " + ServerConfig.categoryName));
        // Values read here are captured by the listeners below, so preference changes made later
        // while this activity lives are not seen.
        SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", MODE_PRIVATE);
        String bannerId = sharedPreferences.getString("bannerid", "");
        String popupId = sharedPreferences.getString("popupid", "");
        String popupInCategory = sharedPreferences.getString("popupnkategori", "");
        final String channelAgentFlag = sharedPreferences.getString("useragenkan", "");
        final String tvUserAgent = sharedPreferences.getString("useragenttv", "");
        final String ownAgentFlag = sharedPreferences.getString("useragentim", "");
        final String otherUserAgent = sharedPreferences.getString("useragentndryshem", "");
        this.bannerAd = new AdView(this);
        this.bannerAd.setAdSize(AdSize.SMART_BANNER);
        this.bannerAd.setAdUnitId(bannerId);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.weblay);
        // The banner is added to the weblay container, then pinned to the bottom of it.
        layout.addView(this.bannerAd);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bannerAd.getLayoutParams();
        // Pins the banner to the bottom of its parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.bannerAd.setLayoutParams(layoutParams);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        this.bannerAd.loadAd(bannerRequest);
        this.popupAd = new InterstitialAd(this);
        this.popupAd.setAdUnitId(popupId);
        this.popupAd.loadAd(new AdRequest.Builder().build());
        if (popupInCategory.equals("aktive")) {
            this.popupAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (CategoryItemActivityTib.this.popupAd.isLoaded()) {
                        CategoryItemActivityTib.this.popupAd.show();
                    }
                }
            });
        }
        if (ServerConfig.categoryHasAds.equals("1")) {
        }
        String part1 = "";
        String part2;
        try {
            // categoryHasAds is expected to look like "a:b"; without a colon split[1] throws and
            // part2 stays empty, but part1 has already been set.
            String[] split = ServerConfig.categoryHasAds.split(":");
            part1 = split[0];
            part2 = split[1];
        } catch (Exception e) {
            e.printStackTrace();
            part2 = "";
        }
        // Reset on every create. E.g. "1:4321" gives part1 "1", which shows AdPopup, and part2
        // "4321", which sets categoryHasPin to "1" and is passed to PinDialog.authenticate; "0"
        // leaves the pin flag at "0" and shows no popup.
        ServerConfig.categoryHasPin = "0";
        if (!part2.isEmpty()) {
            ServerConfig.categoryHasPin = "1";
            PinDialog.authenticate(this, part2);
        }
        if (part1.equals("1")) {
            AdPopup.show(this);
        }
        Log.e("StringsDATA:", "part1: " + part1 + "\npart2: " + part2);
        // appActive is compared case-insensitively: "njoftim" shows a dismissable notice, "yes"
        // launches or offers another app, and any other value does neither.
        if (ServerConfig.appActive.toLowerCase().equals("njoftim")) {
            StyledDialog.Builder noticeDialog = new StyledDialog.Builder(this);
            noticeDialog.setTitle(ServerConfig.appTitle);
            noticeDialog.setBody(ServerConfig.appMessage);
            noticeDialog.setNegativeColor(R.color.kurzgjidhetkanal);
            // The notice's negative button text comes from appPackage.
            noticeDialog.setNegativeText(ServerConfig.appPackage);
            noticeDialog.setOnNegativeClicked(new StyledDialog.OnNegativeClicked() {
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            });
            noticeDialog.setPositiveColor(R.color.m_tab_clr);
            noticeDialog.setCancelable(true);
            // With an empty appLink the notice has no positive button, only the dismiss one.
            if (ServerConfig.appLink.isEmpty()) {
                Log.e("APPJA", "Eshte Bosh Sben Gje");
            } else {
                noticeDialog.setPositiveText("Hape");
                noticeDialog.setOnPositiveClicked(new StyledDialog.OnPositiveClicked() {
                    public void onClick(View view, Dialog dialog) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ServerConfig.appLink)));
                    }
                });
            }
            noticeDialog.setBodyGravity(StyledDialog.TextGravity.CENTER);
            noticeDialog.setTitleGravity(StyledDialog.TextGravity.CENTER);
            noticeDialog.setSubtitleGravity(StyledDialog.TextGravity.RIGHT);
            noticeDialog.build();
            noticeDialog.show();
        } else if (ServerConfig.appActive.toLowerCase().equals("yes")) {
            // Launches the named app and ends this process when it is installed; otherwise a
            // dialog offers to install it from appLink.
            if (isPackageInstalled(ServerConfig.appPackage)) {
                Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(ServerConfig.appPackage);
                // When the package is installed but has no launch intent, nothing happens and the
                // activity stays open.
                if (launchIntentForPackage != null) {
                    Toast.makeText(this, "App-ja Po Hapet...", Toast.LENGTH_SHORT).show();
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntentForPackage);
                    finish();
                    System.exit(0);
                }
            } else {
                StyledDialog.Builder installDialog = new StyledDialog.Builder(this);
                installDialog.setTitle(ServerConfig.appTitle);
                installDialog.setBody(ServerConfig.appMessage);
                installDialog.setNegativeColor(R.color.kurzgjidhetkanal);
                installDialog.setNegativeText("Mbylle");
                installDialog.setOnNegativeClicked(new StyledDialog.OnNegativeClicked() {
                    public void onClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        CategoryItemActivityTib.this.onBackPressed();
                    }
                });
                installDialog.setPositiveText("Instalo!");
                installDialog.setPositiveColor(R.color.m_tab_clr);
                // Not cancelable, so the user must pick install or close.
                installDialog.setCancelable(false);
                installDialog.setOnPositiveClicked(new StyledDialog.OnPositiveClicked() {
                    public void onClick(View view, Dialog dialog) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ServerConfig.appLink)));
                        finish();
                        System.exit(0);
                    }
                });
                installDialog.setOnNegativeClicked(new StyledDialog.OnNegativeClicked() {
                    public void onClick(View view, Dialog dialog) {
                        CategoryItemActivityTib.this.finish();
                    }
                });
                installDialog.setBodyGravity(StyledDialog.TextGravity.CENTER);
                installDialog.setTitleGravity(StyledDialog.TextGravity.CENTER);
                installDialog.setSubtitleGravity(StyledDialog.TextGravity.RIGHT);
                installDialog.build();
                installDialog.show();
            }
        }
        // The image button opens whatever getFacebookUrl returns, either a page URI or the stored
        // web link.
        this.fbLikeButton = (ImageView) findViewById(R.id.fblikebutton);
        this.fbLikeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(getFacebookUrl(getApplicationContext())));
                startActivity(intent);
            }
        });
        // The search icon asks for a term and opens the search screen, which reads it from searchTerm.
        findViewById(R.id.kerkoicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText term = new EditText(CategoryItemActivityTib.this);
                new AlertDialog.Builder(CategoryItemActivityTib.this).setTitle("Kerko Kanalin").setView(term)
                        .setPositiveButton("Kerko", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServerConfig.searchTerm = term.getText().toString();
                                startActivity(new Intent(CategoryItemActivityTib.this, SearchTib.class));
                            }
                        }).show();
            }
        });
        // With no network nothing loads here and no message appears; the grid stays empty until a
        // later resume finds a connection.
        if (NetworkHelper.isNetworkConnected(this)) {
            new ChannelLoadTask().execute(new String[]{ServerConfig.categoryUrlHttps + ServerConfig.categoryId});
        }
        // A second interstitial on the same unit id; one request object is reused for every
        // reload.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(popupId);
        final AdRequest interstitialRequest = new AdRequest.Builder().build();
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            // Plays with the fields the click listener set just before the ad was shown.
            public void onAdClosed() {
                getSharedPreferences("DATABASE", MODE_PRIVATE);
                playChannel(channelUrl, selectedChannel.getDesc(), selectedChannel.getTitle(), userAgent);
                interstitialAd.loadAd(interstitialRequest);
            }

            public void onAdFailedToLoad(int i) {
                interstitialAd.loadAd(interstitialRequest);
            }
        });
        this.interstitialAd.loadAd(interstitialRequest);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Position i indexes channels directly, so the list must match the adapter's
                // current contents.
                selectedChannel = channels.get(i);
                if (selectedChannel.getDesc().equals("albaniantv")) {
                    fetchToken();
                    // Without a token the channel cannot play, so the user sees the error instead.
                    if (token == null) {
                        showToast(getString(R.string.conn_msg4));
                        return;
                    }
                    // The token is appended straight to the stored URL.
                    channelUrl = selectedChannel.getUrl() + token;
                    userAgent = selectedChannel.getUserAgent();
                } else {
                    // Agent precedence: "useragenkan" active uses the stored "useragenttv";
                    // otherwise "useragentim" active uses the channel's own agent; otherwise the
                    // stored "useragentndryshem". The URL is the same in all three.
                    if (channelAgentFlag.equals("aktive")) {
                        channelUrl = selectedChannel.getUrl();
                        userAgent = tvUserAgent;
                    } else if (ownAgentFlag.equals("aktive")) {
                        channelUrl = selectedChannel.getUrl();
                        userAgent = selectedChannel.getUserAgent();
                    } else {
                        channelUrl = selectedChannel.getUrl();
                        userAgent = otherUserAgent;
                    }
                }
                // When an ad is ready, playback is deferred to onAdClosed; otherwise it starts
                // now.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    playChannel(channelUrl, selectedChannel.getDesc(), selectedChannel.getTitle(), userAgent);
                }
                // Requests the next ad after every tap, whether or not one was shown.
                interstitialAd.loadAd(interstitialRequest);
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's home item is handled here, as a back press; other items go to the
        // superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so the first start issues the load
        // from onCreate and this one; each load clears the list before filling it.
        if (NetworkHelper.isNetworkConnected(this)) {
            new ChannelLoadTask().execute(new String[]{ServerConfig.categoryUrlHttps + ServerConfig.categoryId});
        }
    }
}
