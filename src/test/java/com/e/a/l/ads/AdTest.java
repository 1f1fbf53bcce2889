/*
 * Checks how ad settings are read from JSON and written back. Ad.fromJson returns a TagAd or a
 * ScheduledAd depending on the shape of the object, and toJson output is fed back through fromJson
 * to show that the round trip is stable. Further cases pin which inputs give null, which setter
 * throws AdException, how cues and sources serialize, and that copy() does not share tag lists
 * between schedules.
 */
package com.e.a.l.ads;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void tagAdFromScheduleString() throws Exception {
        // A 'schedule' given as a plain string makes fromJson return a TagAd, which is why this
        // cast holds; a list makes it a ScheduledAd, as in the next test.
        Ad ad = Ad.fromJson(new JSONObject("{'client':'vast','schedule':'http://ads.example/vmap.xml','skipoffset':3,'skiptext':'Skip'}"));
        assertEquals("http://ads.example/vmap.xml", ((TagAd) ad).getTagUrl());
        JSONObject json = ad.toJson();
        assertEquals("http://ads.example/vmap.xml", json.getString("schedule"));
        assertEquals(3, json.getInt("skipoffset"));
        assertEquals("Skip", json.getString("skiptext"));
        // Serializing, parsing and serializing again must give the same text, so every key toJson
        // writes must be read back by fromJson.
        assertEquals(json.toString(), Ad.fromJson(json).toJson().toString());
    }

    @Test
    public void scheduledAdTakesItsProviderFromTheCues() throws Exception {
        // There is no 'client' key here, so the expected IMA provider can come only from the cues'
        // 'source' values. The second cue puts 'tag' and 'source' at its top level rather than
        // under 'ad', and the asserts below expect both shapes to be read.
        ScheduledAd ad = (ScheduledAd) Ad.fromJson(new JSONObject("{'schedule':["
                + "{'offset':'pre','ad':{'source':'googima','tag':['a.xml','b.xml']}},"
                + "{'offset':'50%','type':'nonlinear','tag':'c.xml','source':'googima'}]}"));
        assertEquals(AdProvider.IMA, ad.getProvider());
        AdCue mid = ad.getSchedule().get(1);
        assertEquals("50%", mid.getOffset());
        assertEquals("nonlinear", mid.toJson().getString("type"));
        assertEquals("c.xml", mid.toJson().getJSONObject("ad").getString("tag"));
        assertEquals(2, ad.getSchedule().get(0).getAd().getTags().size());

        // Clearing the original's tag list after copying must leave the copy with two tags, so
        // copy() must not share the list.
        ScheduledAd copy = (ScheduledAd) ad.copy();
        ad.getSchedule().get(0).getAd().getTags().clear();
        assertEquals(2, copy.getSchedule().get(0).getAd().getTags().size());
    }

    @Test
    public void imaRefusesMessagesAndBadInputGivesNull() throws Exception {
        Ad ima = Ad.fromJson(new JSONObject("{'client':'googima','tag':'t.xml','admessage':'x'}"));
        assertNotNull(ima);
        assertFalse(ima.toJson().has("admessage"));
        try {
            // The test expects an IMA ad to refuse a skip offset with AdException, while the VAST
            // ad below accepts one.
            ima.setSkipOffset(5);
            fail();
        } catch (AdException expected) {
        }
        Ad vast = new TagAd(AdProvider.VAST, "t.xml");
        vast.setSkipOffset(5);
        assertEquals(5, vast.toJson().getInt("skipoffset"));

        // Each of these is expected to give null: an ad with no 'client', a client with no tag or
        // schedule, an unknown source, and a source with no tag.
        assertNull(Ad.fromJson(new JSONObject("{'tag':'no client.xml'}")));
        assertNull(Ad.fromJson(new JSONObject("{'client':'vast'}")));
        assertNull(AdSource.fromJson(new JSONObject("{'source':'other','tag':'t.xml'}")));
        assertNull(AdSource.fromJson(new JSONObject("{'source':'vast'}")));
    }

    @Test
    public void cueWithUnparsedSourceAndEmptyTags() throws Exception {
        // An unknown source leaves the cue with no ad instead of failing. A copy keeps that null,
        // and toJson then leaves out the 'ad' key.
        AdCue cue = AdCue.fromJson(new JSONObject("{'offset':'pre','ad':{'source':'other','tag':'t.xml'}}"));
        assertNull(new AdCue(cue).getAd());
        assertFalse(cue.toJson().has("ad"));
        AdSource empty = AdSource.fromJson(new JSONObject("{'source':'vast','tag':[]}"));
        assertEquals(0, empty.toJson().getJSONArray("tag").length());
    }

    @Test
    public void companionAds() throws Exception {
        assertNotNull(CompanionAd.fromJson(new JSONObject("{'click':'c','resource':'r','type':'iframe','height':250,'width':300}")));
        assertNotNull(CompanionAd.fromJson(new JSONObject("{'click':'c','resource':'r','height':250,'width':300}")));
        // 'type' may be left out, but a missing width makes fromJson return null.
        assertNull(CompanionAd.fromJson(new JSONObject("{'click':'c','resource':'r','height':250}")));
    }
}
