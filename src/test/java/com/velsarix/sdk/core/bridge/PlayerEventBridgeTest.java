/*
 * Drives PlayerEventBridge's page event methods and checks what reaches its listeners. Before each
 * test a proxy listener is added by reflection to every Set field of the bridge, recording the
 * arguments of its last call under the listener interface's simple name. Each event is invoked on
 * a separate thread, the main looper is then run, and no listener may have run off the main
 * looper. The cases cover state, time, quality, audio, caption, playlist, ad, related and error
 * events, the removal of a prefix from intercepted addresses, and JSON that is dropped.
 */
package com.velsarix.sdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.e.a.l.quality.QualityLevel;
import com.e.a.model.ErrorInfo;
import com.e.hls.text.CaptionParser;
import com.player.core.media.playlist.PlaylistItem;
import com.zenlavex.sdk.player.PlaybackState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page's events through WebPlayerEventHandler, one listener of every kind registered. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEventBridgeTest {

    /**
     * Listener calls are expected to arrive through this main-looper handler.
     */
    private final PlayerEventBridge bridge = new PlayerEventBridge(new Handler(Looper.getMainLooper()));
    /** Listener interface name -> arguments of its last call. */
    private final Map<String, Object[]> calls = new HashMap<>();
    /**
     * Set once any listener call runs on a thread other than the main looper's; page fails the
     * test when it is set.
     */
    private boolean offMainThread;

    @Before
    @SuppressWarnings("unchecked")
    public void listenToEverything() throws Exception {
        // Each Set field is taken to hold listeners of its element type, read from the field's
        // generic signature.
        for (Field f : PlayerEventBridge.class.getDeclaredFields()) {
            if (f.getType() != Set.class) continue;
            final Class<?> type = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            f.setAccessible(true);
            ((Set<Object>) f.get(bridge)).add(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                    (proxy, m, args) -> {
                        // Object's own methods are answered directly so the proxy works in a set:
                        // equals and hashCode by identity, toString with the interface name.
                        if (m.getDeclaringClass() == Object.class) {
                            return m.getName().equals("equals") ? proxy == args[0]
                                    : m.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
                        }
                        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
                        // Only the last call per interface is kept; a call with no arguments is
                        // stored as an empty array.
                        calls.put(type.getSimpleName(), args == null ? new Object[0] : args);
                        return null;
                    }));
        }
    }

    /** The page calls the bridge from the WebView's own thread; the listeners run on the main looper. */
    private void page(String event, String json) throws Exception {
        // getMethod finds only public methods, and the annotation check makes sure each event sent
        // is one the page can reach.
        Method m = PlayerEventBridge.class.getMethod(event, String.class);
        assertNotNull(event, m.getAnnotation(JavascriptInterface.class));
        Exception[] thrown = new Exception[1];
        // An exception from invoke is kept and rethrown on the test thread after join, so a
        // failure in the bridge fails the test.
        Thread js = new Thread(() -> {
            try {
                m.invoke(bridge, json);
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        js.start();
        js.join();
        if (thrown[0] != null) throw thrown[0];
        // Running the main looper delivers whatever the bridge posted, before the thread check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offMainThread);
    }

    private Object arg(String listener, int i) {
        assertTrue(listener + " not called", calls.containsKey(listener));
        // i is the argument position in that listener's last call.
        return calls.get(listener)[i];
    }

    /**
     * Reads a declared field of the object's own class by reflection, whatever its access.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void stateEventsCarryTheOldStateIncludingComplete() throws Exception {
        // PlayListener receives the old state, here complete.
        page("onPlay", "{\"oldstate\":\"complete\",\"newstate\":\"playing\"}");
        assertEquals(PlaybackState.COMPLETE, arg("PlayListener", 0));
        page("onPause", "{\"oldstate\":\"playing\"}");
        assertEquals(PlaybackState.PLAYING, arg("PauseListener", 0));
        page("onBuffer", "{\"oldstate\":\"paused\"}");
        assertEquals(PlaybackState.PAUSED, arg("BufferListener", 0));
        page("onIdle", "{\"oldstate\":\"buffering\"}");
        assertEquals(PlaybackState.BUFFERING, arg("IdleListener", 0));
        page("onFullscreen", "{\"fullscreen\":true}");
        assertEquals(true, arg("FullscreenListener", 0));
        // A mute flag given as the string true arrives as boolean true, and at DrmListener.
        page("onMute", "{\"mute\":\"true\"}");
        assertEquals(true, arg("DrmListener", 0));
        // loadTime 420 arrives as the integer 420.
        page("onFirstFrame", "{\"loadTime\":420}");
        assertEquals(420, arg("FirstFrameListener", 0));
        page("onControls", "{\"controls\":false}");
        assertEquals(false, field(arg("ControlsListener", 0), "controls"));
        // Events whose listeners are only checked for having been called, each sent with an empty
        // object.
        for (String e : new String[] {"onComplete", "onBeforePlay", "onBeforeComplete", "onDisplayClick", "onPlaylistComplete", "onSeeked"}) {
            page(e, "{}");
        }
        for (String l : new String[] {"CompleteListener", "BeforePlayListener", "BeforeCompleteListener", "DisplayClickListener",
                "PlaylistCompleteListener", "SeekedListener"}) {
            assertTrue(l, calls.containsKey(l));
        }
    }

    @Test
    public void timeSeekBufferAndMeta() throws Exception {
        // Seconds given as strings become milliseconds: 12.5 gives 12500 and 60 gives 60000.
        page("onTime", "{\"position\":\"12.5\",\"duration\":\"60\"}");
        assertEquals(12500L, arg("TimeListener", 0));
        assertEquals(60000L, arg("TimeListener", 1));
        // The seek offset 45.7 arrives as 45, cut rather than rounded.
        page("onSeek", "{\"position\":30,\"offset\":45.7}");
        assertEquals(30, arg("SeekListener", 0));
        assertEquals(45, arg("SeekListener", 1));
        // A meta section with empty audio and id3 still yields a meta object.
        page("onMeta", "{\"meta\":{\"video\":{\"bitrate\":1500},\"audio\":{},\"id3\":[]}}");
        assertNotNull(arg("MetaListener", 0));
        page("onBufferChange", "{\"bufferPercent\":40,\"position\":\"2\",\"duration\":\"10\"}");
        assertNotNull(arg("BufferChangeListener", 0));
    }

    @Test
    public void qualityAudioAndCaptionsReachCurrentAndLegacyListeners() throws Exception {
        // The same list object reaches both the current and the legacy levels listener.
        page("onLevels", "{\"levels\":[{\"label\":\"Auto\"},{\"label\":\"720p\",\"width\":1280,\"height\":720,\"bitrate\":2000}]}");
        List<?> levels = (List<?>) arg("LevelsListener", 0);
        assertSame(levels, arg("LegacyLevelsListener", 0));
        // The second level keeps its height of 720; the first has only a label.
        assertEquals(720, ((QualityLevel) levels.get(1)).getHeight());
        page("onLevelsChanged", "{\"currentQuality\":1}");
        assertEquals(1, arg("QualityListener", 0));
        assertEquals(1, arg("LevelsChangedListener", 0));
        // Reason api arrives as API in the source field, mode MANUAL unchanged.
        page("onVisualQuality", "{\"mode\":\"MANUAL\",\"reason\":\"api\",\"label\":{\"label\":\"720p\",\"height\":720}}");
        Object vq = arg("TrackGroupListener", 0);
        assertEquals("MANUAL", field(vq, "mode").toString());
        assertEquals("API", field(vq, "source").toString());
        page("onAudioTracks", "{\"tracks\":[{\"name\":\"English\",\"language\":\"en\"},{\"name\":\"Shqip\",\"language\":\"sq\"}]}");
        assertEquals(2, ((List<?>) arg("AudioTracksListener", 0)).size());
        page("onAudioTrackChanged", "{\"currentTrack\":1}");
        assertEquals(1, arg("AudioTrackChangedListener", 0));
        // The new track index goes to both AudioTrackChangedListener and AudioListener.
        assertEquals(1, arg("AudioListener", 0));
        page("onCaptionsList", "{\"tracks\":[{\"file\":\"http://intercept.example/subs/en.vtt\",\"label\":\"English\"}]}");
        assertEquals("subs/en.vtt", ((CaptionParser) ((List<?>) arg("CaptionsListListener", 0)).get(0)).getFile());
        // The selected track 2 and the parsed tracks reach the legacy listener as its two
        // arguments, with the same prefix removed from each file.
        page("onCaptionsChanged", "{\"track\":2,\"tracks\":[{\"file\":\"http://intercept.example/a.vtt\"}]}");
        assertEquals(2, arg("CaptionsChangedListener", 0));
        assertEquals(2, arg("LegacyCaptionsListener", 0));
        assertEquals("a.vtt", ((CaptionParser) ((List<?>) arg("LegacyCaptionsListener", 1)).get(0)).getFile());
    }

    @Test
    public void playlistItemsArriveWithoutTheInterceptPrefix() throws Exception {
        page("onPlaylist", "{\"playlist\":[{\"file\":\"http://tv.test/a.m3u8\",\"image\":\"http://intercept.example/img/a.jpg\"},"
                + "{\"file\":\"http://tv.test/b.m3u8\"}]}");
        List<?> playlist = (List<?>) arg("PlaylistListener", 0);
        assertEquals(2, playlist.size());
        assertEquals("img/a.jpg", ((PlaylistItem) playlist.get(0)).getImage());
        // The item event gives CuesListener the index first and the parsed item second.
        page("onPlaylistItem", "{\"index\":1,\"item\":{\"file\":\"http://tv.test/b.m3u8\",\"image\":\"http://intercept.example/b.jpg\"}}");
        assertEquals(1, arg("CuesListener", 0));
        assertEquals("b.jpg", ((PlaylistItem) arg("CuesListener", 1)).getImage());
    }

    @Test
    public void adEventsReachTheTagAndTheInfoListeners() throws Exception {
        // Fields shared by the ad events: tag, client, creative type and position.
        String ad = "\"tag\":\"http://ads.test/vast.xml\",\"client\":\"vast\",\"creativetype\":\"video/mp4\",\"adposition\":\"pre\"";
        page("onAdClick", "{" + ad + "}");
        // The click listener gets the tag, the info listener an object holding the creative type.
        assertEquals("http://ads.test/vast.xml", arg("AdClickListener", 0));
        assertEquals("video/mp4", field(arg("AdClickInfoListener", 0), "creativeType"));
        // Position 5 and duration 30 in seconds become 5000 and 30000 ms; sequence passes through
        // as 2.
        page("onAdTime", "{" + ad + ",\"position\":\"5\",\"duration\":\"30\",\"sequence\":2}");
        assertEquals(5000L, arg("AdTimeListener", 1));
        assertEquals(30000L, arg("AdTimeListener", 2));
        assertEquals(2, arg("AdTimeListener", 3));
        assertEquals(30000L, field(arg("AdTimeInfoListener", 0), "duration"));
        // Ad state events pass the old state as the second argument; the info listener's object
        // holds the new state.
        page("onAdPlay", "{" + ad + ",\"newstate\":\"playing\",\"oldstate\":\"paused\"}");
        assertEquals(PlaybackState.PAUSED, arg("AdPlayListener", 1));
        assertEquals(PlaybackState.PLAYING, field(arg("AdPlayInfoListener", 0), "newState"));
        page("onAdPause", "{" + ad + ",\"newstate\":\"paused\",\"oldstate\":\"playing\"}");
        assertEquals(PlaybackState.PLAYING, arg("AdPauseListener", 1));
        // An error with only a tag gives unknown as the second argument.
        page("onAdError", "{\"tag\":\"t\"}");
        assertEquals("unknown", arg("AdErrorListener", 1));
        page("onAdImpression", "{" + ad + "}");
        assertEquals("pre", arg("AdImpressionListener", 2));
        page("onAdRequest", "{" + ad + "}");
        assertEquals("pre", arg("AdRequestListener", 1));
        page("onAdStarted", "{" + ad + "}");
        assertEquals("video/mp4", arg("AdStartedListener", 1));
        page("onAdCompanions", "{\"tag\":\"t\",\"companions\":[]}");
        assertEquals("t", field(arg("AdCompanionsListener", 0), "tag"));
        for (String e : new String[] {"onAdComplete", "onAdSkipped"}) {
            page(e, "{" + ad + "}");
        }
        // These info listeners were reached by the events above; each must hold a non-null first
        // argument.
        for (String l : new String[] {"AdCompleteListener", "AdCompleteInfoListener", "AdSkippedListener", "AdSkipInfoListener",
                "AdImpressionInfoListener", "AdRequestInfoListener", "AdPauseInfoListener"}) {
            assertNotNull(l, arg(l, 0));
        }
    }

    @Test
    public void relatedEvents() throws Exception {
        // Related events become objects holding relatedFile and method; for play, automatic is
        // false with method manual.
        page("onRelatedOpen", "{\"method\":\"complete\",\"relatedFile\":\"related.rss\",\"items\":[{\"file\":\"http://tv.test/c.mp4\"}]}");
        assertEquals("related.rss", field(arg("RelatedOpenListener", 0), "relatedFile"));
        page("onRelatedClose", "{\"method\":\"close-button\"}");
        assertEquals("close-button", field(arg("RelatedCloseListener", 0), "method"));
        page("onRelatedPlay", "{\"method\":\"manual\",\"item\":{\"file\":\"http://tv.test/c.mp4\"}}");
        assertEquals(false, field(arg("RelatedPlayListener", 0), "automatic"));
    }

    @Test
    public void anErrorTakesItsPendingExceptionToOnException() throws Exception {
        Exception e = new IllegalStateException("decoder");
        // The exception waiting under id 7 goes to the exception listener with the error event and
        // is removed, so a second error with id 7 finds none and gives a null error.
        bridge.pendingExceptions.put(7, e);
        page("onError", "{\"message\":\"Cannot play\",\"exceptionIdentifier\":7}");
        assertEquals("Cannot play", arg("ErrorListener", 0));
        ErrorInfo info = (ErrorInfo) arg("ExceptionListener", 0);
        assertSame(e, field(info, "error"));
        assertTrue(bridge.pendingExceptions.isEmpty());
        page("onError", "{\"message\":\"Again\",\"exceptionIdentifier\":7}");
        assertNull(field(arg("ExceptionListener", 0), "error"));
        page("onSetupError", "{\"message\":\"no key\"}");
        assertEquals("no key", arg("SetupErrorListener", 0));
    }

    @Test
    public void malformedOrIncompleteJsonIsDropped() throws Exception {
        // Each entry is invalid or incomplete for its event, such as a number that does not parse,
        // a value of the wrong type or a required key left out; none may reach a listener.
        String[][] bad = {{"onPlay", "{oldstate"}, {"onPause", "{}"}, {"onTime", "{\"position\":\"x\",\"duration\":\"1\"}"},
                {"onSeek", "[1]"}, {"onFullscreen", "{\"fullscreen\":\"yes\"}"}, {"onLevelsChanged", "nope"},
                {"onAudioTrackChanged", "{}"}, {"onCaptionsChanged", "{\"tracks\":[]}"}, {"onPlaylistItem", "{\"index\":0}"},
                {"onError", "{\"exceptionIdentifier\":1}"}, {"onSetupError", ""}, {"onVisualQuality", "{\"mode\":\"auto\",\"reason\":\"x\"}"},
                {"onMeta", "{\"meta\":1}"}, {"onAdError", "{\"message\":\"m\"}"}, {"onFirstFrame", "{\"loadTime\":\"soon\"}"},
                {"onAdTime", "{\"tag\":\"t\",\"position\":\"\",\"duration\":\"30\"}"}};
        for (String[] call : bad) {
            page(call[0], call[1]);
        }
        // An empty map shows no listener was called for any of them.
        assertEquals(new HashMap<>(), calls);
        // An empty position in a buffer change is not dropped: the listener is still called, with
        // a null first argument.
        page("onBufferChange", "{\"bufferPercent\":5,\"position\":\"\",\"duration\":\"3\"}");
        assertNull(arg("BufferChangeListener", 0));
    }

    @Test
    public void anAdLinkThatNoAppOpensIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes starting an activity that nothing resolves throw, so the
        // call completing shows the unopened link causes no error.
        shadowOf(activity.getApplication()).checkActivities(true);
        new ClickThroughHandler(activity).onText("http://ads.test/landing");
    }
}
