package com.e.metadata;

import static org.junit.Assert.*;

import com.google.android.a.g.a.a_2;
import com.google.android.a.g.a.b_2;
import com.google.android.a.g.a.c_2;
import com.google.android.a.g.a.e_2;
import com.google.android.a.g.a.f_2;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaMetaTest {

    @Test
    public void id3FramesRoundTripThroughJson() throws Exception {
        MediaMeta meta = new MediaMeta.Builder().setWidth(1280).setHeight(720).setVideoMimeType("video/avc")
                .setAudioLanguage("en").setAudioBitrate(128000)
                .setId3Frames(Arrays.<c_2>asList(new f_2("title", "News"), new e_2("com.example", new byte[]{1, 2}),
                        new b_2("text/plain", "a.txt", "note", new byte[]{3}), new a_2("APIC", new byte[]{4, 5, 6})))
                .build();
        JSONObject json = meta.toJson();
        assertEquals("TXXX", json.getJSONArray("id3").getJSONObject(0).getString("type"));
        MediaMeta back = MediaMeta.fromJson(json);
        assertEquals(1280, back.getWidth());
        assertEquals("en", back.getAudioLanguage());
        assertEquals(128000, back.getAudioBitrate());
        assertEquals(4, back.getId3Frames().size());
        assertEquals("News", ((f_2) back.getId3Frames().get(0)).b);
        assertArrayEquals(new byte[]{1, 2}, ((e_2) back.getId3Frames().get(1)).b);
        assertEquals("a.txt", ((b_2) back.getId3Frames().get(2)).b);
        assertEquals("APIC", back.getId3Frames().get(3).e);
        assertArrayEquals(new byte[]{4, 5, 6}, ((a_2) back.getId3Frames().get(3)).a);
        assertEquals(json.toString(), back.toJson().toString());
    }

    @Test
    public void missingSectionsAndUnknownFrames() throws Exception {
        MediaMeta meta = MediaMeta.fromJson(new JSONObject("{'video':{},'audio':{},'id3':[{'type':'APIC'},{'type':'TXXX','description':'d','value':'v'}]}"));
        assertEquals(1, meta.getId3Frames().size());
        assertEquals(-1, meta.getWidth());
        assertEquals("", meta.getVideoId());
        assertEquals(-1, new MediaMeta.Builder().build().getAudioBitrate());
        assertNull(MediaMeta.fromJson(new JSONObject("{'video':{},'id3':[]}")));
        assertNull(MediaMeta.fromJson(new JSONObject("{'video':{},'audio':{},'id3':[{'type':'PRIV','owner':'o'}]}")));
    }
}
