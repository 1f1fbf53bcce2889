/*
 * Classifies media by the file extension of a URI, or by a format name, and returns either an
 * integer stream-type code or a MIME type string.
 */
package com.player.core.media.util;

import android.net.Uri;

import java.util.Locale;

public class MediaTypes {

	/**
	 * Looks only at the last path segment and ignores case. For example, ".../index.M3U8?t=1"
	 * gives the segment "index.M3U8", which ends in .m3u8 once lower-cased, so the result is 2.
	 */
	public static int typeFromUri(Uri uri) {
		String fileName = uri.getLastPathSegment();
		if (fileName == null) {
			return 3; // other
		}
		if (fileName.toLowerCase(Locale.US).endsWith(".mpd")) {
			return 1; // DASH
		} else if (fileName.toLowerCase(Locale.US).endsWith(".ism")) {
			return 0; // Smooth Streaming
		} else if (fileName.toLowerCase(Locale.US).endsWith(".m3u8")) {
			return 2; // HLS
		} else {
			return 3; // other
		}
	}

	/**
	 * Unlike typeFromUri, this needs exact lower-case names, so "HLS" and "m3u8" both give 3. A
	 * null name throws NullPointerException from the switch.
	 */
	public static int typeFromName(String name) {
		switch (name) {
		case "mpd":
			return 1;
		case "ism":
			return 0;
		case "hls":
			return 2;
		default:
			return 3;
		}
	}

	public static String mimeTypeFromUri(Uri uri) {

		// A missing segment and an unknown extension both give the same "UNKNOWN" string rather
		// than null.
		String fileName = uri.getLastPathSegment();
		if (fileName == null) {
			return "UNKNOWN";
		} else if (fileName.toLowerCase(Locale.US).endsWith(".mpd")) {
			return "application/dash+xml";
		} else if (fileName.toLowerCase(Locale.US).endsWith(".m3u8")) {
			return "application/x-mpegurl";
		} else if (fileName.toLowerCase(Locale.US).endsWith(".ism")) {
			return "application/vnd.ms-sstr+xml";
		} 
		//Progressive video and audio
		else if (fileName.toLowerCase(Locale.US).endsWith(".webm")) {
			return "video/webm";
		}else if (fileName.toLowerCase(Locale.US).endsWith(".mp4")) {
			return "video/mp4";
		}else if (fileName.toLowerCase(Locale.US).endsWith(".m4a")) {
			return "audio/m4a";
		}else if (fileName.toLowerCase(Locale.US).endsWith(".mpa")) {
			return "audio/mpeg";
		}else if (fileName.toLowerCase(Locale.US).endsWith(".mp3")) {
			return "audio/mp3";
		}else {
			return "UNKNOWN";
		}
	}
}
