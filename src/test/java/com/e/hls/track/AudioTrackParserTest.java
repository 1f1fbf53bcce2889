/*
 * Checks that AudioTrackParser.parseTracks reads a JSON tracks array, skipping entries that are
 * not objects, and that toJson fills defaults for keys a track lacked.
 */
package com.e.hls.track;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackParserTest {

    @Test
    public void parsesTracksAndSkipsNonObjects() throws Exception {
        List<AudioTrackParser> tracks = AudioTrackParser.parseTracks(new JSONObject(
                "{'tracks':[{'name':'English','language':'en','groupid':'aac','defaulttrack':true,'autoselect':true},'x',{'language':'fr'}]}"));
        // Of three entries the string 'x' is dropped, leaving English then French.
        assertEquals(2, tracks.size());
        JSONObject en = tracks.get(0).toJson();
        assertEquals("en", en.getString("language"));
        assertEquals("aac", en.getString("groupid"));
        assertTrue(en.getBoolean("defaulttrack"));
        JSONObject fr = tracks.get(1).toJson();
        // French gave only a language, so its name is empty and autoselect false.
        assertEquals("", fr.getString("name"));
        assertFalse(fr.getBoolean("autoselect"));
        // A tracks value that is not an array gives an empty list.
        assertTrue(AudioTrackParser.parseTracks(new JSONObject("{'tracks':'none'}")).isEmpty());
    }
}
