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
        void onAdClick(String url);
    }

    /**
     * The EventParser methods that build these info types return null for malformed input, so
     * check the result before dispatch.
     */
    interface AdClickInfoListener {
        void onAdClick(AdClickInfo info);
    }

    interface AdStartedListener {
        void onAdStarted(String message, String name);
    }

    /**
     * Deprecated. AdCompleteInfoListener receives the parsed AdCompleteInfo instead.
     */
    @Deprecated
    interface AdCompleteListener {
        @Deprecated
        void onAdComplete(String message);
    }

    interface AdCompleteInfoListener {
        void onAdComplete(AdCompleteInfo info);
    }

    @Deprecated
    interface AdSkippedListener {
        @Deprecated
        void onAdSkipped(String message);
    }

    /**
     * Deprecated. AdImpressionInfoListener receives all impression fields as one AdImpressionInfo.
     */
    @Deprecated
    interface AdImpressionListener {
        @Deprecated
        void onAdImpression(String position, String message, String url);
    }

    interface AdImpressionInfoListener {
        void onAdImpression(AdImpressionInfo impression);
    }

    interface AdErrorListener {
        void onAdError(String message, String url);
    }

    @Deprecated
    interface AdTimeListener {
        @Deprecated
        void onAdTime(String str, long time1, long time2, int currentTime);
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
        void onAdRequest(String url, String type);
    }

    interface AdRequestInfoListener {
        void onAdRequest(AdRequestInfo info);
    }

    /**
     * Deprecated. AdPlayInfoListener carries both the new and old states, plus the creative type
     * and tag.
     */
    @Deprecated
    interface AdPlayListener {
        @Deprecated
        void onAdPlay(String state, PlaybackState oldState);
    }

    interface AdPlayInfoListener {
        void onAdPlay(AdPlayInfo info);
    }

    /**
     * Deprecated. AdPauseInfoListener carries both the new and old states, plus the creative type
     * and tag.
     */
    @Deprecated
    interface AdPauseListener {
        @Deprecated
        void onAdPause(String state, PlaybackState oldState);
    }

    interface AdPauseInfoListener {
        void onAdPause(AdPauseInfo info);
    }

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
