/*
 * Shows a grid of channels found for the current search term and hands a tapped channel to a
 * player. onCreate encodes ServerConfig.searchTerm, sets up a banner and two interstitials, and
 * starts a ChannelLoader over the https search URL. The loader fills the shared channels list,
 * binds it to the grid through setupChannelList, and retries once over http on an empty response.
 * A tap stores streamUrl, userAgent and selectedChannel in fields, fetching a token first for
 * "albaniantv" channels. It then shows the interstitial, whose onAdClosed reads those fields to
 * call startPlayer, or calls startPlayer directly.
 */
package com.app.shikotv24.searchfun;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.shikotv24.ReportChannelActivity;
import com.app.shikotv24.TvPlayAC;
import com.app.shikotv24.brkan;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shikotv24_v5.R;
import com.data.model.item.Channel;
import com.adapter.grid.ChannelAdapter;
import com.helper.storage.ActivityHelper;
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

/**
 * Search results screen: loads channels for the search term held in ServerConfig.searchTerm,
 * shows them in a grid, plays a channel on tap (after an interstitial when one is loaded) and
 * opens the report screen on long press.
 */
public class SearchTib extends AppCompatActivity {
    /**
     * userAgent is written by the item click handler and read by the interstitial's onAdClosed;
     * token is written only by fetchToken.
     */
    String userAgent, token;
     ProgressBar progressBar;
    GridView gridView;
    /**
     * Filled by ChannelLoader.parseChannels; the adapter wraps this same list, so grid positions
     * index straight into it.
     */
    List<Channel> channels;
    ChannelAdapter adapter;
    Channel selectedChannel;
    ImageView searchIcon;
    /**
     * popupAd is shown as soon as it loads when "popupnkategori" is "aktive"; interstitialAd gates
     * playback. Both use the same "popupid" unit.
     */
    InterstitialAd popupAd ;
    InterstitialAd interstitialAd;
    AdView bannerAd;
    AlertDialogHelper dialogHelper = new AlertDialogHelper();
    /**
     * For "albaniantv" channels this is the channel URL with the token appended; otherwise it is
     * the channel URL as is.
     */
    String streamUrl;
    String searchUrlSuffix ;

