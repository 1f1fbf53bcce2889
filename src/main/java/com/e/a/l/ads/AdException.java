/*
 * Unchecked exception thrown by Ad's setters for options its provider rejects.
 */
package com.e.a.l.ads;

public class AdException extends RuntimeException {
    public AdException() {
    }

    public AdException(String s) {
        super(s);
    }

}
