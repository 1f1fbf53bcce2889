// Stand-in for PiracyChecker's error enum (com.github.javiersantos:piracychecker, not served here).
package com.github.javiersantos.piracychecker.enums;

/**
 * Only these two kinds exist here, whereas the library's enum has many more, such as NOT_LICENSED
 * and INVALID_PACKAGE_NAME.
 */
public enum PiracyCheckerError {
    SIGNATURE_NOT_VALID("This app is not signed with the expected certificate."),
    PIRATE_APP_INSTALLED("A piracy tool is installed on this device.");

    private final String text;

    PiracyCheckerError(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
