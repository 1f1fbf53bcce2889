package com.jwplayer.ima;

import com.e.a.l.ads.AdCue;
import com.e.a.l.ads.AdException;
import com.e.a.util.JsonUtils;

import java.util.Locale;

/**
 * An ad cue waiting in the {@link AdScheduler}'s queue, at its position in the content in ms:
 * -1 for a pre-roll and -2 for a post-roll.
 */
final class QueuedCue implements Comparable<QueuedCue> {
    final AdCue adCue;
    /**
     * Stays 0 until resolvePosition runs, so cues are only ordered correctly after that.
     */
    float position;

    QueuedCue(AdCue adCue) {
        this.adCue = adCue;
    }

    /**
     * Turns the cue's offset ("pre", "post", seconds or a percentage of the content) into its
     * position.
     */
    void resolvePosition(long durationMs) {
        // Case and surrounding spaces are ignored, so " Pre " counts as pre.
        String offset = adCue.getOffset().trim().toLowerCase(Locale.US);
        try {
            if (offset.equals("pre")) {
                position = -1f;
            } else if (offset.equals("post")) {
                position = -2f;
            } else if (offset.endsWith("%")) {
                // Example: 25% of 120000 ms gives 30000 ms.
                position = durationMs * Float.parseFloat(offset.substring(0, offset.length() - 1)) / 100f;
            } else {
                position = JsonUtils.toMillis(offset);
            }
        } catch (NumberFormatException e) {
            // A malformed number in either form becomes AdException carrying the raw offset.
            throw new AdException("Invalid ad offset: " + adCue.getOffset());
        }
    }

    /** Pre-rolls first, then timed cues by position, post-rolls last. */
    @Override
    public int compareTo(QueuedCue other) {
        return Float.compare(rank(), other.rank());
    }

    private float rank() {
        // -2 is moved to the top so post-rolls sort last. -1 is already below every timed cue.
        return position == -2f ? Float.MAX_VALUE : position;
    }
}
