// Stand-in for ExoPlayer 1.x's PRIV ID3 frame (metadata.id3.PrivFrame, not served here): an owner identifier and
// the owner's private data.
package com.google.android.exoplayer.metadata.id3;

public final class PrivFrame extends Id3Frame {

    public final String owner;
    public final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }
}
