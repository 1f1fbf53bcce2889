/*
 * Text track kinds; CaptionParser maps lowercase JSON "kind" values onto these names.
 */
package com.e.hls.text;

public enum TrackKind {
    
    CAPTIONS,

    
    CHAPTERS,

   
    
    THUMBNAILS;
}
