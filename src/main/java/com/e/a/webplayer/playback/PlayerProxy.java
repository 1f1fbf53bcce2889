/*
 * Exposes player controls to web view JavaScript and forwards each call to the Command at
 * currentIndex. The forwarding methods need a non-null players array with an entry at
 * currentIndex. Quality levels, isAudioFile and the media attach calls answer with fixed values or
 * do nothing.
 */
package com.e.a.webplayer.playback;

import android.webkit.JavascriptInterface;

/**
 * Proxies a list of players with the webplayer calls.
 */
public final class PlayerProxy {

    /**
     * Selects which Command gets every call; because it is public, callers switch players by
     * assigning it directly.
     */
    public int currentIndex = 0;
    public Command[] players;

    public PlayerProxy(Command... players) {
        this.players = players;
    }

    public int getPlayerCount() {
        // A null array counts as zero players.
        return players == null ? 0 : players.length;
    }

    public boolean hasSecondPlayer() {
        // True only when the index is exactly 1, whatever the player count.
        return currentIndex == 1;
    }

    @JavascriptInterface
    public void load(String itemId, String url, String type, String params,
            float duration) {
        players[currentIndex].load(itemId, url, type, params,
                duration);
    }

    @JavascriptInterface
    public void seek(float position) {
        players[currentIndex].seek(position);
    }

    @JavascriptInterface
    public void stop() {
        players[currentIndex].stop();
    }

    @JavascriptInterface
    public void play() {
        players[currentIndex].play();
    }

    @JavascriptInterface
    public void pause() {
        // JavaScript pause maps to the command's onPause.
        players[currentIndex].onPause();
    }

    @JavascriptInterface
    public boolean setFullscreen(boolean on) {
        return players[currentIndex].setFullscreen(on);
    }

    @JavascriptInterface
    public void setCurrentQuality(int quality) {
        players[currentIndex].selectQualityLevel(quality);
    }

    @JavascriptInterface
    public int getCurrentAudioTrack() {
        return players[currentIndex].getCurrentAudioTrack();
    }

    @JavascriptInterface
    public void setCurrentAudioTrack(int index) {
        players[currentIndex].selectAudioTrack(index);
    }

    @JavascriptInterface
    public void setSubtitlesTrack(int index) {
        players[currentIndex].selectCaptionTrack(index);
    }

    @JavascriptInterface
    public void mute(boolean on) {
        players[currentIndex].setAudioDisabled(on);
    }

    @JavascriptInterface
    public String getAudioTracks() {
        return players[currentIndex].getAudioTracksJson();
    }

    @JavascriptInterface
    public String getQualityLevels() {
        // Always an empty JSON array; the active player is not asked.
        return "[]";
    }

    @JavascriptInterface
    public boolean supports(String sourceJson) {
        return players[currentIndex].canPlayItem(sourceJson);
    }

    @JavascriptInterface
    public boolean isAudioFile() {
        return false;
    }

    /**
     * This overload and the no-argument one let JavaScript attach with or without an id; both
     * ignore the call.
     */
    @JavascriptInterface
    public void attachMedia(String mediaId) {
        // Do nothing.
    }

    @JavascriptInterface
    public String getProviderId() {
        // The provider id is the active command's itemId, so each player keeps its own.
        return players[currentIndex].itemId;
    }

    @JavascriptInterface
    public void setProviderId(String itemId) {
        // Changes the id of the active player only.
        players[currentIndex].itemId = itemId;
    }

    @JavascriptInterface
    public void attachMedia() {
        // Do nothing.
    }

    @JavascriptInterface
    public void detachMedia() {
        // Do nothing.
    }
}
