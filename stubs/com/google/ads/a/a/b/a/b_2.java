// Stand-in for the ad SDK's content progress provider (scrambled com.google.ads.a.a.b.a.b_2; the IMA
// SDK is not served here): the player tells the ad SDK how far the content has played.
package com.google.ads.a.a.b.a;

public interface b_2 {
    /** The content's progress, or {@link d_2#a} while it is not known. */
    d_2 a();
}
