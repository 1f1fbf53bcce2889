/*
 * Drives the native playback provider that the page reaches as SDKRouter, and checks the scripts
 * it sends back to the page and the calls it makes on the platform MediaPlayer. Two Robolectric
 * shadows record that traffic: PageWebView keeps every evaluated script, and TrackPlayer serves
 * the tracks a test sets and logs track selections. setUp builds a PlayerController on a fresh
 * activity, takes the router and the page bridge from its last child WebView, and signals
 * readiness. Time then moves only through idle. Cast tests reset the CastManager singleton by
 * reflection in finally.
 */
package com.e.a.webplayer.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.app.shikotv24.TestServer;
import com.e.a.model.ErrorInfo;
import com.velsarix.sdk.core.bridge.JavascriptBridge;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.zenlavex.cast.CastManager;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.PlayerController;
import com.zenlavex.sdk.cast.CastPlayback;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** The page's native provider (SDKRouter) driving the engine and hearing back from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeProviderTest.PageWebView.class, NativeProviderTest.TrackPlayer.class})
public class NativeProviderTest {

    // setUp registers this URI with ShadowMediaPlayer as 10000 ms long, so the page sees a
    // duration of 10.0 seconds.
    private static final String URL = "file:///sdcard/movie.mp4";

    /** Keeps every script the player runs in the page. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * This list is static, so it collects scripts from every WebView; setUp clears it before
         * each test.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The callback is never invoked, so no script result reaches the player.
            scripts.add(script);
        }
    }

    /** A media player with the tracks a test gives it, keeping the selections made. */
    @Implements(MediaPlayer.class)
    public static class TrackPlayer extends ShadowMediaPlayer {
        /**
         * Each test sets this before load; an empty array means the media has no tracks.
         */
        static MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[0];
        static final List<String> selections = new ArrayList<>();
        static int subtitle = -1;
        static ShadowMediaPlayer last;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // Records the player that last asked for its tracks, which lets tests reach the shadow
            // of the player the router created.
            last = this;
            return tracks;
        }

        @Implementation
        protected void selectTrack(int index) {
            selections.add("select " + index);
            // Only subtitle selections are remembered; selecting another type keeps the current
            // subtitle index.
            subtitle = tracks[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE ? index : subtitle;
        }

        @Implementation
        protected void deselectTrack(int index) {
            selections.add("deselect " + index);
            // Deselecting any track clears the subtitle, since subtitles are the only type tracked
            // here.
            subtitle = -1;
        }

        @Implementation
        protected int getSelectedTrack(int type) {
            // Reports the remembered subtitle index for subtitles and -1, none selected, for every
            // other type.
            return type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE ? subtitle : -1;
        }
    }

    private PlayerProxy router;
    private PlayerEventBridge page;
    private final List<ErrorInfo> errors = new ArrayList<>();

    @BeforeClass
    public static void server() throws IOException {
        TestServer.get();
    }

    @Before
    public void setUp() {
        // Default configuration; the cast tests call setUp again with a config that has a file.
        setUp(new PlayerConfig.Builder().build());
    }

