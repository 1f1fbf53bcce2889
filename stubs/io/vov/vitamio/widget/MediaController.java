// Stand-in for Vitamio's MediaController (io.vov.vitamio.widget, not served here): the platform
// media controls.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
