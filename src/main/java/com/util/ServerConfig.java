/*
 * Holds app-wide configuration as mutable static fields. The server base URLs can be overridden
 * through the server.https and server.http system properties. API endpoint strings are built from
 * those bases, and other code writes and reads shared state such as category flags, the search
 * term and app details. The derived URLs are fixed when the class initializes, so changing a base
 * field afterwards does not update them.
 */
package com.util;

import java.io.Serializable;

/**
 * Configuration definitions
 */
public class ServerConfig implements Serializable {
    /**
     * Server, api and category urls
     */
    public static String httpsServerUrl = System.getProperty("server.https", "https://media-server.example");
    public static String httpServerUrl = System.getProperty("server.http", "http://media-server.example");
    public static String subdomainPath = "/streamsubdomain/";
    /**
     * Static fields initialize from top to bottom, so this line relies on httpsServerUrl and
     * subdomainPath being set above it; with the defaults it becomes the https base plus
     * /streamsubdomain/api_v.1.4.
     */
    public static  String httpsApiUrl = ServerConfig.httpsServerUrl + ServerConfig.subdomainPath + "api_v.1.4";
    public static  String httpApiUrl = ServerConfig.httpServerUrl + ServerConfig.subdomainPath + "api_v.1.4";
    public static String appVersion = "";

    public static String httpsApiRoot = ServerConfig.httpsServerUrl + ServerConfig.subdomainPath + "api_v.1.4";

    public static String httpsSubdomainRoot = ServerConfig.httpsServerUrl + ServerConfig.subdomainPath;
    /**
     * The review, category and search URLs end in an open query key, so callers append the value
     * directly to the string.
     */
    public static final String reviewUrl = ServerConfig.httpsApiRoot + "/api.php?review=";

    public static final String apiEndpointHttps = ServerConfig.httpsApiUrl + "/api.php";
    public static final String apiEndpointHttp = ServerConfig.httpApiUrl + "/api.php";

    public static final String categoryUrlHttps = ServerConfig.httpsApiUrl + "/api.php?cat_id=";
    public static final String categoryUrlHttp = ServerConfig.httpApiUrl + "/api.php?cat_id=";

    public static final String searchUrlHttps = ServerConfig.httpsApiUrl + "/api.php?search=";
    public static final String searchUrlHttp = ServerConfig.httpApiUrl + "/api.php?search=";

    /**
     * The two category flags start at "0" so that they are never null before the first category.
     */
    public static String categoryHasPin = "0";
    public static String categoryHasAds = "0";
    /**
     * Timeout in milliseconds; 15000 means 15 seconds.
     */
    public static int timeoutMillis = 15000;

    public static String searchTerm;

    public static String appActive;
    public static String appTitle;
    public static String appMessage;
    public static String appPackage;
    public static String appLink;
    public static String categoryName;

    public static int categoryId;

    public static String platformName;
    public static final String[] tipMessages = {
            "Ju Lutem Klikoni Reklamat Per Te Mbajtur Aktive Kanalet.",
            "Nqs Ju Del Tabele Gri Ne Hapje Te Aplikacionit Perdorni Vpn.",
            "Përdorni VPN Nëse Reklama Me Sekonda Nuk Ju Del Dhe Rri e Zezë :)",
            "Nqs Kanalet Nuk Punojne , Ju Lutem Raportojeni Ate Kanal.",
            "2-3 Klikime Cdo Dite Ne Reklama Do Te Na Ndihmonin Shume.",
    };

    /**
     * These aliases copy the base values once at class load; a later assignment to either side
     * does not change the other.
     */
    public static String serverUrl = ServerConfig.httpsServerUrl;
    public static String serverUrlHttp = ServerConfig.httpServerUrl;
    public static String subdomainPathAlias = ServerConfig.subdomainPath;
}
