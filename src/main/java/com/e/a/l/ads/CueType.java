/*
 * Cue kinds; AdCue uses LINEAR when the JSON gives no type.
 */
package com.e.a.l.ads;

public enum CueType {
    LINEAR,
    NONLINEAR
}
