/*
 * Checks PlayerConfig along its three entry points: the Builder fed with view attributes, fromJson
 * fed with a JSON string, and the Builder with nothing set. The JSON is turned back into output
 * with toJson, and the tests check that each section comes through and that a second round trip
 * gives the same text. The copy constructor, toJsonWithAnalytics and the defaults are checked
 * along the way. Input that is malformed or has the wrong types makes fromJson return null rather
 * than throw.
 */
package com.zenlavex.config;

import static org.junit.Assert.*;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.e.a.l.ads.ScheduledAd;
import com.video.player.R;
import com.video.player.analytics.Analytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerConfigTest {

    /**
     * Fills in every section the round trip checks. org.json's parser accepts single-quoted
     * strings, so none of the quotes need escaping. The advertising schedule gives its tag as a
     * two-element array, which the output nests under an ad object.
     */
    private static final String FULL = "{'file':'http://media.example/live.m3u8','controls':false,'autostart':true,"
            + "'captions':{'color':'#ff0000','fontSize':20,'edgeStyle':'raised'},"
            + "'logo':{'file':'logo.png','hide':true,'margin':4,'position':'top-left'},"
            + "'skin':{'name':'glow','active':'#651fff','url':'skin.css'},"
            + "'playlist':[{'title':'One','file':'a.mp4','adschedule':[{'offset':'pre','tag':'pre.xml','source':'vast'}]}],"
            + "'advertising':{'client':'vast','admessage':'Ad','skipoffset':5,'schedule':[{'offset':'10','tag':['t1.xml','t2.xml'],'source':'vast'}]},"
            + "'related':{'file':'related.rss','heading':'More','autoplaytimer':7},'stretching':'fill'}";

    @Test
    public void builderReadsTheViewAttributes() throws Exception {
        // The values are given as strings, and TypedArray converts each one by the format its
        // attribute declares, so "true" becomes a boolean and "8" an int.
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.jw_file, "http://media.example/a.mp4")
                .addAttribute(R.attr.jw_autostart, "true")
                .addAttribute(R.attr.jw_logo_margin, "8")
                .addAttribute(R.attr.jw_skin_name, "glow")
                .addAttribute(R.attr.jw_related_file, "related.rss")
                .addAttribute(R.attr.jw_related_autoplayTimer, "5")
                .build();
        // The set is resolved against the JWPlayerView styleable, because that is the array the
        // Builder(TypedArray) constructor reads from.
        TypedArray attrs = RuntimeEnvironment.getApplication().obtainStyledAttributes(set, R.styleable.JWPlayerView);
        JSONObject json = new PlayerConfig.Builder(attrs).build().toJson();
        assertEquals("http://media.example/a.mp4", json.getString("file"));
        assertTrue(json.getBoolean("autostart"));
        // No controls attribute was given, so toJson writes no key for it instead of writing a
        // default.
        assertFalse(json.has("controls"));
        assertEquals(8, json.getJSONObject("logo").getInt("margin"));
        assertEquals("glow", json.getJSONObject("skin").getString("name"));
        // The jw_related_autoplayTimer attribute comes out under the lowercase autoplaytimer key
        // inside the related object.
        assertEquals(5, json.getJSONObject("related").getInt("autoplaytimer"));
    }

    @Test
    public void jsonRoundTripKeepsEverySection() throws Exception {
        PlayerConfig config = PlayerConfig.fromJson(FULL);
        JSONObject json = config.toJson();
        assertFalse(json.getBoolean("controls"));
        assertEquals(20, json.getJSONObject("captions").getInt("fontSize"));
        assertTrue(json.getJSONObject("logo").getBoolean("hide"));
        assertEquals("#651fff", json.getJSONObject("skin").getString("active"));
        assertEquals("pre", json.getJSONArray("playlist").getJSONObject(0).getJSONArray("adschedule").getJSONObject(0).getString("offset"));
        JSONObject ads = json.getJSONObject("advertising");
        assertEquals(5, ads.getInt("skipoffset"));
        // FULL gives tag at the top level of the schedule entry, but the output puts it under an
        // ad object, with both URLs kept.
        assertEquals(2, ads.getJSONArray("schedule").getJSONObject(0).getJSONObject("ad").getJSONArray("tag").length());
        assertEquals("More", json.getJSONObject("related").getString("heading"));
        assertTrue(config.getAdvertising() instanceof ScheduledAd);
        assertTrue(config.hasAds());
        // Parsing the output and writing it again gives the identical string, so toJson's form is
        // stable under fromJson.
        assertEquals(json.toString(), PlayerConfig.fromJson(json.toString()).toJson().toString());

        JSONObject setup = new JSONObject(config.toJsonWithAnalytics(new Analytics("2.0.0+1", "app", "tv", "15")));
        assertEquals("2.0.0+1", setup.getJSONObject("analytics").getString("sdkversion"));

        // FULL gives the first playlist item no image. Changing the original's item afterwards
        // leaves the copy's image null, so the copy holds its own playlist items.
        PlayerConfig copy = new PlayerConfig(config);
        config.getPlaylist().get(0).setImage("changed.png");
        assertNull(copy.getPlaylist().get(0).getImage());
    }

    @Test
    public void defaultsAndBadJson() throws Exception {
        // Even with nothing set, the output has an advertising section with client vast, yet
        // hasAds is false. Controls default to on, the caption font size to 15 and the skin name
        // to "seven", and no captions section is written.
        PlayerConfig empty = new PlayerConfig.Builder().build();
        assertEquals("vast", empty.toJson().getJSONObject("advertising").getString("client"));
        assertFalse(empty.toJson().has("captions"));
        assertFalse(empty.hasAds());
        assertTrue(empty.isControls());
        assertEquals(15, empty.getCaptionsFontSize());
        assertEquals("seven", empty.getSkinName());

        // Each case gives null: a related section without a file, controls given as a string where
        // a boolean is expected, and text that is not JSON.
        assertNull(PlayerConfig.fromJson("{'related':{'heading':'no file'}}"));
        assertNull(PlayerConfig.fromJson("{'controls':'maybe'}"));
        assertNull(PlayerConfig.fromJson("not json"));
    }
}
