package com.google.ads.media.sdk.impl;

/** How the content is played. */
public class PlaybackConfig {
  /** How playback of the video was started, sent with an ads request. */
  public enum VideoPlayActivation {
  }
}
