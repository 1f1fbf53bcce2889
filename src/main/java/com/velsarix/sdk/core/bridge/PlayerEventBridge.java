/*
 * Receives player events from a WebView page as JSON strings through methods annotated with
 * @JavascriptInterface, reads the needed fields on the calling thread, and forwards the results to
 * typed listener sets by posting a Runnable to the Handler given at construction. WebView calls
 * such methods on a thread of its own, so listeners never run there; they run on the Handler's
 * thread, in the order the events were posted. Many ad events are delivered twice for one payload.
 * The first delivery carries fields read here, such as tag, position or state, and the second
 * carries an info object built by EventParser from the same raw string, posted after the first. A
 * JSONException while reading fields is printed and skips only the field-based delivery, and the
 * info delivery still follows. onError links a reported message back to a Java exception through
 * pendingExceptions, using an identifier carried in the payload.
 */
package com.velsarix.sdk.core.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.zenlavex.sdk.player.PlaybackState;
import com.e.a.model.AdClickInfo;
import com.e.a.model.AdCompanionsInfo;
import com.e.a.model.AdCompleteInfo;
import com.e.a.model.AdImpressionInfo;
import com.e.a.model.AdPauseInfo;
import com.e.a.model.AdPlayInfo;
import com.e.a.model.AdRequestInfo;
import com.e.a.model.AdSkipInfo;
import com.e.a.model.AdTimeInfo;
import com.e.a.model.BufferChangeInfo;
import com.e.a.model.ControlsInfo;
import com.e.a.model.ErrorInfo;
import com.e.a.model.RelatedCloseInfo;
import com.e.a.model.RelatedOpenInfo;
import com.e.a.model.RelatedPlayInfo;
import com.e.a.model.callback.AdCallbacks.*;
import com.e.a.model.callback.MediaCallbacks.*;
import com.e.metadata.MediaMeta;
import com.player.core.media.playlist.PlaylistItem;
import com.e.a.l.quality.QualityLevel;
import com.e.a.l.quality.QualitySelection;
import com.e.a.util.JsonUtils;
import com.e.a.util.MediaRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one listener set per event kind. Every dispatch reads its set inside the posted Runnable,
 * so the set's contents at run time decide who is called, not the contents at post time.
 */
final public class PlayerEventBridge {
    /**
     * Each set is read by one dispatching method. The loops skip null elements, which
     * CopyOnWriteArraySet accepts, and a listener added twice is stored once, so it is called once
     * per event.
     */
    public Set<SetupErrorListener> setupErrorListeners;
    public Set<PlaylistListener> playlistListeners;
    /**
     * Package-private, unlike most sets here. Code outside the package reaches it only through
     * addPlaylistItemListener and removePlaylistItemListener, and onPlaylistItem feeds it an index
     * with a PlaylistItem.
     */
    Set<CuesListener> playlistItemListeners;
    public Set<PlayListener> playListeners;
    public Set<PauseListener> pauseListeners;
    public Set<BufferListener> bufferListeners;
    public Set<IdleListener> idleListeners;
    public Set<ErrorListener> errorListeners;
    public Set<ExceptionListener> exceptionListeners;
    public Set<SeekListener> seekListeners;
    public Set<TimeListener> timeListeners;
    /**
     * Package-private and filled through addFullscreenListener. onFullscreen is the only method
     * that reads it.
     */
    Set<FullscreenListener> fullscreenListeners;
    public Set<LegacyLevelsListener> legacyLevelsListeners;
    public Set<LevelsChangedListener> levelsChangedListeners;
    public Set<LevelsListener> levelsListeners;
    public Set<QualityListener> qualityListeners;
    public Set<TrackGroupListener> visualQualityListeners;
    public Set<AudioTracksListener> audioTracksListeners;
    public Set<AudioListener> legacyAudioTrackListeners;
    public Set<AudioTrackChangedListener> audioTrackChangedListeners;
    /**
     * Typed DrmListener but fed only by onMute, which passes the boolean "mute" flag to
     * listener.onMute.
     */
    public Set<DrmListener> muteListeners;
    public Set<CaptionsListListener> captionsListListeners;
    public Set<LegacyCaptionsListener> legacyCaptionsListeners;
    public Set<CaptionsChangedListener> captionsChangedListeners;
    public Set<AdClickListener> adClickListeners;
    /**
     * Like playlistItemListeners, these three ad sets are package-private and have both add and
     * remove methods on this class.
     */
    Set<AdCompleteListener> adCompleteListeners;
    Set<AdSkippedListener> adSkippedListeners;
    Set<AdErrorListener> adErrorListeners;
    public Set<AdImpressionListener> adImpressionListeners;
    public Set<AdTimeListener> adTimeListeners;
    public Set<AdPauseListener> adPauseListeners;
    public Set<AdPlayListener> adPlayListeners;
    public Set<MetaListener> metaListeners;
    public Set<PlaylistCompleteListener> playlistCompleteListeners;
    public Set<CompleteListener> completeListeners;
    public Set<BeforePlayListener> beforePlayListeners;
    public Set<BeforeCompleteListener> beforeCompleteListeners;
    public Set<FirstFrameListener> firstFrameListeners;
    public Set<SeekedListener> seekedListeners;
    public Set<DisplayClickListener> displayClickListeners;
    public Set<AdRequestListener> adRequestListeners;
    public Set<AdStartedListener> adStartedListeners;
    public Set<RelatedOpenListener> relatedOpenListeners;
    public Set<RelatedCloseListener> relatedCloseListeners;
    public Set<RelatedPlayListener> relatedPlayListeners;
    /**
     * The Info sets receive the EventParser objects for the same ad events whose field-based sets
     * appear above. For a single payload the field-based listeners are posted first and the Info
     * listeners second.
     */
    public Set<AdClickInfoListener> adClickInfoListeners;
    public Set<AdImpressionInfoListener> adImpressionInfoListeners;
    public Set<AdCompleteInfoListener> adCompleteInfoListeners;
    public Set<AdSkipInfoListener> adSkipInfoListeners;
    public Set<AdRequestInfoListener> adRequestInfoListeners;
    public Set<AdTimeInfoListener> adTimeInfoListeners;
    public Set<AdPauseInfoListener> adPauseInfoListeners;
    public Set<AdPlayInfoListener> adPlayInfoListeners;
    public Set<ControlsListener> controlsListeners;
    public Set<BufferChangeListener> bufferChangeListeners;
    public Set<AdCompanionsListener> adCompanionsListeners;

