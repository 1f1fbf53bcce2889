// Stand-in for an ExoPlayer track group: the tracks one renderer can choose from.
package com.google.android.a.i;

import com.google.android.a.s;

public class b_2 {
    /** Renderer type: 0 video, 1 audio, 2 text. */
    public final int a;
    public final s[] b;

    public b_2(int type, s[] formats) {
        a = type;
        b = formats;
    }
}
