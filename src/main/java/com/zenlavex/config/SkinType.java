/*
 * Lists nine skins, each paired with the CSS class string returned by getCssClass; PlayerConfig's
 * DEFAULT_SKIN is SEVEN.
 */
package com.zenlavex.config;

public enum SkinType {
    SEVEN("jw-skin-seven"),
    SIX("jw-skin-six"),
    FIVE("jw-skin-five"),
    GLOW("jw-skin-glow"),
    BEELDEN("jw-skin-beelden"),
    VAPOR("jw-skin-vapor"),
    BEKLE("jw-skin-bekle"),
    ROUNDSTER("jw-skin-roundster"),
    STORMTROOPER("jw-skin-stormtrooper");
    private final String cssClass;
    SkinType(String cssClass) {
        this.cssClass = cssClass;
    }

    public final String getCssClass() {
        return this.cssClass;
    }
}