    /**
     * Every listener call goes through this Handler, so dispatch order equals the post order on
     * its queue. Two events arriving in sequence on the bridge thread reach listeners in that same
     * sequence.
     */
    private Handler handler;
    public int exceptionCounter = 0;
    // Exceptions kept by identifier until the web player reports them through onError.
    public Map<Integer, Exception> pendingExceptions = new HashMap();

    /**
     * Creates every listener set empty and keeps the Handler that all later dispatches post to.
     * Nothing is posted during construction.
     */
    public PlayerEventBridge(Handler handler) {
        // CopyOnWriteArraySet copies its backing array on each add or remove, but an iterator
        // walks a fixed snapshot. So a listener removed while a dispatch runs still gets that
        // event, and one added during it waits for the next event.
        this.setupErrorListeners = new CopyOnWriteArraySet();
        this.playlistListeners = new CopyOnWriteArraySet();
        this.playlistItemListeners = new CopyOnWriteArraySet();
        this.playListeners = new CopyOnWriteArraySet();
        this.pauseListeners = new CopyOnWriteArraySet();
        this.bufferListeners = new CopyOnWriteArraySet();
        this.idleListeners = new CopyOnWriteArraySet();
        this.errorListeners = new CopyOnWriteArraySet();
        this.exceptionListeners = new CopyOnWriteArraySet();
        this.seekListeners = new CopyOnWriteArraySet();
        this.timeListeners = new CopyOnWriteArraySet();
        this.fullscreenListeners = new CopyOnWriteArraySet();
        this.legacyLevelsListeners = new CopyOnWriteArraySet();
        this.levelsChangedListeners = new CopyOnWriteArraySet();
        this.levelsListeners = new CopyOnWriteArraySet();
        this.qualityListeners = new CopyOnWriteArraySet();
        this.visualQualityListeners = new CopyOnWriteArraySet();
        this.audioTracksListeners = new CopyOnWriteArraySet();
        this.legacyAudioTrackListeners = new CopyOnWriteArraySet();
        this.audioTrackChangedListeners = new CopyOnWriteArraySet();
        this.muteListeners = new CopyOnWriteArraySet();
        this.captionsListListeners = new CopyOnWriteArraySet();
        this.legacyCaptionsListeners = new CopyOnWriteArraySet();
        this.captionsChangedListeners = new CopyOnWriteArraySet();
        this.adClickListeners = new CopyOnWriteArraySet();
        this.adCompleteListeners = new CopyOnWriteArraySet();
        this.adSkippedListeners = new CopyOnWriteArraySet();
        this.adErrorListeners = new CopyOnWriteArraySet();
        this.adImpressionListeners = new CopyOnWriteArraySet();
        this.adTimeListeners = new CopyOnWriteArraySet();
        this.adPauseListeners = new CopyOnWriteArraySet();
        this.adPlayListeners = new CopyOnWriteArraySet();
        this.metaListeners = new CopyOnWriteArraySet();
        this.playlistCompleteListeners = new CopyOnWriteArraySet();
        this.completeListeners = new CopyOnWriteArraySet();
        this.beforePlayListeners = new CopyOnWriteArraySet();
        this.beforeCompleteListeners = new CopyOnWriteArraySet();
        this.firstFrameListeners = new CopyOnWriteArraySet();
        this.seekedListeners = new CopyOnWriteArraySet();
        this.displayClickListeners = new CopyOnWriteArraySet();
        this.adRequestListeners = new CopyOnWriteArraySet();
        this.adStartedListeners = new CopyOnWriteArraySet();
        this.relatedOpenListeners = new CopyOnWriteArraySet();
        this.relatedCloseListeners = new CopyOnWriteArraySet();
        this.relatedPlayListeners = new CopyOnWriteArraySet();
        this.adClickInfoListeners = new CopyOnWriteArraySet();
        this.adImpressionInfoListeners = new CopyOnWriteArraySet();
        this.adCompleteInfoListeners = new CopyOnWriteArraySet();
        this.adSkipInfoListeners = new CopyOnWriteArraySet();
        this.adRequestInfoListeners = new CopyOnWriteArraySet();
        this.adTimeInfoListeners = new CopyOnWriteArraySet();
        this.adPauseInfoListeners = new CopyOnWriteArraySet();
        this.adPlayInfoListeners = new CopyOnWriteArraySet();
        this.controlsListeners = new CopyOnWriteArraySet();
        this.bufferChangeListeners = new CopyOnWriteArraySet();
        this.adCompanionsListeners = new CopyOnWriteArraySet();

        this.handler = handler;
    }

    /**
     * Parses a raw payload and reads its state. A malformed string throws JSONException, which
     * onBuffer, onIdle, onPause and onPlay each catch to drop their event.
     */
    private static PlaybackState parseState(String json) throws JSONException {
        return parseState(new JSONObject(json));
    }

    /**
     * Shared by the String overload and by onAdPause and onAdPlay, which already hold a parsed
     * JSONObject and pass it in to avoid parsing twice.
     */
    private static PlaybackState parseState(JSONObject statedata) throws JSONException {
        // Reads "oldstate", not a current state. The value is upper-cased with Locale.US so the
        // result does not shift under locales with special case rules, then matched by exact enum
        // name: "paused" is looked up as "PAUSED". A missing key throws JSONException.
        return PlaybackState.valueOf(statedata.getString("oldstate").toUpperCase(Locale.US));
    }

