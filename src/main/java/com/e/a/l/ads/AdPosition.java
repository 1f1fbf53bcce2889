/*
 * Enumerates ad placements: pre, mid and post, plus API and unknown.
 */
package com.e.a.l.ads;

public enum AdPosition {
    PRE,
    MID,
    POST,
    API,
    UNKNOWN
}
