/*
 * Checks the static parse methods of EventParser. Each takes the JSON string sent with a player
 * event and returns an event record, or null when the input cannot be used. The records expose no
 * getters, so every field is read by reflection through f, and the field names in these asserts
 * must match the record classes. One shared ad payload feeds every ad parser; smaller payloads
 * then pin defaults, required keys and the null result for text that is not JSON.
 */
package com.e.a.model.parser;

import static org.junit.Assert.*;

import com.e.a.l.ads.AdPosition;
import com.e.a.l.ads.AdProvider;
import com.player.core.media.playlist.PlaylistItem;
import com.zenlavex.sdk.player.PlaybackState;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventParserTest {

    /**
     * An unterminated object: every parser given this text is expected to return null rather than
     * throw.
     */
    private static final String BAD = "{not json";

    /** The event records have no getters: read what the parser stored. */
    private static Object f(Object info, String name) throws Exception {
        // getDeclaredField looks only at the record's own class, so a field inherited from a
        // superclass would throw NoSuchFieldException here.
        Field field = info.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(info);
    }

    @Test
    public void adEvents() throws Exception {
        // Seconds arrive as strings: parseAdTime is expected to turn duration '30.5' into 30500 ms
        // and position '1.25' into 1250 ms.
        String ad = "{'tag':'t.xml','client':'googima','creativetype':'video/mp4','adposition':'mid','offset':'10',"
                + "'duration':'30.5','position':'1.25','sequence':2,'newstate':'playing','oldstate':'paused',"
                + "'mediafile':{'file':'ad.mp4'},'adsystem':'Sys'}";
        Object click = EventParser.parseAdClick(ad);
        assertEquals("t.xml", f(click, "tag"));
        // 'googima' maps to AdProvider.IMA. With no client at all, as in the '{}' case below, the
        // field falls back to VAST.
        assertEquals(AdProvider.IMA, f(click, "creative"));
        assertEquals("video/mp4", f(EventParser.parseAdComplete(ad), "creativeType"));
        assertEquals("t.xml", f(EventParser.parseAdSkip(ad), "tag"));
        Object impression = EventParser.parseAdImpression(ad);
        // 'adposition':'mid' is stored as AdPosition.MID in the field named source.
        assertEquals(AdPosition.MID, f(impression, "source"));
        assertEquals("Sys", f(impression, "adSystem"));
        assertEquals("ad.mp4", f(f(impression, "mediaFile"), "file"));
        Object time = EventParser.parseAdTime(ad);
        assertEquals(30500L, f(time, "duration"));
        assertEquals(1250L, f(time, "position"));
        assertEquals(2, f(time, "sequence"));
        assertEquals("10", f(EventParser.parseAdRequest(ad), "offset"));
        // Lower-case state names in the payload map to the matching PlaybackState constants.
        assertEquals(PlaybackState.PLAYING, f(EventParser.parseAdPlay(ad), "newState"));
        assertEquals(PlaybackState.PAUSED, f(EventParser.parseAdPause(ad), "oldState"));
        Object companions = EventParser.parseAdCompanions("{'tag':'t','companions':[{'click':'c','resource':'r','height':1,'width':2}]}");
        assertEquals(1, ((List<?>) f(companions, "companions")).size());

        assertEquals(AdProvider.VAST, f(EventParser.parseAdClick("{}"), "creative"));
        // Each of these lacks something the parser needs: a duration for time, an oldstate for
        // play, and for play and pause a state pair the parser rejects. A companion entry that is
        // not an object makes the whole result null.
        assertNull(EventParser.parseAdTime("{'position':'1'}"));
        assertNull(EventParser.parseAdPlay("{'newstate':'playing'}"));
        assertNull(EventParser.parseAdPlay("{'newstate':'loading','oldstate':'idle'}"));
        assertNull(EventParser.parseAdPause("{'newstate':'idle','oldstate':'loading'}"));
        assertNull(EventParser.parseAdCompanions("{'tag':'t','companions':['x']}"));
        // Every parser runs with the bad text while the array is being built, so a thrown
        // exception would fail the test before any assert runs.
        for (Object bad : new Object[]{EventParser.parseAdClick(BAD), EventParser.parseAdComplete(BAD),
                EventParser.parseAdImpression(BAD), EventParser.parseAdTime(BAD), EventParser.parseAdSkip(BAD),
                EventParser.parseAdRequest(BAD), EventParser.parseAdPlay(BAD), EventParser.parseAdPause(BAD),
                EventParser.parseAdCompanions(BAD)}) {
            assertNull(bad);
        }
    }

    @Test
    public void playerEvents() throws Exception {
        // bufferPercent is kept as an int, while position and duration in seconds become
        // milliseconds: '2' becomes 2000 and '60' becomes 60000. Without bufferPercent the result
        // is null.
        Object buffer = EventParser.parseBufferChange("{'bufferPercent':40,'position':'2','duration':'60'}");
        assertEquals(40, f(buffer, "bufferPercent"));
        assertEquals(2000L, f(buffer, "position"));
        assertEquals(60000L, f(buffer, "duration"));
        assertEquals(true, f(EventParser.parseControls("{'controls':true}"), "controls"));
        assertNull(EventParser.parseBufferChange("{'position':'2','duration':'60'}"));
        assertNull(EventParser.parseControls("{}"));
        assertNull(EventParser.parseBufferChange(BAD));
        assertNull(EventParser.parseControls(BAD));
    }

    @Test
    public void relatedEvents() throws Exception {
        // relatedFile and a non-empty items list are both required; an empty items array gives
        // null.
        Object open = EventParser.parseRelatedOpen("{'method':'complete','relatedFile':'r.rss','items':[{'file':'a.mp4'},{'file':'b.mp4'}]}");
        assertEquals("r.rss", f(open, "relatedFile"));
        assertEquals(2, ((List<?>) f(open, "items")).size());
        assertEquals("click", f(EventParser.parseRelatedClose("{'method':'click'}"), "method"));
        Object play = EventParser.parseRelatedPlay("{'method':'manual','item':{'file':'a.mp4'}}");
        // Method 'manual' gives automatic false and 'auto' gives true; with no method at all the
        // result is null.
        assertEquals(false, f(play, "automatic"));
        assertEquals("a.mp4", ((PlaylistItem) f(play, "item")).getFile());
        assertEquals(true, f(EventParser.parseRelatedPlay("{'method':'auto','item':{}}"), "automatic"));
        assertNull(EventParser.parseRelatedOpen("{'method':'complete','items':[]}"));
        assertNull(EventParser.parseRelatedPlay("{'item':{}}"));
        assertNull(EventParser.parseRelatedOpen(BAD));
        assertNull(EventParser.parseRelatedClose(BAD));
        assertNull(EventParser.parseRelatedPlay(BAD));
    }
}
