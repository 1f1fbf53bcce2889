/*
 * Callback that hands a single url string to its implementer.
 */
package com.e.a.model.callback;

public interface TextCallback {
     void onText(String url);
}
