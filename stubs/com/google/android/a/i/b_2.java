// Stand-in for an ExoPlayer track group: the tracks one renderer can choose from (no caller reads them).
package com.google.android.a.i;

public class b_2 {
}
