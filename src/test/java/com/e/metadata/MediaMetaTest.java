/*
 * Checks that a MediaMeta made with its Builder survives a toJson and fromJson round trip,
 * including four kinds of ID3 frame. It also checks how fromJson treats empty sections and frames
 * it cannot rebuild, with -1 for absent numbers and an empty string for absent text.
 */
package com.e.metadata;

import static org.junit.Assert.*;

import com.google.android.exoplayer.metadata.id3.BinaryFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaMetaTest {

    @Test
    public void id3FramesRoundTripThroughJson() throws Exception {
        // One frame of each kind: TXXX with description and value, PRIV with owner and bytes, GEOB
        // with MIME type, filename, description and bytes, and a plain binary frame under the APIC
        // id.
        MediaMeta meta = new MediaMeta.Builder().setWidth(1280).setHeight(720).setVideoMimeType("video/avc")
                .setAudioLanguage("en").setAudioBitrate(128000)
                .setId3Frames(Arrays.<Id3Frame>asList(new TxxxFrame("title", "News"), new PrivFrame("com.example", new byte[]{1, 2}),
                        new GeobFrame("text/plain", "a.txt", "note", new byte[]{3}), new BinaryFrame("APIC", new byte[]{4, 5, 6})))
                .build();
        JSONObject json = meta.toJson();
        // Frames go into an id3 array in list order, each tagged with its frame id under type.
        assertEquals("TXXX", json.getJSONArray("id3").getJSONObject(0).getString("type"));
        MediaMeta back = MediaMeta.fromJson(json);
        assertEquals(1280, back.getWidth());
        assertEquals("en", back.getAudioLanguage());
        assertEquals(128000, back.getAudioBitrate());
        assertEquals(4, back.getId3Frames().size());
        assertEquals("News", ((TxxxFrame) back.getId3Frames().get(0)).value);
        assertArrayEquals(new byte[]{1, 2}, ((PrivFrame) back.getId3Frames().get(1)).privateData);
        assertEquals("a.txt", ((GeobFrame) back.getId3Frames().get(2)).filename);
        // APIC comes back as a BinaryFrame with its id and bytes intact.
        assertEquals("APIC", back.getId3Frames().get(3).id);
        assertArrayEquals(new byte[]{4, 5, 6}, ((BinaryFrame) back.getId3Frames().get(3)).data);
        // Serialising the rebuilt object gives the same JSON text, so nothing is lost or reordered
        // on the way back.
        assertEquals(json.toString(), back.toJson().toString());
    }

    @Test
    public void missingSectionsAndUnknownFrames() throws Exception {
        // The APIC entry carries only its type and is left out, while the complete TXXX entry is
        // kept, so one frame remains.
        MediaMeta meta = MediaMeta.fromJson(new JSONObject("{'video':{},'audio':{},'id3':[{'type':'APIC'},{'type':'TXXX','description':'d','value':'v'}]}"));
        assertEquals(1, meta.getId3Frames().size());
        assertEquals(-1, meta.getWidth());
        assertEquals("", meta.getVideoId());
        assertEquals(-1, new MediaMeta.Builder().build().getAudioBitrate());
        // Without an audio section, or with a PRIV frame that has an owner but no data, fromJson
        // gives null for the whole object rather than a partial one.
        assertNull(MediaMeta.fromJson(new JSONObject("{'video':{},'id3':[]}")));
        assertNull(MediaMeta.fromJson(new JSONObject("{'video':{},'audio':{},'id3':[{'type':'PRIV','owner':'o'}]}")));
    }
}
