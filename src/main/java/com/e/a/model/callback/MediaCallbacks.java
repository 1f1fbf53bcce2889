/*
 * Groups the single-method listener interfaces for playback, timing, quality, audio, captions,
 * playlist and related-content events, so a class implements only the callbacks it wants. Most
 * pass raw values such as states, times, indexes or lists. ErrorInfo, ControlsInfo,
 * BufferChangeInfo and the three Related info types wrap their data in objects, and all but
 * ErrorInfo are built by EventParser from event JSON. Four deprecated interfaces have a
 * non-deprecated twin that declares an identical method.
 */
package com.e.a.model.callback;

import com.e.a.l.quality.QualitySelection;
import com.e.a.l.quality.QualityLevel;
import com.e.a.model.BufferChangeInfo;
import com.e.a.model.ControlsInfo;
import com.e.a.model.ErrorInfo;
import com.e.a.model.RelatedCloseInfo;
import com.e.a.model.RelatedOpenInfo;
import com.e.a.model.RelatedPlayInfo;
import com.e.hls.text.CaptionParser;
import com.e.hls.track.AudioTrackParser;
import com.e.metadata.MediaMeta;
import com.player.core.media.playlist.PlaylistItem;
import com.zenlavex.sdk.player.PlaybackState;

import java.util.List;

/**
 * 集中管理媒体回调接口
 */
public interface MediaCallbacks {

    /**
     * Receives the prior state only, as PauseListener, PlayListener and IdleListener do.
     */
    interface BufferListener {
        void onBuffer(PlaybackState oldState);
    }

    /**
     * This receives only oldState, the state before the pause. The state entered is not passed.
     */
    interface PauseListener {
        void onPause(PlaybackState oldState);
    }

    interface PlayListener {
        void onPlay(PlaybackState oldState);
    }

    interface IdleListener {
        void onIdle(PlaybackState oldState);
    }

    interface CompleteListener {
        void onComplete();
    }

    /**
     * position and duration are longs here, whereas SeekListener reports its values as ints.
     */
    interface TimeListener {
        void onTime(long position, long duration);
    }

    interface SetupErrorListener {
        void onSetupError(String message);
    }

    @Deprecated
    interface ErrorListener {
        @Deprecated
        void onError(String message);
    }
    /**
     * Receives message and exception together in ErrorInfo, whereas the deprecated ErrorListener
     * gets the message alone.
     */
    interface ExceptionListener {
        void onException(ErrorInfo errorInfo);
    }

    interface DisplayClickListener {
        void onDisplayClick();
    }

    /**
     * Both values are ints, so they cannot carry positions beyond the int range that
     * TimeListener's longs allow.
     */
    interface SeekListener {
        void onSeek(int position, int offset);
    }

    interface SeekedListener {
        void onSeeked();
    }

    interface FullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    /**
     * QualityListener declares this same method, so a class implementing both interfaces satisfies
     * them with a single body.
     */
    @Deprecated
    interface LevelsChangedListener {
        @Deprecated
        void onLevelsChanged(int currentQuality);
    }

    interface QualityListener {
        void onLevelsChanged(int currentQuality);
    }

    /**
     * Same method as LevelsListener, so one implementation serves both.
     */
    @Deprecated
    interface LegacyLevelsListener {
        @Deprecated
        void onLevels(List<QualityLevel> levels);
    }

    interface LevelsListener {
        void onLevels(List<QualityLevel> levels);
    }

    interface TrackGroupListener {
        void onVisualQuality(QualitySelection visualQuality);
    }

    /**
     * AudioTrackChangedListener declares the identical method, so one body serves both.
     */
    @Deprecated
    interface AudioListener {
        @Deprecated
        void onAudioTrackChanged(int currentTrack);
    }


    interface AudioTrackChangedListener {
        void onAudioTrackChanged(int currentTrack);
    }

    interface AudioTracksListener {
        void onAudioTracks(List<AudioTrackParser> tracks);
    }

    /**
     * CaptionsChangedListener has the identical signature, so one body serves both.
     */
    @Deprecated
    interface LegacyCaptionsListener {
        @Deprecated
        void onCaptionsChanged(int index, List<CaptionParser> tracks);
    }

    interface CaptionsListListener {
        void onCaptionsList(List<CaptionParser> list);
    }

    interface CaptionsChangedListener {
        void onCaptionsChanged(int index, List<CaptionParser> tracks);
    }

    interface MetaListener {
        void onMeta(MediaMeta meta);
    }

    interface PlaylistListener {
        void onPlaylist(List<PlaylistItem> list);
    }

    interface CuesListener {
        void onPlaylistItem(int index, PlaylistItem item);
    }

    interface PlaylistCompleteListener {
        void onPlaylistComplete();
    }

    interface DrmListener {
        void onMute(boolean mute);
    }

    interface FirstFrameListener{
        void onFirstFrame(int loadTime);
    }

            /**
             * EventParser.parseRelatedOpen, parseRelatedClose and parseRelatedPlay build the info objects
             * for these three listeners.
             */
            interface RelatedOpenListener{
                void onRelatedOpen(RelatedOpenInfo openInfo);
            }

            interface RelatedCloseListener{
                void onRelatedClose(RelatedCloseInfo closeInfo);
            }

            /**
             * The automatic flag in RelatedPlayInfo is false only when the event's method was
             * exactly "manual".
             */
            interface RelatedPlayListener{
                void onRelatedPlay(RelatedPlayInfo playInfo);
            }

    /**
     * EventParser.parseBufferChange builds BufferChangeInfo and requires bufferPercent, position
     * and duration.
     */
    interface BufferChangeListener {
        /**
         * parseBufferChange reads position before duration, the reverse of parseAdTime's order.
         */
        void onBufferChange(BufferChangeInfo info);
    }

    /**
     * parseControls returns null instead of a ControlsInfo when "controls" is missing or not a
     * boolean.
     */
    interface ControlsListener{
        void onControls(ControlsInfo info);
    }


}
