/*
 * Checks value equality in the ad model. An Ad equals another only while every field, down to
 * those of its ad pod, matches. Rect.of takes height before width. Ads requests built from one
 * builder compare by value, and a null field differs from a set one.
 */
package com.google.ads.ad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AdModelTest {

    @Test
    public void adsAndPodsAreEqualByEveryFieldDownToTheirPod() {
        Ad ad = new Ad();
        Ad same = new Ad();
        assertEquals(ad, same);
        assertEquals(ad.hashCode(), same.hashCode());
        assertFalse(ad.equals(null));
        // An Ad never equals its own pod object.
        assertFalse(ad.equals(ad.getAdPodInfo()));

        // Changing one public field of one pod is enough to make the two ads differ; putting it
        // back makes them equal again with equal hash codes.
        AdPodInfo pod = (AdPodInfo) same.getAdPodInfo();
        pod.podIndex = -1;
        assertNotEquals(ad.getAdPodInfo(), pod);
        assertNotEquals(ad, same);
        // Setting podIndex back to 0 restores equality, so 0 is its starting value.
        pod.podIndex = 0;
        pod.timeOffset = 12.5;
        assertNotEquals(ad, same);
        pod.timeOffset = 0;
        assertEquals(ad, same);
        assertEquals(ad.hashCode(), same.hashCode());
    }

    @Test
    public void rectanglesTakeHeightBeforeWidthAndCompareByValue() {
        // Rect.of(1, 2, 30, 40) gives height 30 and width 40; swapping the first two arguments or
        // the last two makes a different rectangle.
        AdDetails.Rect rect = AdDetails.Rect.of(1, 2, 30, 40);
        assertEquals(30, rect.getHeight());
        assertEquals(40, rect.getWidth());
        assertEquals(AdDetails.Rect.of(1, 2, 30, 40), rect);
        assertEquals(AdDetails.Rect.of(1, 2, 30, 40).hashCode(), rect.hashCode());
        assertNotEquals(AdDetails.Rect.of(2, 1, 30, 40), rect);
        assertNotEquals(AdDetails.Rect.of(1, 2, 40, 30), rect);
    }

    @Test
    public void adsRequestsAreEqualByValueWithNullsApart() {
        Map<String, String> slots = new HashMap<>();
        slots.put("300x250", "companion-div");
        BaseAdsRequest.Builder builder = new GsonAdsRequest.Builder()
                .setAdTagUrl("http://ads.test/vast.xml").setEnv("prod").setNetwork("1234")
                .setCompanionSlots(slots).setIsTv(true);
        BaseAdsRequest request = builder.build();
        BaseAdsRequest again = builder.build();
        // Each build makes a new object, yet two built from the same state are equal with equal
        // hash codes.
        assertNotSame(request, again);
        assertEquals(request, again);
        assertEquals(request.hashCode(), again.hashCode());

        Map<String, String> copy = new HashMap<>(slots);
        // Companion slots compare by map contents, so a copy of the same map still gives an equal
        // request.
        assertEquals(request, builder.setCompanionSlots(copy).build());
        // The builder keeps its state between builds, so each later build carries the earlier
        // setters: isTv false, then null, then true with an ads response each differ, clearing the
        // response and env differs too, and restoring env makes it equal again.
        assertNotEquals(request, builder.setIsTv(false).build());
        assertNotEquals(request, builder.setIsTv(null).build());
        assertNotEquals(request, builder.setIsTv(true).setAdsResponse("<VAST/>").build());
        assertNotEquals(request, builder.setAdsResponse(null).setEnv(null).build());
        assertEquals(request, builder.setEnv("prod").build());
    }
}
