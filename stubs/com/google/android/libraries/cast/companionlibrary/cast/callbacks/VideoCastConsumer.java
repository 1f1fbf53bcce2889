// Stand-in for the cast companion library's VideoCastConsumer (not served here): the callback type
// a cast manager reports to; with no cast device nothing is ever reported.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

public interface VideoCastConsumer {
}
