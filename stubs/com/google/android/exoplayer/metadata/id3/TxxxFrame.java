// Stand-in for ExoPlayer 1.x's TXXX ID3 frame (metadata.id3.TxxxFrame, not served here): a user-defined text
// frame, a description and its value.
package com.google.android.exoplayer.metadata.id3;

public final class TxxxFrame extends Id3Frame {

    public final String description;
    public final String value;

    public TxxxFrame(String description, String value) {
        super("TXXX");
        this.description = description;
        this.value = value;
    }
}
