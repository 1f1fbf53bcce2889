/*
 * Groups single-method listener interfaces for ad events, each nested so a class implements only
 * the events it needs. Several events come in two forms: a deprecated one taking loose strings,
 * numbers or states, and a current one taking the model object that the matching EventParser
 * method builds from the event JSON. BeforePlayListener and BeforeCompleteListener pass no data at
 * all.
 */
package com.e.a.model.callback;

import com.e.a.model.AdClickInfo;
import com.e.a.model.AdCompanionsInfo;
import com.e.a.model.AdCompleteInfo;
import com.e.a.model.AdImpressionInfo;
import com.e.a.model.AdPauseInfo;
import com.e.a.model.AdPlayInfo;
import com.e.a.model.AdRequestInfo;
import com.e.a.model.AdSkipInfo;
import com.e.a.model.AdTimeInfo;
import com.zenlavex.sdk.player.PlaybackState;

/**
 * 集中管理广告事件回调接口
 */
public interface AdCallbacks {


    @Deprecated
    interface AdClickListener {
        @Deprecated
        void onAdClick(String tag);
    }

    interface AdClickInfoListener {
        void onAdClick(AdClickInfo info);
    }

    /**
     * Start has no info-object form here; tag and creative type are passed directly.
     */
    interface AdStartedListener {
        void onAdStarted(String tag, String creativeType);
    }

    @Deprecated
    interface AdCompleteListener {
        @Deprecated
        void onAdComplete(String tag);
    }

    interface AdCompleteInfoListener {
        void onAdComplete(AdCompleteInfo info);
    }

    @Deprecated
    interface AdSkippedListener {
        @Deprecated
        void onAdSkipped(String tag);
    }

    @Deprecated
    interface AdImpressionListener {
        @Deprecated
        void onAdImpression(String tag, String creativeType, String adPosition);
    }

    interface AdImpressionInfoListener {
        void onAdImpression(AdImpressionInfo impression);
    }

    /**
     * Only tag and message strings are passed, with no exception object, unlike ErrorInfo on the
     * media side.
     */
    interface AdErrorListener {
        void onAdError(String tag, String message);
    }

    /**
     * Position comes before duration here, while AdTimeInfo's constructor takes duration first.
     */
    @Deprecated
    interface AdTimeListener {
        @Deprecated
        void onAdTime(String tag, long position, long duration, int sequence);
    }

    interface AdTimeInfoListener {
        void onAdTime(AdTimeInfo info);
    }

    interface AdSkipInfoListener {
        void onAdSkipped(AdSkipInfo info);
    }

    @Deprecated
    interface AdRequestListener {
        @Deprecated
        void onAdRequest(String tag, String adPosition);
    }

    interface AdRequestInfoListener {
        void onAdRequest(AdRequestInfo info);
    }

    /**
     * Only the state before the change is passed; AdPlayInfo also carries newState.
     */
    @Deprecated
    interface AdPlayListener {
        @Deprecated
        void onAdPlay(String tag, PlaybackState oldState);
    }

    interface AdPlayInfoListener {
        void onAdPlay(AdPlayInfo info);
    }

    /**
     * As with AdPlayListener, newState is available only through AdPauseInfo.
     */
    @Deprecated
    interface AdPauseListener {
        @Deprecated
        void onAdPause(String tag, PlaybackState oldState);
    }

    interface AdPauseInfoListener {
        void onAdPause(AdPauseInfo info);
    }

    /**
     * parseAdCompanions gives null rather than a partial list when any companion entry is not a
     * JSON object.
     */
    interface AdCompanionsListener {
        void onAdCompanions(AdCompanionsInfo info);
    }

    interface BeforeCompleteListener {
        void onBeforeComplete();
    }

    interface BeforePlayListener {
        void onBeforePlay();
    }
}
