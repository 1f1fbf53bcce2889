// Stand-in for the Google Mobile Ads SDK (not served here): an ad request and its builder.
// It only carries what the app puts in, so that loads can be logged.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    private final List<String> keywords;
    private final Boolean flagA;
    private final Boolean flagB;

    private AdRequest(Builder builder) {
        this.keywords = Collections.unmodifiableList(new ArrayList<>(builder.keywords));
        this.flagA = builder.flagA;
        this.flagB = builder.flagB;
    }

    @Override
    public String toString() {
        return "AdRequest{keywords=" + keywords + ", a=" + flagA + ", b=" + flagB + "}";
    }

    public static final class Builder {
        private final List<String> keywords = new ArrayList<>();
        private Boolean flagA;
        private Boolean flagB;

        public Builder() {
        }

        /** Adds a targeting keyword (addKeyword). */
        public Builder a(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /** A request flag (likely tagForChildDirectedTreatment); only recorded. */
        public Builder a(boolean value) {
            flagA = value;
            return this;
        }

        /** A request flag (likely setIsDesignedForFamilies); only recorded. */
        public Builder b(boolean value) {
            flagB = value;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