    /**
     * Registration only stores the listener. Adding an instance that equals one already present
     * leaves the set unchanged.
     */
    public final void addAdCompleteListener(AdCompleteListener listener) {
        this.adCompleteListeners.add(listener);
    }

    public final void addAdErrorListener(AdErrorListener listener) {
        this.adErrorListeners.add(listener);
    }

    public final void addAdSkippedListener(AdSkippedListener listener) {
        this.adSkippedListeners.add(listener);
    }

    public final void addAdTimeListener(AdTimeListener listener) {
        this.adTimeListeners.add(listener);
    }

    public final void addBeforePlayListener(BeforePlayListener listener) {
        this.beforePlayListeners.add(listener);
    }

    /**
     * Deprecated path: these listeners get the same track index as audioTrackChangedListeners,
     * after them, inside the same Runnable of onAudioTrackChanged.
     */
    @Deprecated
    public final void addLegacyAudioTrackListener(AudioListener listener) {
        this.legacyAudioTrackListeners.add(listener);
    }

    /**
     * Deprecated path: onLevels notifies these after levelsListeners, with the same List instance,
     * inside one Runnable.
     */
    @Deprecated
    public final void addLegacyLevelsListener(LegacyLevelsListener listener) {
        this.legacyLevelsListeners.add(listener);
    }

    public final void addTimeListener(TimeListener listener) {
        this.timeListeners.add(listener);
    }

    public final void addVisualQualityListener(TrackGroupListener listener) {
        this.visualQualityListeners.add(listener);
    }

    public final void addAudioTracksListener(AudioTracksListener listener) {
        this.audioTracksListeners.add(listener);
    }

    public final void addBufferListener(BufferListener listener) {
        this.bufferListeners.add(listener);
    }

    /**
     * Deprecated path: onCaptionsChanged notifies these after captionsChangedListeners, with the
     * same index and track list.
     */
    @Deprecated
    public final void addLegacyCaptionsListener(LegacyCaptionsListener listener) {
        this.legacyCaptionsListeners.add(listener);
    }

    public final void addCaptionsListListener(CaptionsListListener listener) {
        this.captionsListListeners.add(listener);
    }

    public final void addCompleteListener(CompleteListener listener) {
        this.completeListeners.add(listener);
    }

    public final void addDisplayClickListener(DisplayClickListener listener) {
        this.displayClickListeners.add(listener);
    }

    public final void addFullscreenListener(FullscreenListener listener) {
        this.fullscreenListeners.add(listener);
    }

    public final void addIdleListener(IdleListener listener) {
        this.idleListeners.add(listener);
    }

    /**
     * Takes a DrmListener. Its onMute receives the boolean from the "mute" field of each onMute
     * payload.
     */
    public final void addMuteListener(DrmListener listener) {
        this.muteListeners.add(listener);
    }

    public final void addPauseListener(PauseListener listener) {
        this.pauseListeners.add(listener);
    }

    public final void addPlayListener(PlayListener listener) {
        this.playListeners.add(listener);
    }

    /**
     * The CuesListener receives onPlaylistItem(index, item) once onPlaylistItem has read both
     * fields and stripped the item's intercept prefix.
     */
    public final void addPlaylistItemListener(CuesListener listener) {
        this.playlistItemListeners.add(listener);
    }

    public final void addPlaylistListener(PlaylistListener listener) {
        this.playlistListeners.add(listener);
    }

    /**
     * Deprecated. onLevelsChanged calls these after qualityListeners, passing the same
     * currentQuality.
     */
    @Deprecated
    public final void addLevelsChangedListener(LevelsChangedListener listener) {
        this.levelsChangedListeners.add(listener);
    }

    /**
     * Public entry for metadata. onMeta calls it after parsing, and other code may pass an already
     * built MediaMeta. It only posts, so delivery is deferred to a later turn of the Handler's
     * queue even when the caller is already on that thread.
     */
    public final void dispatchMeta(MediaMeta meta) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // iterator() is called when the Runnable runs, not when it is posted, so a
                // listener registered between the post and the run is included.
                Iterator iterator = PlayerEventBridge.this.metaListeners.iterator();

