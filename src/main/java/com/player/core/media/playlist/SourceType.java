/*
 * Stream and file formats a Source may carry; Source.typeFromName maps "m3u8" to HLS, not to M3U8.
 */
package com.player.core.media.playlist;

public enum SourceType {
    HLS, MP4, @Deprecated M3U8, ISM, MPD, AAC, MP3, WEBM
}
