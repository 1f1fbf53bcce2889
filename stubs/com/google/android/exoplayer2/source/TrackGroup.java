// Stand-in for ExoPlayer's track group (source.TrackGroup, ExoPlayer 2's name; not served here): the tracks
// one renderer can choose from (no caller reads them).
package com.google.android.exoplayer2.source;

public class TrackGroup {
}
