/*
 * Kinds of companion-ad resource: static, iframe or HTML.
 */
package com.e.a.l.ads;

public enum ResourceType {
    STATIC,
    IFRAME,
    HTML
}