    private void setUp(PlayerConfig config) {
        // Shadow state is static and outlives a test, so it is reset before each new controller is
        // built.
        PageWebView.scripts.clear();
        TrackPlayer.selections.clear();
        TrackPlayer.subtitle = -1;
        TrackPlayer.tracks = new MediaPlayer.TrackInfo[0];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the shadow player a 10000 ms clip with no preparation delay, so prepare completes
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL), null),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlayerController controller = new PlayerController(activity, config);
        controller.setExceptionListener(errors::add);
        // The page's WebView is the controller's last child, and its shadow returns the objects
        // registered under each interface name.
        ShadowWebView shadow = shadowOf((WebView) controller.getChildAt(controller.getChildCount() - 1));
        router = (PlayerProxy) shadow.getJavascriptInterface("SDKRouter");
        page = (PlayerEventBridge) shadow.getJavascriptInterface("WebPlayerEventHandler");
        ((JavascriptBridge) shadow.getJavascriptInterface("InitializationHandler")).onReady();
    }

    @Test
    public void loadPlaySeekAndEndAreReportedToThePage() {
        // The last argument is where to start, in seconds.
        router.load("item", URL, "mp4", "undefined", 3f);
        // idle(0) runs only the tasks already due. The start offset of 3 seconds appears as 3.0 in
        // itemLoaded.
        idle(0);
        assertSent("triggerEvent('stateChange', 'item', 'states.BUFFERING');");
        assertSent("triggerEvent('itemLoaded', 'item', 3.0, 10.0);");

        router.play();
        // Two seconds of playback from 3.0 gives position 5.0.
        idle(2000);
        assertSent("triggerEvent('stateChange', 'item', 'states.PLAYING');");
        assertSent("triggerEvent('time', 'item', 5.0, 10.0);");
        // A further second passes after pausing, but the last time event still reads 5.0, so time
        // events stop while paused.
        router.pause();
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.PAUSED, TrackPlayer.last.getState());
        assertEquals("triggerEvent('time', 'item', 5.0, 10.0);", lastSent("triggerEvent('time'"));
        router.play();

        // seek takes seconds; the page receives seeked and then a time event at 6.0.
        router.seek(6f);
        idle(0);
        assertSent("triggerEvent('seeked', 'item');");
        assertSent("triggerEvent('time', 'item', 6.0, 10.0);");

        // From 6.0, five more seconds pass the 10-second end, so completion is reported.
        idle(5000);
        assertSent("triggerEvent('stateChange', 'item', 'states.COMPLETE');");
        router.stop();
        // stop is expected to release the player, leaving its shadow in the END state.
        assertEquals(ShadowMediaPlayer.State.END, TrackPlayer.last.getState());
    }

    @Test
    public void trackChoicesGoToThePageAndSelectionsDriveTheEngine() throws Exception {
        // Engine track indexes are 0 video, 1 and 2 audio, and 3 subtitle. The page's audio and
        // subtitle lists are numbered within their own type; the selection log below is in engine
        // indexes and covers every call since setUp.
        TrackPlayer.tracks = new MediaPlayer.TrackInfo[] {
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, new MediaFormat()),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, language("en")),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, language("fr")),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE, language("de"))};
        router.load("item", URL, "hls", "undefined", -1f);
        idle(0);
        // The platform player adapts the stream itself: one level, Auto.
        assertSent("triggerEvent('qualityLevels', 'item', [{\"label\":\"Auto\",\"bitrate\":-1,"
                + "\"height\":-1,\"width\":-1}], 0);");
        // groupid is the track's position in the audio list as a string. English is the default,
        // both tracks are autoselect, and the final 0 is the current audio track.
        assertSent("triggerEvent('audioTracks', 'item', [{\"name\":\"\",\"language\":\"en\","
                + "\"groupid\":\"0\",\"defaulttrack\":true,\"autoselect\":true},{\"name\":\"\","
                + "\"language\":\"fr\",\"groupid\":\"1\",\"defaulttrack\":false,\"autoselect\":true}], 0);");
        // The subtitle's language also serves as its name and label; the final -1 means no
        // subtitle is selected.
        assertSent("triggerEvent('subtitlesTracks', 'item', [{\"kind\":\"captions\",\"name\":\"de\","
                + "\"label\":\"de\",\"default\":false}], -1);");

        router.setCurrentAudioTrack(1);
        router.setSubtitlesTrack(0);
        router.setSubtitlesTrack(-1);
        // Muting is checked through the engine's left-channel volume, which must be 0.
        router.mute(true);
        idle(0);
        // The latest metadata event naming French shows that audio choice 1 reached the French
        // track.
        assertTrue(lastSent("triggerEvent('metadata','item', ").contains("\"language\":\"fr\""));
        assertEquals("[select 1, select 2, select 3, deselect 3]", TrackPlayer.selections.toString());
        assertEquals(0f, TrackPlayer.last.getLeftVolume(), 0f);
    }

    @Test
    public void captionChosenBeforeItsTrackExistsIsSelectedWhenTheTrackAppears() throws Exception {
        // The subtitle track is built up front but given to the shadow only later, to act as a
        // track that appears during playback.
        MediaPlayer.TrackInfo subtitle = track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE, language("de"));
        TrackPlayer.tracks = new MediaPlayer.TrackInfo[] {
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, language("en"))};
        router.load("item", URL, "hls", "undefined", -1f);
        idle(0);
        // The log holds only select 0, for the single audio track, so the request for a subtitle
        // that does not exist yet made no engine call but was kept.
        router.setSubtitlesTrack(0);
        assertEquals("[select 0]", TrackPlayer.selections.toString());

        TrackPlayer.tracks = new MediaPlayer.TrackInfo[] {TrackPlayer.tracks[0], subtitle};
        // A metadata-update info event makes the provider read the tracks again and select the
        // kept subtitle, now at engine index 1.
        TrackPlayer.last.invokeInfoListener(MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        assertEquals("[select 0, select 1]", TrackPlayer.selections.toString());
    }

    @Test
    public void engineErrorsReachTheExceptionListenersThroughThePage() {
        String missing = "file:///sdcard/missing.mp4";
        // Makes opening this URI throw IOException, the engine failure this test needs.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(missing), null), new IOException("not found"));
        router.load("gone", missing, "mp4", "undefined", -1f);
        idle(0);
        // The page gets an error event naming the file. Passing the page's own error callback back
        // through the bridge is what reaches the exception listener, counted in errors.
        assertSent("triggerEvent('error', 'gone', 'Cannot open " + missing + "', '0');");
        page.onError("{\"message\":\"Cannot open\",\"exceptionIdentifier\":0}");
        idle(0);
        assertEquals(1, errors.size());

        router.load("item", URL, "mp4", "undefined", -1f);
        idle(0);
        // An engine error with the MEDIA_ERROR_MALFORMED extra is expected to become a readable
        // message sent to the page.
        TrackPlayer.last.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        idle(0);
        assertTrue(lastSent("triggerEvent('error', 'item', ").contains("cannot be recognized as video"));
    }

    @Test
    public void withCastInitializedThePlayerHasItsCastPartsAndStillPlaysHere() throws Exception {
        // Cast state lives in a process-wide singleton; the finally block clears its instance
        // field so later tests start without it.
        CastManager.initialize(RuntimeEnvironment.getApplication());
        try {
            // Rebuilds the controller after cast initialization, so the router gets a cast
            // provider in slot 1 next to the local one.
            setUp(new PlayerConfig.Builder().withFile(URL).build());
            assertTrue(router.players[1] instanceof CastPlayback);
            // The cast session controller hears the item; no device is connected, so it stays here.
            idle(0);
            // Drops the scripts from setup, so the check below sees only what the playlist item
            // caused.
            PageWebView.scripts.clear();
            page.onPlaylistItem("{\"index\":0,\"item\":{\"file\":\"" + URL + "\"}}");
            idle(0);
            // With no device connected the page is told that cast is inactive, and local playback
            // below still works.
            assertSent("playerInstance.trigger('cast', { active: false });");
            router.load("item", URL, "mp4", "undefined", -1f);
            router.play();
            idle(1000);
            assertSent("triggerEvent('stateChange', 'item', 'states.PLAYING');");
        } finally {
            Field instance = CastManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    // TrackInfo has no public constructor, so the (type, format) one is reached by reflection;
    // this needs that constructor to exist in the Android version Robolectric runs.
    private static MediaPlayer.TrackInfo track(int type, MediaFormat format) throws Exception {
        Constructor<MediaPlayer.TrackInfo> constructor =
                MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
        constructor.setAccessible(true);
        return constructor.newInstance(type, format);
    }

    private static MediaFormat language(String language) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        return format;
    }

    private String lastSent(String start) {
        // Walks from the newest script back, so the most recent match wins.
        for (int i = PageWebView.scripts.size() - 1; i >= 0; i--) {
            if (PageWebView.scripts.get(i).startsWith(start)) {
                return PageWebView.scripts.get(i);
            }
        }
        // Failing lists every script sent, to show what the page did receive.
        throw new AssertionError(start + " not in " + PageWebView.scripts);
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; with 0, only the
        // tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertSent(String script) {
        assertTrue(script + " not in " + PageWebView.scripts, PageWebView.scripts.contains(script));
    }

    @Test
    public void releasedPlayerLeavesNoListenersWithTheCastManager() throws Exception {
        CastManager.initialize(RuntimeEnvironment.getApplication());
        try {
            // Builds a controller and releases it at once; release must remove every listener it
            // added to CastManager.
            new PlayerController(Robolectric.buildActivity(Activity.class).setup().get(),
                    new PlayerConfig.Builder().withFile(URL).build()).release();
            Field listeners = CastManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            Object registry = listeners.get(CastManager.getInstance());
            // Each named set in CastManager's listener registry is read by reflection, so renaming
            // one of those fields breaks this test.
            for (String kind : new String[] {"uiListeners", "connectionListeners", "castStateListeners",
                    "playbackListeners", "playlistListeners"}) {
                Field set = registry.getClass().getDeclaredField(kind);
                set.setAccessible(true);
                assertTrue(kind, ((Set<?>) set.get(registry)).isEmpty());
            }
        } finally {
            Field instance = CastManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void castCaptionsButtonComesBackForAnItemWithCaptions() throws Exception {
        CastManager.initialize(RuntimeEnvironment.getApplication());
        try {
            setUp(new PlayerConfig.Builder().withFile(URL).build());
            // As while casting: the cast provider is the current one.
            router.currentIndex = 1;
            // The first item has no tracks and the second has a captions track. After the second
            // one, the captions icon must be shown again by clearing its display style.
            page.onPlaylistItem("{\"index\":0,\"item\":{\"file\":\"" + URL + "\"}}");
            page.onPlaylistItem("{\"index\":0,\"item\":{\"file\":\"" + URL + "\",\"tracks\":"
                    + "[{\"file\":\"file:///sdcard/en.vtt\",\"label\":\"English\",\"kind\":\"captions\"}]}}");
            idle(0);
            assertEquals("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = '';",
                    lastSent("document.querySelector('.jw-controlbar .jw-icon-cc')"));
        } finally {
            Field instance = CastManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