    /**
     * Routes a channel to a player by its desc value: "albaniantv" goes to TvPlayAC, "web" goes to
     * brkan, and every other value goes to MX Player. The widestream/abcast/albanian linktype is
     * only passed on in the "web" branch. The toLowerCase calls throw if type is null.
     */
    private void startPlayer(String url, String type, String name, String agent) {
        String linktype = "";
        if (url.contains("http://widestream.io")) {
            linktype = "widestream";
        } else if (url.contains("abcast.net")) {
            linktype = "abcast";
        } else if (url.contains("albanian.tv")) {
            linktype = "albanian";
        }
        Intent intent;
        if (type.toLowerCase().equals("albaniantv")) {
            intent = new Intent(this, TvPlayAC.class);
            intent.putExtra("url", url);
            intent.putExtra("useragent", agent);
        } else if (!type.toLowerCase().equals("web")) {
            // Missing keys default to "", which never equals "aktive", so empty preferences lead
            // to the fallback branch below.
            SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", MODE_PRIVATE);
            String otherUserAgent = sharedPreferences.getString("useragentndryshem", "");
            String ownAgentFlag = sharedPreferences.getString("useragentim", "");
            String channelsActive = sharedPreferences.getString("kanaktive", "");
            String fallbackVideoUrl = sharedPreferences.getString("kanaktivevidurl", "");
            Uri link = Uri.parse(url);
            Uri fallbackUri = Uri.parse(fallbackVideoUrl);
            Intent playerIntent = new Intent("android.intent.action.VIEW");
            // Unless "kanaktive" is "aktive", the channel URL is ignored and the stored
            // "kanaktivevidurl" plays instead, with decode_mode 3 and no headers.
            if (channelsActive.equals("aktive")) {
                playerIntent.setDataAndType(link, "video/*");
                playerIntent.putExtra("decode_mode", (byte) 2);
                // "useragentim" set to "aktive" sends the agent argument; otherwise the stored
                // "useragentndryshem" is sent, which is "" when that key is absent.
                if (ownAgentFlag.equals("aktive")) {
                    // The headers extra is a flat name/value array.
                    playerIntent.putExtra("headers", new String[]{"User-Agent",agent,"Extra-Header","911"});
                } else {
                    playerIntent.putExtra("headers", new String[]{"User-Agent",otherUserAgent,"Extra-Header","911"});
                }

            } else {
                playerIntent.setDataAndType(fallbackUri, "video/*");
                playerIntent.putExtra("decode_mode", (byte) 3);
            }
            // return_result asks the player to report back; its reply arrives in onActivityResult
            // under request code 0.
            playerIntent.putExtra("position", 10);
            playerIntent.putExtra("return_result", true);
            playerIntent.putExtra("return_result", true);
            playerIntent.putExtra("video_zoom", 0);
            playerIntent.putExtra("title", name + " Live");
            playerIntent.putExtra("secure_uri", true);
            try {
                // Pinning both package and class means the intent resolves only to that one
                // activity; if it is absent, startActivityForResult throws
                // ActivityNotFoundException.
                playerIntent.setPackage("com.mxtech.videoplayer.ad");
                playerIntent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
                startActivityForResult(playerIntent, 0);
            } catch (ActivityNotFoundException e) {
                // A store page opens only when the package is missing entirely, first through the
                // market: scheme and then through the web URL; the toast shows in both cases.
                if (!isPackageInstalled("com.mxtech.videoplayer.ad")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                    } catch (ActivityNotFoundException e2) {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                    }
                }
                Toast.makeText(getApplicationContext(), "Ju Lutem Instaloni Mx Player Per Te Shkikuar Kanalet Ne kete Kategori\nMx Player PRO Nuk Mbeshtetet :(", Toast.LENGTH_LONG).show();
                return;
            }
            // The return is required: intent is never assigned in this branch, so reaching the
            // final startActivity would not compile.
            return;
        } else {
            // brkan receives the raw URL twice, under "url" and "linkgetter".
            intent = new Intent(this, brkan.class);
            intent.putExtra("url", url);
            intent.putExtra("chname", name);
            intent.putExtra("linktype", linktype);
            intent.putExtra("linkgetter", url);
        }
        startActivity(intent);
    }

    /**
     * Flags 0 asks only whether the package manager knows the package; NameNotFoundException is
     * the only "not installed" signal.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * Blocks the UI thread until the token download finishes, because get() waits on the
     * AsyncTask. On failure, or if get() is interrupted, the token is null.
     */
    private void fetchToken() {
        // The token URL comes from the "albaniantv_tokendown" config value.
        ActivityHelper activityHelper = new ActivityHelper(this);
        SearchTib.TextFetcher textFetcher = new SearchTib.TextFetcher();
        String urlString = activityHelper.getString("albaniantv_tokendown");
        String fetchedToken = null;
        try {
            // execute must run on the UI thread; the cast holds because fetchText returns a String
            // or null.
            fetchedToken = (String) textFetcher.execute(new String[]{urlString}).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        token = fetchedToken;
        // Logs only whether a token arrived, not its value.
        Log.i("TOKENAlbacast", fetchedToken != null ? "token received" : "no token");
    }

    /**
     * Plain-text GET with the user agent taken from the "albaniantv_useragent" config value. Any
     * exception is swallowed and reported as null.
     */
    public class TextFetcher extends AsyncTask {
        /**
         * These initializers run when fetchToken constructs the task, on the UI thread, before any
         * background work starts.
         */
        ActivityHelper activityHelper = new ActivityHelper(SearchTib.this);
        String userAgent = activityHelper.getString("albaniantv_useragent");

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[], which Java passes as the Object[] varargs array itself,
            // so this cast succeeds at runtime.
            return fetchText((String[]) params);
        }

        /**
         * Only the first URL is read; any others are ignored.
         */
        protected String fetchText(String... urls) {
            HttpURLConnection httpurlconnection = null;
            try {
                String text = "";
                URL url = new URL(urls[0]);
                httpurlconnection = (HttpURLConnection) url.openConnection();
                httpurlconnection.setRequestProperty("User-Agent", userAgent);
                // HttpURLConnection throws an IOException here for error statuses of 400 and
                // above, so such responses end in the catch and yield null.
                InputStream is = httpurlconnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                // Reads one char at a time and concatenates strings, so cost grows quadratically
                // with response size. It suits only short bodies such as a token. The default
                // charset decodes the bytes.
                int data = isr.read();
                while (data != -1) {
                    char current = (char) data;
                    data = isr.read();
                    text += current;
                }
                return text;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on success and failure alike, after the return value has already been
                // computed.
                if (httpurlconnection != null) {
                    httpurlconnection.disconnect();
                }
            }
            return null;
        }
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Called after parsing even when a JSONException cut the loop short, so the channels parsed
     * before the error still show.
     */
    public void setupChannelList() {
        adapter = new ChannelAdapter(this, R.layout.list_row_new, channels);
        gridView.setAdapter(adapter);
    }


    /**
     * Fetches and parses the channel list. On an empty or null response it retries once over the
     * http search URL while a network is present.
     */
    private class ChannelLoader extends AsyncTask {
        /** True for the load over the http URL, whose empty response is not retried again. */
        boolean overHttp;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchChannels((String[]) objects);
        }

        protected String fetchChannels(String... urls) {
            // The raw body passes through unchanged; a null or empty body is what parseChannels
            // treats as a failed load.
            return NetworkHelper.fetchUrl(urls[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner replaces the grid until parseChannels swaps them back.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the UI thread, so parseChannels may touch views and the
            // channels list.
            parseChannels((String) o);
        }

        protected void parseChannels(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            if (result != null && result.length() != 0) {

                try {
                    JSONObject parentObject = new JSONObject(result);
                    // Expects a top-level object holding the array "shikotv24_API"; a missing key
                    // throws JSONException and nothing is added.
                    JSONArray parentArray = parentObject.getJSONArray("shikotv24_API");

                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject childObject = parentArray.getJSONObject(i);
                        Channel channel = new Channel();
                        // getInt and getString throw on any missing field, ending the loop.
                        // Example: with five entries and the third lacking "channel_ua", only the
                        // first two channels are added.
                        channel.setId(childObject.getInt("id"));
                        channel.setTitle(childObject.getString("channel_title"));
                        channel.setUrl(childObject.getString("channel_url"));
                        channel.setDesc(childObject.getString("channel_desc"));
                        channel.setThumbnail(childObject.getString("channel_thumbnail"));
                        channel.setUserAgent(childObject.getString("channel_ua"));
                        // Appending keeps the JSON order, which is the order shown in the grid.
                        channels.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setupChannelList();
            } else {
                // Only the first load with a network retries. Example: https returns "" while
                // online, so an http load starts; if that one also returns "", overHttp is true
                // and the error path runs.
                if (!overHttp && NetworkHelper.isNetworkConnected(SearchTib.this)) {
                    // The retry uses searchUrlHttp plus searchUrlSuffix, the encoded term set in
                    // onCreate.
                    String url = ServerConfig.searchUrlHttp+ searchUrlSuffix;
                    ChannelLoader retry = new ChannelLoader();
                    retry.overHttp = true;
                    retry.execute(
                            new String[]{url}
                    );
                } else {

                    // Reached when the retry also came back empty or when the device is offline.
                    showToast(getString(R.string.conn_msg3));
                    dialogHelper.showAlert(SearchTib.this,
                            getString(R.string.conn_msg4),
                            getString(R.string.conn_msg2),
                            false
                    );
                }
            }

        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is dereferenced without a null check, so an OK result without an intent would
        // throw.
        if (resultCode == RESULT_OK) {
            // The byte and int defaults, 0 and 10, are logged when the player does not send those
            // extras.
            Log.i("TAG", "OK: " + data.getData() + " last-decoding-mode=" + data.getByteExtra("decode_mode", (byte) 0) + " last-position=" + data.getIntExtra("position", 10));
        } else {
            Log.d("TAG", "Canceled.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoryitem);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title uses the raw search term; only the request URL is encoded.
        toolbar.setTitle("Kerkimi: " + ServerConfig.searchTerm);
        setSupportActionBar(toolbar);
        // The up button is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
        gridView = (GridView) this.findViewById(R.id.lsv_latest);
        // The search term is percent-encoded for the query, spaces as %20.
        String encodedTerm = Uri.encode(ServerConfig.searchTerm);
        searchUrlSuffix = encodedTerm;
        searchIcon = (ImageView) findViewById(R.id.kerkoicon);
        searchIcon.setVisibility(View.INVISIBLE);

        Answers.getInstance().logCustom(new CustomEvent("Kerkimi: " + ServerConfig.searchTerm + " Server TvAlba"));
        SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", MODE_PRIVATE);
        // All three values default to "" when the keys are absent.
        String popupInCategory = sharedPreferences.getString("popupnkategori", "");
        String bannerId = sharedPreferences.getString("bannerid", "");
        String popupId = sharedPreferences.getString("popupid", "");

        // The banner is built in code with the stored unit id and placed at the bottom of the
        // "weblay" layout.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(bannerId);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.weblay);
        layout.addView(bannerAd);

        // getLayoutParams is non-null only after addView, which assigns default
        // RelativeLayout.LayoutParams, so this cast and the rule must come after adding the view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerAd.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerAd.setLayoutParams(params);
        final AdRequest adrequestbanner = new AdRequest.Builder().build();
        bannerAd.loadAd(adrequestbanner);
        popupAd = new InterstitialAd(this);
        popupAd.setAdUnitId(popupId);
        popupAd.loadAd(new AdRequest.Builder().build());
        // Without "aktive" no listener is attached, so popupAd loads but is never shown.
        if(popupInCategory.equals("aktive")){
            popupAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(popupAd.isLoaded()){
                        popupAd.show();
                    }
                }
            });
        }
        // The list must exist before the loader starts, because parseChannels appends to it. When
        // offline, no loader runs and the grid stays empty with no message from this screen.
        channels = new ArrayList<>();
        String url = "";
        if (NetworkHelper.isNetworkConnected(SearchTib.this)) {
            url = ServerConfig.searchUrlHttps + encodedTerm;
            new ChannelLoader().execute(
                    new String[]{url}
            );

        }
        // A second interstitial on the same unit id, used only to gate playback.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(popupId);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // When the interstitial closes, the player starts with the streamUrl and user agent chosen
        // in the click handler.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                final SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", MODE_PRIVATE);
              // Relies on the click handler having set selectedChannel, streamUrl and userAgent
              // before showing the ad; after playback starts, the next ad is requested.
              startPlayer(streamUrl, selectedChannel.getDesc(), selectedChannel.getTitle(), userAgent);
                interstitialAd.loadAd(adRequest);

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errori) {

                // Each failed load immediately starts another load.
                interstitialAd.loadAd(adRequest);

            }
        });
        // The first request, so an ad may be ready by the first tap.
        interstitialAd.loadAd(adRequest);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because the adapter shows exactly this list in the same order.
                selectedChannel = channels.get(position);
                Answers.getInstance().logCustom(new CustomEvent("Kanali: " + selectedChannel.getTitle() + " Server TvAlba"));
                // This check is case-sensitive while startPlayer lowercases desc, so only the
                // exact value "albaniantv" fetches a token.
                if(selectedChannel.getDesc().equals("albaniantv")){
                    // Runs the download synchronously, so the UI freezes until the token request
                    // ends.
                    fetchToken();
                    // Without a token the channel cannot play, so the user sees the error instead.
                    if (token == null) {
                        showToast(getString(R.string.conn_msg4));
                        return;
                    }
                    // The token is appended directly. Example: channel URL "A" and token "B" give
                    // "AB".
                    streamUrl = selectedChannel.getUrl() + token;
                    // A fixed agent string replaces the channel's own agent for these channels.
                    userAgent = "Mozilla/5.0 (Linux; Android 8.0.0; en-GB; SM-N950F Build/R16NW.N950FXXS3CRD8) MXPlayer/1.9.19";
                } else {
                    streamUrl = selectedChannel.getUrl();
                    userAgent = selectedChannel.getUserAgent();                }

                // With a loaded ad, playback is deferred to onAdClosed; without one, the player
                // starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }else{
                    startPlayer(streamUrl, selectedChannel.getDesc(), selectedChannel.getTitle(), userAgent);
                }
                // A new ad is requested after every tap, whichever path ran.
                interstitialAd.loadAd(adRequest);
            }
        });
        gridView.setLongClickable(true);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Uses the same position-to-list mapping as the click handler.
                selectedChannel = channels.get(pos);
                Intent myIntent = new Intent(getApplicationContext(), ReportChannelActivity.class);
                // As a String: ReportChannelActivity reads it with getStringExtra
                myIntent.putExtra("ID", String.valueOf(selectedChannel.getId()));
                myIntent.putExtra("NAME", selectedChannel.getTitle());
                myIntent.putExtra("DESC", selectedChannel.getDesc());
                myIntent.putExtra("IMAGE", selectedChannel.getThumbnail());
                myIntent.putExtra("SERVER", "Server Tibo");
                myIntent.putExtra("Chname", selectedChannel.getTitle());
                startActivity(myIntent);
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
        // A separate "RaportoInfo" preferences file holds a one-time flag under the same key, so
        // the hint dialog appears only on the first visit.
        final SharedPreferences reportInfoPrefs = getSharedPreferences("RaportoInfo", MODE_PRIVATE);
        if (!reportInfoPrefs.getBoolean("RaportoInfo", false)) {
            AlertDialog.Builder al;
            // The Material alert theme exists only from API 21, so older devices get the default
            // dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                al = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                al = new AlertDialog.Builder(this);
            }
            al.setTitle("Info!");
            al.setCancelable(false);
            // The icon comes from the io.vov.vitamio package's resources, not from this app's R.
            al.setIcon(io.vov.vitamio.R.drawable.ic_launcher);
            al.setMessage("Per Te Raportuar Nje Kanal Nese Nuk Punon Ose Ka Probleme Ju Lutem Mbajeni Shtypur Kanalin Qe Deshironi Te Raportoni");
            // The button only closes the dialog; setCancelable(false) leaves it as the only way
            // out.
            al.setPositiveButton("Mbylle", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            al.show();
            // The flag is saved right after show, not on the button press, so leaving the screen
            // with the dialog open still counts as shown.
            SharedPreferences.Editor editor = reportInfoPrefs.edit();
            editor.putBoolean("RaportoInfo", true);
            editor.apply();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the back key.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
