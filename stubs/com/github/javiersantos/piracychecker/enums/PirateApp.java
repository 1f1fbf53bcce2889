// Stand-in for PiracyChecker's PirateApp (com.github.javiersantos:piracychecker, not served here):
// an installed piracy tool.
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
    public final String name;
    public final String packageName;

    public PirateApp(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
