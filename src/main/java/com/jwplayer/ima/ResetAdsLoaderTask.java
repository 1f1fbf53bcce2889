/*
 * A Runnable that tells the controller's ads loader that the content has completed.
 */
package com.jwplayer.ima;

public final class ResetAdsLoaderTask implements Runnable {
    final ImaAdController controller;

    public ResetAdsLoaderTask(ImaAdController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        controller.adsLoader.contentComplete();
    }
}