                while(iterator.hasNext()) {
                    MetaListener listener = (MetaListener)iterator.next();
                    // Skips a null element rather than letting one null registration stop delivery
                    // to the rest of the set.
                    if (listener != null) {
                        listener.onMeta(meta);
                    }
                }

            }
        });
    }

    /**
     * Posts two Runnables in order: message-only ErrorListeners first, then ExceptionListeners
     * with an ErrorInfo holding both the message and the exception. The exception may be null,
     * because onError passes null when no identifier is given or none matches, and the ErrorInfo
     * is still delivered then.
     */
    public final void dispatchError(String message, Exception e) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.errorListeners.iterator();

                while(iterator.hasNext()) {
                    ErrorListener listener = (ErrorListener)iterator.next();
                    if (listener != null) {
                        listener.onError(message);
                    }
                }

            }
        });
        // Built on the calling thread between the two posts. The first Runnable may already be
        // running on the Handler thread, but the second is queued behind it, so exception
        // listeners always follow the message listeners for one error.
        final ErrorInfo errorInfo = new ErrorInfo(message, e);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.exceptionListeners.iterator();

                while(iterator.hasNext()) {
                    ExceptionListener listener = (ExceptionListener)iterator.next();
                    if (listener != null) {
                        listener.onException(errorInfo);
                    }
                }

            }
        });
    }

    /**
     * Returns true only when the listener was present. A dispatch already iterating its snapshot
     * still reaches the removed listener for that event.
     */
    public final boolean removeAdCompleteListener(AdCompleteListener listener) {
        return this.adCompleteListeners.remove(listener);
    }

    public final boolean removeAdErrorListener(AdErrorListener listener) {
        return this.adErrorListeners.remove(listener);
    }

    public final boolean removeAdSkippedListener(AdSkippedListener listener) {
        return this.adSkippedListeners.remove(listener);
    }

    public final boolean removePlaylistItemListener(CuesListener listener) {
        return this.playlistItemListeners.remove(listener);
    }

    /**
     * Needs "tag". If it is missing, only AdClickListeners are skipped: the raw string still goes
     * to EventParser.parseAdClick, and AdClickInfoListeners are still posted.
     */
    @JavascriptInterface
    public final void onAdClick(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adClickListeners.iterator();

                    while(iterator.hasNext()) {
                        AdClickListener listener = (AdClickListener)iterator.next();
                        if (listener != null) {
                            listener.onAdClick(tag);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            // The failure is only printed. Nothing is forwarded to errorListeners or
            // exceptionListeners.
            e.printStackTrace();
        }

        // Parsed after the first post, from the same raw string. parseAdClick declares no checked
        // exception, since no handler surrounds it, and whatever it returns is handed to the
        // listeners as is.
        final AdClickInfo clickInfo = com.e.a.model.parser.EventParser.parseAdClick(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adClickInfoListeners.iterator();

                while(iterator.hasNext()) {
                    AdClickInfoListener listener = (AdClickInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdClick(clickInfo);
                    }
                }

            }
        });

    }

    /**
     * Has only the info delivery and no field-based listeners. parseAdCompanions runs without a
     * try block, so it declares no checked exception.
     */
    @JavascriptInterface
    public final void onAdCompanions(String json) {
        final AdCompanionsInfo companionsInfo = com.e.a.model.parser.EventParser.parseAdCompanions(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adCompanionsListeners.iterator();

                while(iterator.hasNext()) {
                    AdCompanionsListener listener = (AdCompanionsListener)iterator.next();
                    if (listener != null) {
                        listener.onAdCompanions(companionsInfo);
                    }
                }

            }
        });
    }

    /**
     * Same two-step shape as onAdClick: "tag" feeds AdCompleteListeners, then
     * AdCompleteInfoListeners get the parsed AdCompleteInfo, whether or not "tag" was present.
     */
    @JavascriptInterface
    public final void onAdComplete(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adCompleteListeners.iterator();

                    while(iterator.hasNext()) {
                        AdCompleteListener listener = (AdCompleteListener)iterator.next();
                        if (listener != null) {
                            listener.onAdComplete(tag);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdCompleteInfo completeInfo = com.e.a.model.parser.EventParser.parseAdComplete(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adCompleteInfoListeners.iterator();

                while(iterator.hasNext()) {
                    AdCompleteInfoListener listener = (AdCompleteInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdComplete(completeInfo);
                    }
                }

            }
        });
    }

    /**
     * Has field-based listeners only, with no Info counterpart. "tag" is required and "message" is
     * optional: {"tag":"t1"} reaches listeners as onAdError("t1", "unknown").
     */
    @JavascriptInterface
    public final void onAdError(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            String message = statedata.optString("message", "unknown");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adErrorListeners.iterator();
                    while(iterator.hasNext()) {
                        AdErrorListener listener = (AdErrorListener)iterator.next();
                        if (listener != null) {
                            listener.onAdError(tag, message);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "tag", "creativetype" and "adposition" are all required for the field-based delivery. A
     * payload lacking any one of them, for example no "adposition", skips AdImpressionListeners
     * but still posts the AdImpressionInfo.
     */
    @JavascriptInterface
    public final void onAdImpression(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            String creativeType = statedata.getString("creativetype");
            String adPosition = statedata.getString("adposition");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adImpressionListeners.iterator();

                    while(iterator.hasNext()) {
                        AdImpressionListener listener = (AdImpressionListener)iterator.next();
                        if (listener != null) {
                            listener.onAdImpression(tag, creativeType, adPosition);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdImpressionInfo impressionInfo = com.e.a.model.parser.EventParser.parseAdImpression(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adImpressionInfoListeners.iterator();

                while(iterator.hasNext()) {
                    AdImpressionInfoListener listener = (AdImpressionInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdImpression(impressionInfo);
                    }
                }

            }
        });
    }

    /**
     * Field-based listeners get the tag together with the PlaybackState read from "oldstate". A
     * missing or malformed "oldstate" drops that delivery only.
     */
    @JavascriptInterface
    public final void onAdPause(String json) {
        try {
            JSONObject stateData = new JSONObject(json);
            String tag = stateData.getString("tag");
            // Reuses the JSONObject already parsed above instead of parsing the string again
            // through the String overload.
            final PlaybackState state = PlayerEventBridge.parseState(stateData);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adPauseListeners.iterator();

                    while(iterator.hasNext()) {
                        AdPauseListener listener = (AdPauseListener)iterator.next();
                        if (listener != null) {
                            listener.onAdPause(tag, state);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdPauseInfo pauseInfo = com.e.a.model.parser.EventParser.parseAdPause(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adPauseInfoListeners.iterator();

                while(iterator.hasNext()) {
                    AdPauseInfoListener listener = (AdPauseInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdPause(pauseInfo);
                    }
                }

            }
        });
    }

    /**
     * Mirrors onAdPause: "tag" plus the "oldstate" value go to AdPlayListeners, then the
     * AdPlayInfo from parseAdPlay goes to AdPlayInfoListeners.
     */
    @JavascriptInterface
    public final void onAdPlay(String json) {
        try {
            JSONObject stateData = new JSONObject(json);
            String tag = stateData.getString("tag");
            final PlaybackState state = PlayerEventBridge.parseState(stateData);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adPlayListeners.iterator();

                    while(iterator.hasNext()) {
                        AdPlayListener listener = (AdPlayListener)iterator.next();
                        if (listener != null) {
                            listener.onAdPlay(tag, state);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdPlayInfo playInfo = com.e.a.model.parser.EventParser.parseAdPlay(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adPlayInfoListeners.iterator();

                while(iterator.hasNext()) {
                    AdPlayInfoListener listener = (AdPlayInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdPlay(playInfo);
                    }
                }

            }
        });
    }

    /**
     * Both "tag" and "adposition" are needed for AdRequestListeners. The AdRequestInfo delivery
     * that follows reads the raw string on its own.
     */
    @JavascriptInterface
    public final void onAdRequest(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            String adPosition = statedata.getString("adposition");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adRequestListeners.iterator();

                    while(iterator.hasNext()) {
                        AdRequestListener listener = (AdRequestListener)iterator.next();
                        if (listener != null) {
                            listener.onAdRequest(tag, adPosition);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdRequestInfo requestInfo = com.e.a.model.parser.EventParser.parseAdRequest(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adRequestInfoListeners.iterator();

                while(iterator.hasNext()) {
                    AdRequestInfoListener listener = (AdRequestInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdRequest(requestInfo);
                    }
                }

            }
        });
    }

    /**
     * "tag" alone feeds AdSkippedListeners. The AdSkipInfo delivery runs after the try block
     * either way.
     */
    @JavascriptInterface
    public final void onAdSkipped(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adSkippedListeners.iterator();

                    while(iterator.hasNext()) {
                        AdSkippedListener listener = (AdSkippedListener)iterator.next();
                        if (listener != null) {
                            listener.onAdSkipped(tag);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AdSkipInfo skipInfo = com.e.a.model.parser.EventParser.parseAdSkip(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adSkipInfoListeners.iterator();

                while(iterator.hasNext()) {
                    AdSkipInfoListener listener = (AdSkipInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdSkipped(skipInfo);
                    }
                }

            }
        });

    }

    /**
     * Has field-based listeners only, with no Info delivery. Both "tag" and "creativetype" must be
     * present or the event is dropped.
     */
    @JavascriptInterface
    public final void onAdStarted(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            String creativetype = statedata.getString("creativetype");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adStartedListeners.iterator();

                    while(iterator.hasNext()) {
                        AdStartedListener listener = (AdStartedListener)iterator.next();
                        if (listener != null) {
                            listener.onAdStarted(tag, creativetype);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has three outcomes. If all fields parse, both deliveries happen. If a JSONException occurs,
     * only the AdTimeInfo delivery happens. If a NumberFormatException occurs, neither happens,
     * because that handler returns before the info step.
     */
    @JavascriptInterface
    public final void onAdTime(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String tag = statedata.getString("tag");
            // Position and duration arrive as strings and are converted by JsonUtils.toMillis.
            // A NumberFormatException it throws drops the event.
            long pos = JsonUtils.toMillis(statedata.getString("position"));
            long duration = JsonUtils.toMillis(statedata.getString("duration"));
            // Optional. A missing or non-numeric "sequence" gives -1, so a payload with only
            // "tag", "position" and "duration" reaches listeners with sequence -1.
            int sequence = statedata.optInt("sequence", -1);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.adTimeListeners.iterator();

                    while(iterator.hasNext()) {
                        AdTimeListener listener = (AdTimeListener)iterator.next();
                        if (listener != null) {
                            listener.onAdTime(tag, pos, duration, sequence);
                        }
                    }

                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // This return is what makes a bad number suppress the AdTimeInfo delivery too. The
            // JSONException path below falls through to it instead.
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after success or after a JSONException. parseAdTime re-reads the raw string on
        // its own terms.
        final AdTimeInfo timeInfo = com.e.a.model.parser.EventParser.parseAdTime(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.adTimeInfoListeners.iterator();
                while(iterator.hasNext()) {
                    AdTimeInfoListener listener = (AdTimeInfoListener)iterator.next();
                    if (listener != null) {
                        listener.onAdTime(timeInfo);
                    }
                }
            }
        });
    }

    /**
     * "currentTrack" is required. Its int value goes to both listener groups from one Runnable, so
     * neither group can run between the other's calls.
     */
    @JavascriptInterface
    public final void onAudioTrackChanged(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final int currentTrack = statedata.getInt("currentTrack");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.audioTrackChangedListeners.iterator();

                    while(iterator.hasNext()) {
                        AudioTrackChangedListener listener = (AudioTrackChangedListener)iterator.next();
                        if (listener != null) {
                            listener.onAudioTrackChanged(currentTrack);
                        }
                    }

                    // The same iterator variable is reused for the legacy set. Its snapshot is
                    // also taken at run time.
                    iterator = PlayerEventBridge.this.legacyAudioTrackListeners.iterator();

                    while(iterator.hasNext()) {
                        AudioListener listener = (AudioListener)iterator.next();
                        if (listener != null) {
                            listener.onAudioTrackChanged(currentTrack);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * AudioTrackParser.parseTracks reads the whole parsed object. The same List instance is passed
     * to every listener, so any change one listener makes to it is seen by the listeners after it.
     */
    @JavascriptInterface
    public final void onAudioTracks(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final List tracks = com.e.hls.track.AudioTrackParser.parseTracks(statedata);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.audioTracksListeners.iterator();

                    while(iterator.hasNext()) {
                        AudioTracksListener listener = (AudioTracksListener)iterator.next();
                        if (listener != null) {
                            listener.onAudioTracks(tracks);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The payload is ignored and never parsed, so even a malformed string still notifies
     * beforeCompleteListeners.
     */
    @JavascriptInterface
    public final void onBeforeComplete(String json) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.beforeCompleteListeners.iterator();

                while(iterator.hasNext()) {
                    BeforeCompleteListener listener = (BeforeCompleteListener)iterator.next();
                    if (listener != null) {
                        listener.onBeforeComplete();
                    }
                }

            }
        });
    }

    /**
     * The payload is ignored, as in onBeforeComplete. Each call posts exactly one notification
     * with no arguments.
     */
    @JavascriptInterface
    public final void onBeforePlay(String json) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.beforePlayListeners.iterator();

                while(iterator.hasNext()) {
                    BeforePlayListener listener = (BeforePlayListener)iterator.next();
                    if (listener != null) {
                        listener.onBeforePlay();
                    }
                }

            }
        });
    }

    /**
     * Reads only "oldstate" through the String overload of parseState. A malformed payload drops
     * the event.
     */
    @JavascriptInterface
    public final void onBuffer(String json) {
        try {
            final PlaybackState state = PlayerEventBridge.parseState(json);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.bufferListeners.iterator();

                    while(iterator.hasNext()) {
                        BufferListener listener = (BufferListener)iterator.next();
                        if (listener != null) {
                            listener.onBuffer(state);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * EventParser.parseBufferChange gets the raw string, and the result reaches
     * BufferChangeListeners unchanged. No field of the payload is read here.
     */
    @JavascriptInterface
    public final void onBufferChange(String json) {
        final BufferChangeInfo bufferChangeInfo = com.e.a.model.parser.EventParser.parseBufferChange(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.bufferChangeListeners.iterator();
                while(iterator.hasNext()) {
                    BufferChangeListener listener = (BufferChangeListener)iterator.next();
                    if (listener != null) {
                        listener.onBufferChange(bufferChangeInfo);
                    }
                }
            }
        });
    }

    /**
     * Current and legacy captions listeners receive the same index and the same list instance,
     * current ones first, within one Runnable.
     */
    @JavascriptInterface
    public final void onCaptionsChanged(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            // "track" is required. Without it the whole event is dropped, and the tracks are not
            // touched.
            int currentTrack = statedata.getInt("track");
            // "tracks" is required as well. getJSONArray throws JSONException when the key is
            // missing or holds something other than an array, which drops the event like a missing
            // "track".
            final List tracks = com.e.hls.text.CaptionParser.fromJsonArray(statedata.getJSONArray("tracks"));
            // The intercept prefix is stripped from the track files before the post, so listeners
            // see the plain addresses. A null list is passed to listeners as is.
            if (tracks != null) {
                MediaRegistry.removeInterceptPrefixes(tracks);
            }

            // Holds the index for the Runnable to capture, so listeners see the value parsed from
            // this payload.
            final int finalCurrentTrack = currentTrack;
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.captionsChangedListeners.iterator();

                    while(iterator.hasNext()) {
                        CaptionsChangedListener listener = (CaptionsChangedListener)iterator.next();
                        if (listener != null) {
                            listener.onCaptionsChanged(finalCurrentTrack, tracks);
                        }
                    }

                    // The legacy captions set is walked second, from a fresh snapshot taken inside
                    // the same Runnable.
                    iterator = PlayerEventBridge.this.legacyCaptionsListeners.iterator();

                    while(iterator.hasNext()) {
                        LegacyCaptionsListener listener = (LegacyCaptionsListener)iterator.next();
                        if (listener != null) {
                            listener.onCaptionsChanged(finalCurrentTrack, tracks);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * CaptionParser.fromJsonString parses the whole payload string rather than a field of it. It
     * runs without a try block, so it declares no checked exception.
     */
    @JavascriptInterface
    public final void onCaptionsList(String json) {
        final List tracks = com.e.hls.text.CaptionParser.fromJsonString(json);
        // Prefixes are stripped before posting, so by the time listeners run they never observe a
        // prefixed track.
        if (tracks != null) {
            MediaRegistry.removeInterceptPrefixes(tracks);
        }

        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.captionsListListeners.iterator();

                while(iterator.hasNext()) {
                    CaptionsListListener listener = (CaptionsListListener)iterator.next();
                    if (listener != null) {
                        listener.onCaptionsList(tracks);
                    }
                }

            }
        });
    }

    /**
     * The payload is ignored. completeListeners are notified with no arguments, even if the string
     * is malformed.
     */
    @JavascriptInterface
    public final void onComplete(String json) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.completeListeners.iterator();

                while(iterator.hasNext()) {
                    CompleteListener listener = (CompleteListener)iterator.next();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

            }
        });
    }

    /**
     * EventParser.parseControls reads the raw string, and the resulting ControlsInfo is shared by
     * all ControlsListeners.
     */
    @JavascriptInterface
    public final void onControls(String json) {
        final ControlsInfo controlsInfo = com.e.a.model.parser.EventParser.parseControls(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.controlsListeners.iterator();
                while(iterator.hasNext()) {
                    ControlsListener listener = (ControlsListener)iterator.next();
                    if (listener != null) {
                        listener.onControls(controlsInfo);
                    }
                }
            }
        });
    }

    /**
     * The payload is ignored. Each call posts one onDisplayClick to every registered listener.
     */
    @JavascriptInterface
    public final void onDisplayClick(String json) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.displayClickListeners.iterator();

                while(iterator.hasNext()) {
                    DisplayClickListener listener = (DisplayClickListener)iterator.next();
                    if (listener != null) {
                        listener.onDisplayClick();
                    }
                }

            }
        });
    }

    /**
     * "message" is required. Without it nothing is dispatched and any exception stored under the
     * identifier stays in pendingExceptions.
     */
    @JavascriptInterface
    public final void onError(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            String message = statedata.getString("message");
            // An absent or non-numeric identifier becomes -1, which means no linked exception.
            int exceptionIdentifier = statedata.optInt("exceptionIdentifier", -1);
            // Map.remove boxes the int to an Integer to match the keys. It both fetches and
            // deletes the entry, so each stored exception is delivered at most once: with
            // {"message":"x","exceptionIdentifier":3} the first report gets the exception stored
            // at 3, and a repeat gets null.
            dispatchError(message, exceptionIdentifier == -1 ? null : pendingExceptions.remove(exceptionIdentifier));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * "loadTime" must be present. getInt truncates a fractional number, so 812.9 reaches listeners
     * as 812.
     */
    @JavascriptInterface
    public final void onFirstFrame(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final int loadTime = statedata.getInt("loadTime");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.firstFrameListeners.iterator();

                    while(iterator.hasNext()) {
                        FirstFrameListener listener = (FirstFrameListener)iterator.next();
                        if (listener != null) {
                            listener.onFirstFrame(loadTime);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * getBoolean accepts a JSON boolean or the strings "true" and "false" in any case. Anything
     * else, or a missing key, drops the event.
     */
    @JavascriptInterface
    public final void onFullscreen(String json) {
        try {
            JSONObject statedata = new JSONObject(json);

            final boolean fullscreen = statedata.getBoolean("fullscreen");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.fullscreenListeners.iterator();

                    while(iterator.hasNext()) {
                        FullscreenListener listener = (FullscreenListener)iterator.next();
                        if (listener != null) {
                            listener.onFullscreen(fullscreen);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes listeners the "oldstate" value, like the other state events. A parse failure drops
     * the event.
     */
    @JavascriptInterface
    public final void onIdle(String json) {
        try {
            final PlaybackState state = PlayerEventBridge.parseState(json);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.idleListeners.iterator();

                    while(iterator.hasNext()) {
                        IdleListener listener = (IdleListener)iterator.next();
                        if (listener != null) {
                            listener.onIdle(state);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * QualityLevel.fromJsonList reads the whole parsed object. One List instance goes to
     * levelsListeners and then to the deprecated legacyLevelsListeners.
     */
    @JavascriptInterface
    public final void onLevels(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final List levels = QualityLevel.fromJsonList(statedata);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.levelsListeners.iterator();

                    while(iterator.hasNext()) {
                        LevelsListener listener = (LevelsListener)iterator.next();
                        if (listener != null) {
                            listener.onLevels(levels);
                        }
                    }

                    iterator = PlayerEventBridge.this.legacyLevelsListeners.iterator();

                    while(iterator.hasNext()) {
                        LegacyLevelsListener listener = (LegacyLevelsListener)iterator.next();
                        if (listener != null) {
                            listener.onLevels(levels);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * "currentQuality" is required. qualityListeners are called first and the deprecated
     * levelsChangedListeners second, both with the same int.
     */
    @JavascriptInterface
    public final void onLevelsChanged(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final int currentQuality = statedata.getInt("currentQuality");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.qualityListeners.iterator();

                    while(iterator.hasNext()) {
                        QualityListener listener = (QualityListener)iterator.next();
                        if (listener != null) {
                            listener.onLevelsChanged(currentQuality);
                        }
                    }

                    iterator = PlayerEventBridge.this.levelsChangedListeners.iterator();

                    while(iterator.hasNext()) {
                        LevelsChangedListener listener = (LevelsChangedListener)iterator.next();
                        if (listener != null) {
                            listener.onLevelsChanged(currentQuality);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * "meta" must be a JSON object. Delivery then goes through dispatchMeta, so it shares that
     * method's posting path with direct callers.
     */
    @JavascriptInterface
    public final void onMeta(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            MediaMeta meta = MediaMeta.fromJson(statedata.getJSONObject("meta"));
            this.dispatchMeta(meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the "mute" boolean and forwards it to muteListeners, which are typed DrmListener.
     */
    @JavascriptInterface
    public final void onMute(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final boolean mute  = statedata.getBoolean("mute");
            this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        Iterator iterator = PlayerEventBridge.this.muteListeners.iterator();

                        while(iterator.hasNext()) {
                            DrmListener listener = (DrmListener)iterator.next();
                            if (listener != null) {
                                listener.onMute(mute);
                            }
                        }

                    }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Listeners receive the state named in "oldstate". A malformed payload or a missing key drops
     * the event.
     */
    @JavascriptInterface
    public final void onPause(String json) {
        try {
            final PlaybackState state = PlayerEventBridge.parseState(json);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.pauseListeners.iterator();

                    while(iterator.hasNext()) {
                        PauseListener listener = (PauseListener)iterator.next();
                        if (listener != null) {
                            listener.onPause(state);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as onPause: one parseState call, then one post to playListeners with the
     * "oldstate" value.
     */
    @JavascriptInterface
    public final void onPlay(String json) {
        try {
            final PlaybackState state = PlayerEventBridge.parseState(json);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.playListeners.iterator();

                    while(iterator.hasNext()) {
                        PlayListener listener = (PlayListener)iterator.next();
                        if (listener != null) {
                            listener.onPlay(state);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PlaylistItem.parsePlaylist runs outside any try block, so it declares no checked exception.
     * The same list instance, after stripping, reaches every PlaylistListener.
     */
    @JavascriptInterface
    public final void onPlaylist(String json) {
        // The intercept prefix is stripped from every item on the calling thread before any
        // listener sees the playlist.
        final List playlist = PlaylistItem.parsePlaylist(json);
        // Each item is stripped in place, one at a time, before the post, so listeners receive the
        // already modified items.
        Iterator iterator = playlist.iterator();

        while(iterator.hasNext()) {
            PlaylistItem item = (PlaylistItem)iterator.next();
            MediaRegistry.removeInterceptPrefixes(item);
        }

        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.playlistListeners.iterator();

                while(iterator.hasNext()) {
                    PlaylistListener listener = (PlaylistListener)iterator.next();
                    if (listener != null) {
                        listener.onPlaylist(playlist);
                    }
                }

            }
        });
    }

    /**
     * The payload is ignored. It posts one onPlaylistComplete to every registered listener.
     */
    @JavascriptInterface
    public final void onPlaylistComplete(String json) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.playlistCompleteListeners.iterator();

                while(iterator.hasNext()) {
                    PlaylistCompleteListener listener = (PlaylistCompleteListener)iterator.next();
                    if (listener != null) {
                        listener.onPlaylistComplete();
                    }
                }

            }
        });
    }

    /**
     * The index and the stripped item are captured together, so a listener never sees an index
     * paired with a different payload's item.
     */
    @JavascriptInterface
    public final void onPlaylistItem(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final int index = statedata.getInt("index");
            // "index" and "item" are both required. The intercept prefix is stripped from the item
            // before listeners are notified.
            final PlaylistItem item = PlaylistItem.fromJson(statedata.getJSONObject("item"));
            MediaRegistry.removeInterceptPrefixes(item);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.playlistItemListeners.iterator();

                    while(iterator.hasNext()) {
                        CuesListener listener = (CuesListener)iterator.next();
                        if (listener != null) {
                            listener.onPlaylistItem(index, item);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventParser.parseRelatedClose reads the raw string, and its result goes unchanged to every
     * RelatedCloseListener.
     */
    @JavascriptInterface
    public final void onRelatedClose(String json) {
        final RelatedCloseInfo relatedCloseInfo = com.e.a.model.parser.EventParser.parseRelatedClose(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.relatedCloseListeners.iterator();

                while(iterator.hasNext()) {
                    RelatedCloseListener listener = (RelatedCloseListener)iterator.next();
                    if (listener != null) {
                        listener.onRelatedClose(relatedCloseInfo);
                    }
                }

            }
        });
    }

    /**
     * Same shape as onRelatedClose, using parseRelatedOpen and the relatedOpenListeners set.
     */
    @JavascriptInterface
    public final void onRelatedOpen(String json) {
        final RelatedOpenInfo relatedOpenInfo = com.e.a.model.parser.EventParser.parseRelatedOpen(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.relatedOpenListeners.iterator();

                while(iterator.hasNext()) {
                    RelatedOpenListener listener = (RelatedOpenListener)iterator.next();
                    if (listener != null) {
                        listener.onRelatedOpen(relatedOpenInfo);
                    }
                }

            }
        });
    }

    /**
     * Same shape again, with parseRelatedPlay and relatedPlayListeners.
     */
    @JavascriptInterface
    public final void onRelatedPlay(String json) {
        final RelatedPlayInfo relatedPlayInfo = com.e.a.model.parser.EventParser.parseRelatedPlay(json);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.relatedPlayListeners.iterator();

                while(iterator.hasNext()) {
                    RelatedPlayListener listener = (RelatedPlayListener)iterator.next();
                    if (listener != null) {
                        listener.onRelatedPlay(relatedPlayInfo);
                    }
                }

            }
        });
    }

    /**
     * Both "position" and "offset" are required ints. getInt truncates fractions, so
     * {"position":12.7,"offset":30} reaches listeners as onSeek(12, 30).
     */
    @JavascriptInterface
    public final void onSeek(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final int position = statedata.getInt("position");
            final int offset = statedata.getInt("offset");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.seekListeners.iterator();

                    while(iterator.hasNext()) {
                        SeekListener listener = (SeekListener)iterator.next();
                        if (listener != null) {
                            listener.onSeek(position, offset);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is ignored. seekedListeners get a call with no arguments.
     */
    @JavascriptInterface
    public final void onSeeked(String json) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Iterator iterator = PlayerEventBridge.this.seekedListeners.iterator();

                while(iterator.hasNext()) {
                    SeekedListener listener = (SeekedListener)iterator.next();
                    if (listener != null) {
                        listener.onSeeked();
                    }
                }

            }
        });
    }

    /**
     * "message" is required. Setup errors go only to setupErrorListeners, never through
     * dispatchError or pendingExceptions.
     */
    @JavascriptInterface
    public final void onSetupError(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            final String message = statedata.getString("message");
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.setupErrorListeners.iterator();
                    while(iterator.hasNext()) {
                        SetupErrorListener listener = (SetupErrorListener)iterator.next();
                        if (listener != null) {
                            listener.onSetupError(message);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both "position" and "duration" must be present as strings. The two converted longs are
     * captured together, so listeners get a matched pair from one payload.
     */
    @JavascriptInterface
    public final void onTime(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            // Like onAdTime, this method catches a NumberFormatException thrown while converting
            // the time strings. Either failure drops the event.
            final long pos = JsonUtils.toMillis(statedata.getString("position"));
            final long duration = JsonUtils.toMillis(statedata.getString("duration"));
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.timeListeners.iterator();

                    while(iterator.hasNext()) {
                        TimeListener listener = (TimeListener)iterator.next();
                        if (listener != null) {
                            listener.onTime(pos, duration);
                        }
                    }

                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one QualitySelection from three required keys ("mode", "reason" and "label") before
     * posting. Any missing key drops the event.
     */
    @JavascriptInterface
    public final void onVisualQuality(String json) {
        try {
            JSONObject statedata = new JSONObject(json);
            // Only "manual", in any case, gives MANUAL. Every other mode string, including an
            // unexpected one, falls back to AUTO.
            QualitySelection.Mode mode = statedata.getString("mode").equalsIgnoreCase("manual") ? QualitySelection.Mode.MANUAL : QualitySelection.Mode.AUTO;
            String reason = statedata.getString("reason");
            // Matched case-insensitively: "initial choice" gives INITIAL, "API" gives API and
            // "auto" gives AUTO. Any other reason, such as "bandwidth", gives UNKNOWN, so no
            // reason string makes the event fail.
            QualitySelection.Source source = reason.equalsIgnoreCase("initial choice") ? QualitySelection.Source.INITIAL : (reason.equalsIgnoreCase("api") ? QualitySelection.Source.API : (reason.equalsIgnoreCase("auto") ? QualitySelection.Source.AUTO : QualitySelection.Source.UNKNOWN));
            // "label" must be a JSON object, which QualityLevel.fromJson turns into the level
            // stored in the selection.
            QualityLevel label = QualityLevel.fromJson(statedata.getJSONObject("label"));
            final QualitySelection visualQuality = new QualitySelection(mode, source, label);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Iterator iterator = PlayerEventBridge.this.visualQualityListeners.iterator();
                    while(iterator.hasNext()) {
                        TrackGroupListener listener = (TrackGroupListener)iterator.next();
                        if (listener != null) {
                            listener.onVisualQuality(visualQuality);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
