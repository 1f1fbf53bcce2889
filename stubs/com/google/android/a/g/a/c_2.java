// Stand-in for ExoPlayer 1.x's ID3 frame base class (Id3Frame, scrambled name): a frame carries its
// four-letter ID3 frame id.
package com.google.android.a.g.a;

public abstract class c_2 {

    public final String e;

    protected c_2(String id) {
        this.e = id;
    }
}
