// Stand-in for ExoPlayer 1.x's TXXX ID3 frame (TxxxFrame, scrambled name): a user-defined text
// frame, a description and its value.
package com.google.android.a.g.a;

public final class f_2 extends c_2 {

    public final String a;
    public final String b;

    public f_2(String description, String value) {
        super("TXXX");
        this.a = description;
        this.b = value;
    }
}
