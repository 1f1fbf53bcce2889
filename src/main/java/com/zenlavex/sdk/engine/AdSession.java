package com.zenlavex.sdk.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.e.a.webplayer.playback.ExoPlayback;
import com.google.android.exoplayer2.source.TrackGroup;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.PlayerController;
import com.zenlavex.sdk.player.PlayerCore;
import com.zenlavex.sdk.player.PlayerState;

import java.util.List;
import java.util.Map;

/**
 * The native content engine: plays one url at a time through a {@link PlaybackState} on a surface
 * placed behind the web player in the player view. It serves the native provider (ExoPlayback)
 * and the ad player, which takes the same single player slot.
 */
public final class AdSession implements SurfaceHolder.Callback, PlaybackState.PlaybackListener {

  /** What the provider is told about the content player. */
  public interface Listener {
    void loadTracks();
    void addSeekOffset(long offset);
    void attachPlayer(PlaybackState player);
  }

  public PlayerCore owner;
  public ExoPlayback playback;
  public final MediaTimer timer = new MediaTimer(this);
  /** The content player, and the url it plays. */
  public PlaybackState holder;
  public String contentUrl;
  /** The player in the slot: the content player or an ad's. */
  public PlaybackState currentPlayer;

  private final Context context;
  private final Handler handler;
  private final SurfaceView surface;
  /** The surface's holder while it can be drawn on. */
  private SurfaceHolder display;
  private PlayerConfig config;

  public AdSession(Context context, PlayerController controller, Handler handler, PlayerState state) {
    this.context = context;
    this.handler = handler;
    surface = new SurfaceView(context);
    surface.getHolder().addCallback(this);
    // Index 0 places the surface below the web view, which was added earlier.
    controller.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Loads content into the slot.
   *
   * @param contentType MediaTypes code; the platform player finds the format itself
   * @param params http headers for the requests, or null
   * @param positionMs where to start (the provider keeps the page's start position in its
   *     duration field; the ad layer passes the saved content position)
   * @param attach whether the provider is given the new player
   */
  public void load(String url, boolean playWhenReady, int contentType, Map<String, String> params,
      long positionMs, boolean attach) {
    contentUrl = url;
    // open() releases whatever is in the slot first, whether that is an ad player or a content
    // player.
    holder = open(url, params, positionMs);
    // This comes after the new content player is stored, so the timer ends any hold from reset()
    // and follows this player.
    timer.resume();
    holder.addPlaybackListener(this);
    if (attach && playback != null) {
      // The provider gets the player before play is requested below.
      playback.attachPlayer(holder);
    }
    holder.setPlayWhenReady(playWhenReady);
  }

  /** A player for an ad, in the slot in place of the content. */
  public PlaybackState createPlayer(String url, long positionMs) {
    // Opening an ad player clears the content player, so the timer keeps the last content values
    // until load() runs again.
    return open(url, null, positionMs);
  }

  /** Releases the player in the slot; a full release also clears its last picture. */
  public void release(boolean full) {
    if (currentPlayer != null) {
      currentPlayer.release();
    }
    // Both are cleared even when the slot held an ad, so the content player is gone too.
    currentPlayer = holder = null;
    Canvas canvas;
    // lockCanvas gives null while the surface is not available; in that case the last picture
    // stays.
    if (full && (canvas = surface.getHolder().lockCanvas()) != null) {
      canvas.drawColor(Color.BLACK);
      surface.getHolder().unlockCanvasAndPost(canvas);
    }
  }

  public void pause() {
    // Pauses only the content player; an ad player in the slot is unaffected.
    if (holder != null) {
      holder.setPlayWhenReady(false);
    }
  }

  public void setConfig(PlayerConfig config) {
    this.config = config;
    // Applied to the current player now; open() applies the setting to every later one.
    if (currentPlayer != null) {
      applyStretching(currentPlayer);
    }
  }

  private PlaybackState open(String url, Map<String, String> headers, long positionMs) {
    // Only one MediaPlayer exists at a time, so the previous player is released before a new one
    // is made.
    if (currentPlayer != null) {
      release(false);
    }
    // display is null before the surface exists; surfaceCreated hands it to the player later.
    currentPlayer = new PlaybackState(context, handler, url, headers, positionMs, display);
    if (config != null) {
      applyStretching(currentPlayer);
    }
    return currentPlayer;
  }

  /** "fill" crops the picture to the view; otherwise it is scaled to fit. */
  private void applyStretching(PlaybackState player) {
    // Only the exact string "fill" crops; null or any other value fits the picture to the view.
    player.player.setVideoScalingMode("fill".equals(config.getStretching())
        ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
  }

  @Override
  public void onTracksUpdated(List<TrackGroup> trackGroups, boolean isInitializing) {
    // Track changes are passed on only while the provider holds the content player, so an ad
    // player's changes are ignored.
    if (playback != null && playback.exoPlayer == holder) {
      playback.loadTracks();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    // Kept so that players opened later are given the surface when they are made.
    display = surfaceHolder;
    if (currentPlayer != null) {
      currentPlayer.player.setDisplay(surfaceHolder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    // Cleared so that no new player is pointed at a destroyed surface.
    display = null;
    if (currentPlayer != null) {
      currentPlayer.player.setDisplay(null);
    }
  }
}
