// Stand-in for ExoPlayer 1.x's GEOB ID3 frame (metadata.id3.GeobFrame, not served here): a general encapsulated
// object with its mime type, file name, description and data.
package com.google.android.exoplayer.metadata.id3;

public final class GeobFrame extends Id3Frame {

    public final String mimeType;
    public final String filename;
    public final String description;
    public final byte[] data;

    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
