/*
 * Checks ImaAdDetector.containsImaAds on configs built from JSON with two playlist items, the
 * second optionally carrying an ad schedule.
 */
package com.jwplayer.ima;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlavex.config.PlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImaAdDetectorTest {

    /**
     * Splices an optional advertising block before the playlist and an optional schedule into the
     * second item; each non-empty part brings its own comma.
     */
    private static boolean detect(String advertising, String schedule) {
        return ImaAdDetector.containsImaAds(PlayerConfig.fromJson("{" + advertising
                + "\"playlist\":[{\"file\":\"http://media.test/a.mp4\"},"
                + "{\"file\":\"http://media.test/b.m3u8\"" + schedule + "}]}"));
    }

    @Test
    public void imaIsFoundInTheAdvertisingBlockOrAnItemsFirstCue() {
        String vast = "{\"offset\":\"pre\",\"ad\":{\"source\":\"vast\",\"tag\":\"http://ads.test/v.xml\"}}";
        String ima = "{\"offset\":\"10\",\"ad\":{\"source\":\"googima\",\"tag\":\"http://ads.test/i.xml\"}}";
        // An advertising block with client googima is found, one with client vast is not.
        assertTrue(detect("\"advertising\":{\"client\":\"googima\",\"tag\":\"http://ads.test/i.xml\"},", ""));
        assertFalse(detect("\"advertising\":{\"client\":\"vast\",\"tag\":\"http://ads.test/v.xml\"},", ""));
        assertTrue(detect("", ",\"adschedule\":[" + ima + "]"));
        // A VAST cue first and an IMA cue second gives false, so only the first cue of the
        // schedule decides.
        assertFalse(detect("", ",\"adschedule\":[" + vast + "," + ima + "]"));
        assertFalse(detect("", ""));
        assertFalse(detect("", ",\"adschedule\":[]"));
    }
}
