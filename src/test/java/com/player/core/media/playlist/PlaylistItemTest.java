/*
 * Checks PlaylistItem parsing of a playlist with sources, tracks, an ad schedule and HTTP headers,
 * its round trip through toJson and fromJson, and that copyList makes copies that share no headers
 * or tracks with the originals. It also covers which playlist shapes parse, source type guessing
 * from addresses, and MediaTypes' type codes and MIME types.
 */
package com.player.core.media.playlist;

import static org.junit.Assert.*;

import android.net.Uri;

import com.e.hls.text.TrackKind;
import com.player.core.media.util.MediaTypes;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistItemTest {

    @Test
    public void parsesItemsWithSourcesTracksSchedulesAndHeaders() throws Exception {
        List<PlaylistItem> items = PlaylistItem.parsePlaylist("{'playlist':[{'title':'One','mediaid':'m1',"
                + "'sources':[{'file':'http://media.example/a.m3u8?t=1','label':'HD','default':true},"
                + "{'file':'b.mp4','type':'webm','httpheaders':{'X-Key':'v'}}],"
                + "'tracks':[{'file':'c.vtt','kind':'captions','label':'EN'}],"
                + "'schedule':{'a':{'offset':'pre','tag':'p.xml','source':'vast'},'b':{'offset':'post','tag':'q.xml','source':'vast'}},"
                + "'httpheaders':{'Referer':'r'}},"
                + "{'title':'bad','sources':[{'label':'no file'}]}]}");
        // The second item's only source has no file, and that item is left out.
        assertEquals(1, items.size());
        PlaylistItem item = items.get(0);
        // The type is guessed from .m3u8 despite the query string; the explicit type webm maps to
        // WEBM.
        assertEquals(SourceType.HLS, item.getSources().get(0).getType());
        assertEquals(SourceType.WEBM, item.getSources().get(1).getType());
        assertEquals("v", item.getSources().get(1).getHttpHeaders().get("X-Key"));
        assertEquals(TrackKind.CAPTIONS, item.getTracks().get(0).getKind());
        // The schedule object's two entries, keyed a and b, become two cues.
        assertEquals(2, item.getAdSchedule().size());
        assertEquals("r", item.getHttpHeaders().get("Referer"));

        JSONObject json = item.toJson();
        assertEquals("hls", json.getJSONArray("sources").getJSONObject(0).getString("type"));
        assertEquals("captions", json.getJSONArray("tracks").getJSONObject(0).getString("kind"));
        // Serialising the parsed item, parsing that back and serialising again gives identical
        // text.
        assertEquals(json.toString(), PlaylistItem.fromJson(json).toJson().toString());

        List<PlaylistItem> copy = PlaylistItem.copyList(items);
        // Changing the original's headers and a track's file after copying leaves the copy
        // untouched.
        item.getHttpHeaders().put("Referer", "changed");
        item.getTracks().get(0).setFile("changed.vtt");
        assertEquals("r", copy.get(0).getHttpHeaders().get("Referer"));
        assertEquals("c.vtt", copy.get(0).getTracks().get(0).getFile());
    }

    @Test
    public void playlistShapesAndTypeGuessing() throws Exception {
        // A bare array is a playlist too; an object without a playlist key and text that is not
        // JSON both give an empty list.
        assertEquals(1, PlaylistItem.parsePlaylist("[{'file':'a.mp4'}]").size());
        assertTrue(PlaylistItem.parsePlaylist("{'items':[]}").isEmpty());
        assertTrue(PlaylistItem.parsePlaylist("nonsense").isEmpty());
        // A top-level file without a sources array gives no sources.
        assertTrue(PlaylistItem.fromJson(new JSONObject("{'file':'a.mp4'}")).getSources().isEmpty());

        // Guessing ignores case and whatever follows # or ?, so the dots in the token do not
        // matter; a path with no extension gives null, as does an explicit type such as flv that
        // has no mapping.
        assertEquals(SourceType.MP4, Source.guessType("http://media.example/v/clip.MP4#t=3"));
        assertEquals(SourceType.HLS, Source.guessType("live/a.m3u8?token=eyJ.abc.def"));
        assertNull(Source.guessType("http://media.example/stream"));
        assertNull(Source.fromJson(new JSONObject("{'file':'a.mp4','type':'flv'}")).getType());

        // typeFromUri gives 2 for .m3u8 despite the query, 1 for .mpd and 3 with no extension;
        // typeFromName gives 0 for ism.
        assertEquals(2, MediaTypes.typeFromUri(Uri.parse("http://media.example/x/index.m3u8?token=1")));
        assertEquals(1, MediaTypes.typeFromUri(Uri.parse("http://media.example/manifest.mpd")));
        assertEquals(3, MediaTypes.typeFromUri(Uri.parse("http://media.example/")));
        assertEquals(0, MediaTypes.typeFromName("ism"));
        // The MIME lookup ignores case; an extension it does not know gives the text UNKNOWN.
        assertEquals("video/mp4", MediaTypes.mimeTypeFromUri(Uri.parse("file:///sdcard/a.MP4")));
        assertEquals("UNKNOWN", MediaTypes.mimeTypeFromUri(Uri.parse("file:///sdcard/a.avi")));
    }
}
