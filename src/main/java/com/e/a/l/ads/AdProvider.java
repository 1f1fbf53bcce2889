/*
 * Ad clients parsed from the "client" and "source" names.
 */
package com.e.a.l.ads;

public enum AdProvider {
    VAST,
    IMA
}
