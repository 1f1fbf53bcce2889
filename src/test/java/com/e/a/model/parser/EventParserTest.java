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

    private static final String BAD = "{not json";

    /** The event records have no getters: read what the parser stored. */
    private static Object f(Object info, String name) throws Exception {
        Field field = info.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(info);
    }

    @Test
    public void adEvents() throws Exception {
        String ad = "{'tag':'t.xml','client':'googima','creativetype':'video/mp4','adposition':'mid','offset':'10',"
                + "'duration':'30.5','position':'1.25','sequence':2,'newstate':'playing','oldstate':'paused',"
                + "'mediafile':{'file':'ad.mp4'},'adsystem':'Sys'}";
        Object click = EventParser.parseTrackedCreative(ad);
        assertEquals("t.xml", f(click, "tag"));
        assertEquals(AdProvider.IMA, f(click, "creative"));
        assertEquals("video/mp4", f(EventParser.parseCreativeRef(ad), "creativeType"));
        assertEquals("t.xml", f(EventParser.parseProgressEvent(ad), "tag"));
        Object impression = EventParser.parseVastAd(ad);
        assertEquals(AdPosition.MID, f(impression, "source"));
        assertEquals("Sys", f(impression, "adSystem"));
        assertEquals("ad.mp4", f(f(impression, "mediaFile"), "file"));
        Object time = EventParser.parseTimedEvent(ad);
        assertEquals(30500L, f(time, "duration"));
        assertEquals(1250L, f(time, "position"));
        assertEquals(2, f(time, "sequence"));
        assertEquals("10", f(EventParser.parseTrackingEvent(ad), "offset"));
        assertEquals(PlaybackState.PLAYING, f(EventParser.parseStateChange(ad), "newState"));
        assertEquals(PlaybackState.PAUSED, f(EventParser.parseViewStateChange(ad), "oldState"));
        Object companions = EventParser.parseCompanionSet("{'tag':'t','companions':[{'click':'c','resource':'r','height':1,'width':2}]}");
        assertEquals(1, ((List<?>) f(companions, "companions")).size());

        assertEquals(AdProvider.VAST, f(EventParser.parseTrackedCreative("{}"), "creative"));
        assertNull(EventParser.parseTimedEvent("{'position':'1'}"));
        assertNull(EventParser.parseStateChange("{'newstate':'playing'}"));
        assertNull(EventParser.parseStateChange("{'newstate':'loading','oldstate':'idle'}"));
        assertNull(EventParser.parseViewStateChange("{'newstate':'idle','oldstate':'loading'}"));
        assertNull(EventParser.parseCompanionSet("{'tag':'t','companions':['x']}"));
        for (Object bad : new Object[]{EventParser.parseTrackedCreative(BAD), EventParser.parseCreativeRef(BAD),
                EventParser.parseVastAd(BAD), EventParser.parseTimedEvent(BAD), EventParser.parseProgressEvent(BAD),
                EventParser.parseTrackingEvent(BAD), EventParser.parseStateChange(BAD), EventParser.parseViewStateChange(BAD),
                EventParser.parseCompanionSet(BAD)}) {
            assertNull(bad);
        }
    }

    @Test
    public void playerEvents() throws Exception {
        Object buffer = EventParser.parseBufferEvent("{'bufferPercent':40,'position':'2','duration':'60'}");
        assertEquals(40, f(buffer, "bufferPercent"));
        assertEquals(2000L, f(buffer, "position"));
        assertEquals(60000L, f(buffer, "duration"));
        assertEquals(true, f(EventParser.parseControls("{'controls':true}"), "controls"));
        assertNull(EventParser.parseBufferEvent("{'position':'2','duration':'60'}"));
        assertNull(EventParser.parseControls("{}"));
        assertNull(EventParser.parseBufferEvent(BAD));
        assertNull(EventParser.parseControls(BAD));
    }

    @Test
    public void relatedEvents() throws Exception {
        Object open = EventParser.parseItems("{'method':'complete','relatedFile':'r.rss','items':[{'file':'a.mp4'},{'file':'b.mp4'}]}");
        assertEquals("r.rss", f(open, "relatedFile"));
        assertEquals(2, ((List<?>) f(open, "items")).size());
        assertEquals("click", f(EventParser.parseMethodEvent("{'method':'click'}"), "method"));
        Object play = EventParser.parseItemEvent("{'method':'manual','item':{'file':'a.mp4'}}");
        assertEquals(false, f(play, "automatic"));
        assertEquals("a.mp4", ((PlaylistItem) f(play, "item")).getFile());
        assertEquals(true, f(EventParser.parseItemEvent("{'method':'auto','item':{}}"), "automatic"));
        assertNull(EventParser.parseItems("{'method':'complete','items':[]}"));
        assertNull(EventParser.parseItemEvent("{'item':{}}"));
        assertNull(EventParser.parseItems(BAD));
        assertNull(EventParser.parseMethodEvent(BAD));
        assertNull(EventParser.parseItemEvent(BAD));
    }
}
