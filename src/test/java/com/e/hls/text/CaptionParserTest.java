/*
 * Checks how caption tracks are read from JSON and written back, and which JSON shapes yield a
 * track list. The round-trip assert requires toJson output to parse back to the same text.
 */
package com.e.hls.text;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptionParserTest {

    @Test
    public void readsTracksAndWritesKindLowercase() throws Exception {
        // 'id' wins over 'file' for getFile, and 'name' is read as the label and written as
        // 'label'. 'Chapters' is read as TrackKind.CHAPTERS and written back as 'chapters'.
        CaptionParser track = CaptionParser.fromJson(new JSONObject("{'id':'a.vtt','file':'b.vtt','kind':'Chapters','name':'Deutsch','default':true}"));
        assertEquals("a.vtt", track.getFile());
        assertEquals(TrackKind.CHAPTERS, track.getKind());
        assertEquals("Deutsch", track.getLabel());
        JSONObject json = track.toJson();
        assertEquals("chapters", json.getString("kind"));
        assertEquals("Deutsch", json.getString("label"));
        assertEquals(json.toString(), CaptionParser.fromJson(json).toJson().toString());

        // Without a kind the track reads as CAPTIONS, yet toJson leaves the key out.
        CaptionParser bare = CaptionParser.fromJson(new JSONObject("{'file':'c.vtt'}"));
        assertEquals(TrackKind.CAPTIONS, bare.getKind());
        assertFalse(bare.toJson().has("kind"));
    }

    @Test
    public void listShapes() throws Exception {
        // An object with 'tracks' and a bare array are both accepted; other objects give null.
        assertEquals(2, CaptionParser.fromJsonString("{'tracks':[{'file':'a.vtt'},{'file':'b.vtt'}]}").size());
        assertEquals(1, CaptionParser.fromJsonString("[{'file':'a.vtt'}]").size());
        assertNull(CaptionParser.fromJsonString("{'other':1}"));
        // Entries that are not objects are skipped. In the next case a subtitles track is dropped
        // as well, so only one of the two tracks is kept.
        List<CaptionParser> skipped = CaptionParser.fromJsonArray(new JSONArray("[{'file':'a.vtt'},'text']"));
        assertEquals(1, skipped.size());
        assertEquals(1, CaptionParser.fromJsonArray(new JSONArray("[{'file':'a.vtt'},{'file':'s.vtt','kind':'subtitles'}]")).size());
        // A null list copies to null rather than to an empty list.
        assertNull(CaptionParser.copyList(null));
    }
}
