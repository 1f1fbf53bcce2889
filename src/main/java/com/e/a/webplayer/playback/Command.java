package com.e.a.webplayer.playback;

import com.zenlavex.config.PlayerConfig;
import com.player.core.media.playlist.Source;
import com.zenlavex.sdk.player.PlayerCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command to start playback on a player instance.
 */
public abstract class Command {

  /**
   * The media URL.
   */
  protected String url;
  /**
   * Parsed by load(). It is null when no params are given, when they are "undefined", or when the
   * JSON does not parse.
   */
  protected Map<String, String> params;

  /** Configuration parameters. */
  protected PlayerConfig config;

  /** The player instance this interacts with.*/
  public PlayerCore player;

  /** The id of the playlist item. */
  public String itemId;

  public Command(PlayerConfig config) {
    this.config = config;
  }

  /**
   * Load method for Command.
   *
   * @param itemId id of the media item
   * @param url url for the media resource.
   * @param type type of the media resource.
   * @param params optional parameters, in JSON format.
   * @param duration duration of the media item.
   */
  public void load(String itemId, String url, String type, String params,
      float duration) {
    this.itemId = itemId;
    this.url = url;

    Map<String, String> paramsRecord = null;
    // The literal string "undefined" is handled like null, so params stays null.
    if (params != null && !params.equals("undefined")) {
      // Parse the params
      JSONObject paramsJson;
      try {
        paramsJson = new JSONObject(params);
        // The map is created only after the JSON parses. A failure while reading a value keeps the
        // keys read so far, while a parse failure leaves params null.
        paramsRecord = new HashMap<>();
        Iterator<String> keys = paramsJson.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          paramsRecord.put(key, paramsJson.getString(key));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    this.params = paramsRecord;
  }

  /**
   * No-op defaults; subclasses override only what they support.
   */
  public void play() { }
  public void stop() { }
  public void seek(float position) { }
  public void onPause() { }

  public abstract long getDuration();

  public abstract long getCurrentTime();

  /**
   * Check to see if this class can play the argument source.
   * @param source the media source this instance must play.
   * @return boolean that indicates whether it can play this source or not.
   */
  public abstract boolean canPlay(Source source);

  /**
   * Check to see if we can play the argument source.
   * @param playlistItem a string representing the playlistItem to be loaded.
   * @return boolean whether or not this command can play the given item.
   */
  public final boolean canPlayItem(String playlistItem) {
    // A playlist item that cannot be parsed reports false instead of throwing.
    try {
      Source source = Source.fromJsonString(playlistItem);
      return canPlay(source);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Set the player configuration object.
   * @param config a PlayerConfig containing player configuration.
   */
  public void setConfig(PlayerConfig config) {
    this.config = config;
  }

  public String getAudioTracksJson() {
    return "[]";
  }

  /**
   * The base class does nothing and always reports success.
   */
  public boolean setFullscreen(boolean fullscreen) {
    return true;
  }

  public void selectQualityLevel(int quality) {

  }

  public void selectCaptionTrack(int track) {

  }

  public void selectAudioTrack(int track) {
  }

  public void setAudioDisabled(boolean disabled) { }

  /**
   * @return URL of the media to be played.
   */
  public final String getUrl() {
    return this.url;
  }

  /**
   * @return parameters associated with the media.
   */
  public final Map<String, String> getParams() {
    return this.params;
  }

  public int getCurrentAudioTrack() {
    return 0;
  }
}
