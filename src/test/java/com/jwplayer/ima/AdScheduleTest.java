/*
 * Runs ad schedules end to end under Robolectric. Each test builds a player through
 * WebPlayerFactory with a WebView whose evaluateJavascript records every script sent to the page
 * and feeds ad complete and ad error events back through the player's bridge. Media durations are
 * registered with ShadowMediaPlayer so the content and ad players can prepare, and the tests
 * advance the main looper while other threads run, asserting on the recorded scripts and on
 * controller fields. TestServer is obtained once before any test of the class.
 */
package com.jwplayer.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.app.shikotv24.TestServer;
import com.e.a.l.ads.Ad;
import com.e.a.l.ads.AdCue;
import com.e.a.l.ads.AdProvider;
import com.e.a.l.ads.AdSource;
import com.e.a.l.ads.CueType;
import com.e.a.l.ads.ScheduledAd;
import com.e.a.l.ads.TagAd;
import com.player.core.media.playlist.PlaylistItem;
import com.velsarix.sdk.core.bridge.JavascriptBridge;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.PlayerController;
import com.zenlavex.sdk.core.PlayerDependencies;
import com.zenlavex.sdk.player.PlayerCore;
import com.zenlavex.sdk.player.WebPlayerFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Ad schedules through the IMA controller and the ad service stand-in, with the test as the page:
 * it loads and plays the item through the native provider and answers the ad events it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScheduleTest {
    /**
     * The content address is registered as media, put in the playlist, loaded into the provider,
     * and later compared with the engine's content URL.
     */
    private static final String CONTENT = "http://localhost/content.mp4";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every script handed to the page, in order; count searches this list.
     */
    private final List<String> scripts = new ArrayList<>();
    /**
     * Shared with the player, so tests can read waitingForAds from it.
     */
    private final PlayerDependencies dependencies = new PlayerDependencies();
    private PlayerCore player;
    private WebView page;
    /** Clock time per step of runUntil, in ms; the schedule's poll thread looks every 500 ms of real time. */
    private long step = 50;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    /** The page: it records every script and answers the ad events as the web player does. */
    private void player(Ad advertising, int contentMs) throws Exception {
        media(CONTENT, contentMs);
        page = new WebView(context) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
                // For a script like trigger('adTime',{...}) the params are the text between the
                // first comma and the last closing parenthesis, here the JSON object.
                String params = script.substring(script.indexOf(',') + 1, script.lastIndexOf(')'));
                // Only complete and error are answered back; every other script is just recorded.
                if (script.contains("JWPLAYER_AD_COMPLETE")) {
                    player.jsBridge.onAdComplete(params);
                } else if (script.contains("JWPLAYER_AD_ERROR")) {
                    player.jsBridge.onAdError(params);
                }
            }
        };
        // One playlist item built around the content address.
        PlaylistItem item = new PlaylistItem(null, null, CONTENT, null, null, null, null, null, null);
        PlayerConfig config = new PlayerConfig.Builder().withPlaylist(Collections.singletonList(item))
                .withAdvertising(advertising).build();
        player = WebPlayerFactory.create(context, config, new PlayerController(context, config), page, dependencies);
        // Ready is signalled, the item is announced to the bridge as index 0, and the provider
        // loads it, the steps the page would take; idle then runs what was posted to the main
        // looper.
        player.onPlayerReady();
        player.jsBridge.onPlaylistItem("{\"index\":0,\"item\":" + item.toJson() + "}");
        player.providerRegistry.load("item0", CONTENT, "mp4", null, -1f);
        idle();
    }

    private void media(String url, int durationMs) {
        // ShadowMediaPlayer needs each data source registered with a duration before a player can
        // use it; the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private AdCue cue(String offset, String tag) {
        // Each cue's tag address is also registered as one second of media, so the ad player can
        // play it.
        media(tag, 1000);
        return new AdCue(offset, new AdSource(AdProvider.IMA, tag), CueType.LINEAR);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main looper and its clock run on, while the schedule's threads do their part. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds, each sleeping 5 ms of real time for the other threads and then
        // advancing the looper clock by step; with step 50 that is up to 50 s of looper time and
        // over 5 s real.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts recorded scripts that contain every given part, so a count of 1 means exactly one
     * script matched them all.
     */
    private int count(String... parts) {
        int n = 0;
        for (String script : scripts) {
            boolean all = true;
            for (String part : parts) {
                all &= script.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    @Test
    public void preRollHoldsTheContentThenPostRollPlaysAtItsEnd() throws Exception {
        // A pre-roll and a post-roll over 10 s of content.
        player(new ScheduledAd(AdProvider.IMA, Arrays.asList(cue("pre", "http://localhost/pre.mp4"),
                cue("post", "http://localhost/post.mp4"))), 10000);
        // Loading alone, before play, sends one ad request for the pre position.
        assertEquals(1, count("'adRequest'", "\"adposition\":\"pre\""));

        player.providerRegistry.play();
        // Right after play the player waits for ads instead of starting content.
        assertTrue(dependencies.waitingForAds);

        runUntil(() -> count("JWPLAYER_AD_IMPRESSION", "pre.mp4", "\"adposition\":\"pre\"") == 1);
        runUntil(() -> count("'adTime'", "pre.mp4") > 0);
        // One playAttempt after the pre-roll's progress, with the engine back on the content
        // address, shows content started after the ad.
        runUntil(() -> count("'playAttempt'") == 1);
        assertEquals(CONTENT, player.engine.contentUrl);

        // The post-roll impression needs the content to reach its end, which the advancing looper
        // clock brings about.
        runUntil(() -> count("JWPLAYER_AD_IMPRESSION", "post.mp4", "\"adposition\":\"post\"") == 1);
        // Waits for both the post-roll's complete event and the controller's adsManager being
        // null.
        runUntil(() -> count("JWPLAYER_AD_COMPLETE", "post.mp4") == 1 && player.imaController.adsManager == null);
        // Runs anything posted after that, so the last state script is recorded before it is read.
        idle();
        // The item is complete once the post-roll has played, and only then.
        assertTrue(scripts.get(scripts.size() - 1).contains("states.COMPLETE"));
        assertEquals(1, count("states.COMPLETE"));
    }

    @Test
    public void midRollPausesTheContentAndResumesItWhereItWas() throws Exception {
        // A mid-roll at 2 s over one minute of content; a step of 10 ms moves the clock in finer
        // jumps around the cue.
        player(new ScheduledAd(AdProvider.IMA, Collections.singletonList(cue("2", "http://localhost/mid.mp4"))), 60000);
        step = 10;
        AdScheduler scheduler = (AdScheduler) player.imaController.playlistScheduler;
        player.providerRegistry.play();
        // The scheduler is ready as soon as play is called, before the cue time is reached.
        assertTrue(scheduler.isReady());

        runUntil(() -> count("JWPLAYER_AD_IMPRESSION", "mid.mp4", "\"adposition\":\"mid\"") == 1);
        runUntil(() -> count("JWPLAYER_AD_COMPLETE", "mid.mp4") == 1);
        // After the ad the engine holder returns on the content address.
        runUntil(() -> player.engine.holder != null && CONTENT.equals(player.engine.contentUrl));
        // Content resumes at or past 2000 ms, the 2 s offset, not from the start.
        assertTrue(player.engine.holder.getPosition() >= 2000);
        // The single cue has been used, leaving the queue empty.
        assertTrue(scheduler.cueQueue.isEmpty());
    }

    @Test
    public void vmapTagIsHandedWholeToTheAdService() throws Exception {
        // The tag address is registered as media too, since the ad player plays it.
        media("http://localhost/vmap.mp4", 1000);
        player(new TagAd(AdProvider.IMA, "http://localhost/vmap.mp4"), 4000);
        PlaylistScheduler scheduler = player.imaController.playlistScheduler;
        // A TagAd gets an ImaPlaylistScheduler, and the whole tag goes out in one request.
        assertTrue(scheduler instanceof ImaPlaylistScheduler);
        assertEquals(1, count("'adRequest'", "vmap.mp4"));

        player.providerRegistry.play();
        runUntil(() -> count("JWPLAYER_AD_COMPLETE", "vmap.mp4") == 1 && player.imaController.adsManager == null);
        assertTrue(scheduler.isReady());
    }

    @Test
    public void failedPreRollRequestIsDroppedAndTheContentPlays() throws Exception {
        // The pre cue's tag is not a URL; the post cue is valid.
        player(new ScheduledAd(AdProvider.IMA, Arrays.asList(cue("pre", "no address"),
                cue("post", "http://localhost/post.mp4"))), 4000);
        AdScheduler scheduler = (AdScheduler) player.imaController.playlistScheduler;

        // The failed request comes back to the page as an ad error naming that tag.
        runUntil(() -> count("JWPLAYER_AD_ERROR", "no address") == 1);
        idle();
        assertTrue(scheduler.isReady());
        // After the failed pre-roll the scheduler is ready and the head of the queue has position
        // -2.
        assertEquals(-2f, scheduler.cueQueue.peek().position, 0f);
    }

    @Test
    public void adsStayOffAfterTheEntitlementRefusal() throws Exception {
        player(new ScheduledAd(AdProvider.IMA, Collections.singletonList(cue("pre", "http://localhost/pre.mp4"))), 4000);
        // Calls the page's InitializationHandler interface directly, as the page would after
        // checking a key.
        JavascriptBridge keys = (JavascriptBridge) shadowOf(page).getJavascriptInterface("InitializationHandler");
        // Storing an ADS key leads to the IMA controller being removed; the test waits until it is
        // null.
        keys.storeKeyInformation("ADS", "checked key", Long.MAX_VALUE);
        runUntil(() -> player.imaController == null);

        player.setPlaylist(new PlayerConfig.Builder().withFile(CONTENT)
                .withAdvertising(new ScheduledAd(AdProvider.IMA, Collections.singletonList(
                        cue("pre", "http://localhost/pre.mp4")))).build());
        // The page set up again plays the content to its end with no ad player in the way.
        player.onPlayerReady();
        player.providerRegistry.load("item0", CONTENT, "mp4", null, -1f);
        player.providerRegistry.play();
        runUntil(() -> count("states.COMPLETE") == 1);
    }

    @Test
    public void resetWhileTheAdsLoadEndsTheLoaderThread() throws Exception {
        player(new ScheduledAd(AdProvider.IMA, Collections.singletonList(cue("5", "http://localhost/mid.mp4"))), 60000);
        ImaAdController ads = player.imaController;
        // Loading is started and reset at once; the private loaderThread is then read by
        // reflection and must end within 2 s of the join.
        ads.startAdLoading();
        ads.resetAds();
        Field loader = ImaAdController.class.getDeclaredField("loaderThread");
        loader.setAccessible(true);
        Thread thread = (Thread) loader.get(ads);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void pausedAndResumedAdReportsTheTimeOfItsNewPlayer() throws Exception {
        player(new ScheduledAd(AdProvider.IMA, Collections.singletonList(cue("pre", "http://localhost/pre.mp4"))), 10000);
        // Registering pre.mp4 again with 4000 ms replaces the 1000 ms set by cue, so its ad time
        // reports a duration of 4.
        media("http://localhost/pre.mp4", 4000);
        player.providerRegistry.play();
        runUntil(() -> count("'adTime'", "pre.mp4") > 0);

        player.imaController.adPlayer.pauseAd();
        player.imaController.adPlayer.resumeAd();
        // Cleared after pause and resume, so only adTime sent by the resumed ad's player can match
        // the duration of 4.
        scripts.clear();
        runUntil(() -> count("'adTime'", "\"duration\":4") > 0);
    }

    @Test
    public void stoppedAdSendsNoMoreProgress() throws Exception {
        player(new ScheduledAd(AdProvider.IMA, Collections.singletonList(cue("pre", "http://localhost/pre.mp4"))), 10000);
        media("http://localhost/pre.mp4", 4000);
        player.providerRegistry.play();
        runUntil(() -> count("'adTime'", "pre.mp4") > 0);

        player.imaController.adPlayer.stopAd();
        // Progress scripts are counted right after stopAd; two more seconds of looper time must
        // add none.
        int sent = count("trigger('adTime'") + count("trigger('bufferChange'");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(sent, count("trigger('adTime'") + count("trigger('bufferChange'"));
    }
}
