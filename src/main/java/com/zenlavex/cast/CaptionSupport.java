package com.zenlavex.cast;

/**
 * Decides whether a caption track can be offered on the cast receiver, which lists tracks by name.
 */
final class CaptionSupport {

    static boolean isSupported(String label) {
        // Null, empty and blank labels such as "  " are refused, because the receiver names every
        // track it lists.
        return label != null && !label.trim().isEmpty();
    }
}
