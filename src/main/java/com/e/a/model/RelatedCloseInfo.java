package com.e.a.model;

public class RelatedCloseInfo {
    private String method;

    /**
     * method is the required "method" string from EventParser.parseRelatedClose, kept as given.
     */
    public RelatedCloseInfo(String method) {
        this.method = method;
    }
}
