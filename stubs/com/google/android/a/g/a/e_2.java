// Stand-in for ExoPlayer 1.x's PRIV ID3 frame (PrivFrame, scrambled name): an owner identifier and
// the owner's private data.
package com.google.android.a.g.a;

public final class e_2 extends c_2 {

    public final String a;
    public final byte[] b;

    public e_2(String owner, byte[] privateData) {
        super("PRIV");
        this.a = owner;
        this.b = privateData;
    }
}
