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


    /**
     * Deprecated. AdClickInfoListener receives the parsed AdClickInfo instead of a string.
     */
    @Deprecated
    interface AdClickListener {
        @Deprecated
        void onText(String url);
    }

    /**
     * The EventParser methods that build these info types return null for malformed input, so
     * check the result before dispatch.
     */
    interface AdClickInfoListener {
        void onTrackedCreative(AdClickInfo info);
    }

    interface AdStartedListener {
        void onStringPair(String message, String name);
    }

    /**
     * Deprecated. AdCompleteInfoListener receives the parsed AdCompleteInfo instead.
     */
    @Deprecated
    interface AdCompleteListener {
        @Deprecated
        void onMessage(String message);
    }

    interface AdCompleteInfoListener {
        void onCreativeRef(AdCompleteInfo info);
    }

    @Deprecated
    interface AdSkippedListener {
        @Deprecated
        void onError(String message);
    }

    /**
     * Deprecated. AdImpressionInfoListener receives all impression fields as one AdImpressionInfo.
     */
    @Deprecated
    interface AdImpressionListener {
        @Deprecated
        void onTriple(String position, String message, String url);
    }

    interface AdImpressionInfoListener {
        void onVastAd(AdImpressionInfo impression);
    }

    interface AdErrorListener {
        void onValuePair(String message, String url);
    }

    @Deprecated
    interface AdTimeListener {
        @Deprecated
        void onDuration(String str, long time1, long time2, int currentTime);
    }

    interface AdTimeInfoListener {
        void onTimedEvent(AdTimeInfo info);
    }

    interface AdSkipInfoListener {
        void onProgress(AdSkipInfo info);
    }

    @Deprecated
    interface AdRequestListener {
        @Deprecated
        void onPair(String url, String type);
    }

    interface AdRequestInfoListener {
        void onTrackingEvent(AdRequestInfo info);
    }

    /**
     * Deprecated. AdPlayInfoListener carries both the new and old states, plus the creative type
     * and tag.
     */
    @Deprecated
    interface AdPlayListener {
        @Deprecated
        void onStateChange(String state, PlaybackState oldState);
    }

    interface AdPlayInfoListener {
        void onPlayerStateChange(AdPlayInfo info);
    }

    /**
     * Deprecated. AdPauseInfoListener carries both the new and old states, plus the creative type
     * and tag.
     */
    @Deprecated
    interface AdPauseListener {
        @Deprecated
        void onState(String state, PlaybackState oldState);
    }

    interface AdPauseInfoListener {
        void onViewStateChange(AdPauseInfo info);
    }

    interface AdCompanionsListener {
        void onCompanionSet(AdCompanionsInfo info);
    }

    interface BeforeCompleteListener {
        void onReady();
    }

    interface BeforePlayListener {
        void onComplete();
    }
}
