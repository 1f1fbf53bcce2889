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
     * This receives only oldState. The state entered is not passed.
     */
    interface BufferListener {
        void onStateExit(PlaybackState oldState);
    }

    /**
     * This receives only newState. The previous state is not passed.
     */
    interface PauseListener {
        void onStateReached(PlaybackState newState);
    }

    interface PlayListener {
        void onStateLeave(PlaybackState oldState);
    }

    interface IdleListener {
        void onStateEnter(PlaybackState newState);
    }

    interface CompleteListener {
        void onResume();
    }

    interface TimeListener {
        void onPosition(long time1, long time2);
    }

    interface SetupErrorListener {
        void onUrl(String message);
    }

    /**
     * Deprecated. ExceptionListener delivers an ErrorInfo that keeps the original exception with
     * its message.
     */
    @Deprecated
    interface ErrorListener {
        @Deprecated
        void onWarning(String url);
    }
    interface ExceptionListener {
        void onErrorEvent(ErrorInfo errorInfo);
    }

    interface DisplayClickListener {
        void onClick();
    }

    interface SeekListener {
        void onSize(int size, int size2);
    }

    interface SeekedListener {
        void onStart();
    }

    interface FullscreenListener {
        void onToggle(boolean state);
    }

    @Deprecated
    interface LevelsChangedListener {
        @Deprecated
        void onProgressTick(int time);
    }

    interface QualityListener {
        void onTime(int time);
    }

    /**
     * Deprecated. LevelsListener takes the same List<QualityLevel> argument under a non-deprecated
     * type.
     */
    @Deprecated
    interface LegacyLevelsListener {
        @Deprecated
        void onLegacyAdList(List<QualityLevel> adList);
    }

    interface LevelsListener {
        void onAdList(List<QualityLevel> adList);
    }

    interface TrackGroupListener {
        void onViewability(QualitySelection listNew);
    }

    @Deprecated
    interface AudioListener {
        @Deprecated
        void onSkip(int time);
    }


    interface AudioTrackChangedListener {
        void onVolume(int volume);
    }

    interface AudioTracksListener {
        void onCompanions(List<AudioTrackParser> tracks);
    }

    /**
     * Deprecated. CaptionsChangedListener has the identical (int, List<CaptionParser>) signature,
     * so implementations move across unchanged.
     */
    @Deprecated
    interface LegacyCaptionsListener {
        @Deprecated
        void onLegacyMediaList(int index, List<CaptionParser> tracks);
    }

    interface CaptionsListListener {
        void onMediaFiles(List<CaptionParser> list);
    }

    interface CaptionsChangedListener {
        void onMediaList(int index, List<CaptionParser> tracks);
    }

    interface MetaListener {
        void onMediaError(MediaMeta meta);
    }

    interface PlaylistListener {
        void onItems(List<PlaylistItem> list);
    }

    interface CuesListener {
        void onIndexedItem(int index, PlaylistItem piNew);
    }

    interface PlaylistCompleteListener {
        void onPause();
    }

    interface DrmListener {
        void onMute(boolean mute);
    }

    interface FirstFrameListener{
        void onPercent(int percent);
    }

            /**
             * EventParser.parseItems, parseMethodEvent and parseItemEvent build the info objects
             * for these three listeners.
             */
            interface RelatedOpenListener{
                void onItemsEvent(RelatedOpenInfo openInfo);
            }

            interface RelatedCloseListener{
                void onMethodEvent(RelatedCloseInfo closeInfo);
            }

            interface RelatedPlayListener{
                void onItemEvent(RelatedPlayInfo playInfo);
            }

    /**
     * EventParser.parseBufferEvent builds BufferChangeInfo and requires bufferPercent, position
     * and duration.
     */
    interface BufferChangeListener {
        void onBuffer(BufferChangeInfo info);
    }

    /**
     * ControlsInfo exists only when the event carried a boolean "controls" value.
     */
    interface ControlsListener{
        void onControls(ControlsInfo info);
    }


}
