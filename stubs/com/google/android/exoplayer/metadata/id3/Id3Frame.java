// Stand-in for ExoPlayer 1.x's ID3 frame base class (metadata.id3.Id3Frame, not served here): a frame carries its
// four-letter ID3 frame id.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {

    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
