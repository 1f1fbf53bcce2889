package com.zenlavex.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.zenlavex.config.PlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PlayerState and VolumeController as WebPlayerFactory registers them, fed by the page's events. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateTest {

    private final PlayerEventBridge bridge = new PlayerEventBridge(new Handler(Looper.getMainLooper()));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerStateFollowsThePage() {
        PlayerState state = new PlayerState(bridge, new PlayerConfig.Builder().withControls(false).build());
        assertEquals(PlaybackState.IDLE, state.state);
        assertFalse(state.controls);

        bridge.onBuffer("{\"oldstate\":\"idle\"}");
        idle();
        assertEquals(PlaybackState.BUFFERING, state.state);
        bridge.onPlay("{\"oldstate\":\"buffering\"}");
        idle();
        assertEquals(PlaybackState.PLAYING, state.state);
        bridge.onPause("{\"oldstate\":\"playing\"}");
        idle();
        assertEquals(PlaybackState.PAUSED, state.state);
        bridge.onIdle("{\"oldstate\":\"paused\"}");
        idle();
        assertEquals(PlaybackState.IDLE, state.state);
        // A replay after the end: the page reports the old state "complete".
        bridge.onPlay("{\"oldstate\":\"complete\"}");
        idle();
        assertEquals(PlaybackState.PLAYING, state.state);

        bridge.onTime("{\"position\":\"3.5\",\"duration\":\"90\"}");
        bridge.onPlaylist("{\"playlist\":[{\"file\":\"http://tv.test/a.m3u8\"},{\"file\":\"http://tv.test/b.m3u8\"}]}");
        bridge.onPlaylistItem("{\"index\":1,\"item\":{\"file\":\"http://tv.test/b.m3u8\"}}");
        bridge.onLevels("{\"levels\":[{\"label\":\"Auto\"},{\"label\":\"480p\",\"height\":480}]}");
        bridge.onLevelsChanged("{\"currentQuality\":1}");
        bridge.onVisualQuality("{\"mode\":\"auto\",\"reason\":\"auto\",\"label\":{\"label\":\"480p\"}}");
        bridge.onAudioTracks("{\"tracks\":[{\"name\":\"English\"}]}");
        bridge.onAudioTrackChanged("{\"currentTrack\":0}");
        bridge.onCaptionsList("{\"tracks\":[{\"file\":\"en.vtt\"},{\"file\":\"sq.vtt\"}]}");
        bridge.onCaptionsChanged("{\"track\":1,\"tracks\":[{\"file\":\"sq.vtt\"}]}");
        bridge.onFullscreen("{\"fullscreen\":true}");
        bridge.onMute("{\"mute\":true}");
        idle();
        assertEquals(3500L, state.position);
        assertEquals(90000L, state.duration);
        assertEquals(2, state.playlist.size());
        assertEquals(1, state.playlistIndex);
        assertEquals("http://tv.test/b.m3u8", state.playlistItem.getFile());
        assertEquals(2, state.qualityLevels.size());
        assertEquals(1, state.currentQuality);
        assertNotNull(state.visualQuality);
        assertEquals(1, state.audioTracks.size());
        assertEquals(0, state.currentAudioTrack);
        assertEquals(1, state.currentCaptions);
        assertEquals(1, state.textTracks.size());
        assertTrue(state.fullscreen);
        assertTrue(state.muted);

        // The ad's clock takes over position and duration while an ad plays.
        bridge.onAdTime("{\"tag\":\"t\",\"position\":\"2\",\"duration\":\"15\"}");
        idle();
        assertEquals(2000L, state.position);
        assertEquals(15000L, state.duration);
    }

    @Test
    public void volumeKeysGoToTheMusicStreamFromBeforePlayToPauseOrComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new VolumeController(activity, bridge);
        new VolumeController(RuntimeEnvironment.getApplication(), bridge);

        bridge.onBeforePlay("{}");
        idle();
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        bridge.onComplete("{}");
        idle();
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.getVolumeControlStream());
        bridge.onBeforePlay("{}");
        idle();
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        bridge.onPause("{\"oldstate\":\"playing\"}");
        idle();
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.getVolumeControlStream());
    }
}
