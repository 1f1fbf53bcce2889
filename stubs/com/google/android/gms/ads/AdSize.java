// Stand-in for the Google Mobile Ads SDK (not served here): the size of a banner AdView.
// Only the two sizes the app uses.
package com.google.android.gms.ads;

/**
 * SMART_BANNER stays 50 dp; the SDK's height varies.
 */
public final class AdSize {
    /** Width that means "the full width of the parent". */
    static final int FULL_WIDTH = -1;

    /** 300x250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "MEDIUM_RECTANGLE");
    /** Full width x 50 dp. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50, "SMART_BANNER");

    final int widthDp;
    final int heightDp;
    private final String name;

    private AdSize(int widthDp, int heightDp, String name) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + (widthDp == FULL_WIDTH ? "full" : String.valueOf(widthDp)) + "x" + heightDp + "dp";
    }
}
