// Stand-in for Vitamio's VideoView (io.vov.vitamio.widget, not served here): the platform VideoView
// with Vitamio's layout modes, listeners and header options; setMediaController is inherited.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class VideoView extends android.widget.VideoView {
    private static final int VIDEO_LAYOUT_STRETCH = 2;
    private boolean stretch;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Layout 2 (stretch) fills the parent, ignoring the video's aspect; others keep it. */
    public void setVideoLayout(int layout, float aspectRatio) {
        stretch = layout == VIDEO_LAYOUT_STRETCH;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (stretch && params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (stretch) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** No-op: the platform player picks its decoder itself. */
    public void setHardwareDecoder(boolean enabled) {
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(new MediaPlayer(mp));
            }
        });
    }

    /**
     * Plays uri. The option "headers" holds request header lines "Name:Value\r\n", which are
     * handed to the platform player as its header map.
     */
    @Override
    public void setVideoURI(Uri uri, Map<String, String> options) {
        Map<String, String> headers = null;
        String lines = options == null ? null : options.get("headers");
        if (lines != null) {
            headers = new HashMap<>();
            for (String line : lines.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        super.setVideoURI(uri, headers);
    }
}
