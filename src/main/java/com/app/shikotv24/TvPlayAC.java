/*
 * Plays one stream full screen with the Vitamio player, taking its URL and user agent from the
 * launching intent. onCreate reads both extras before calling initPlayer, which needs them to
 * build the request. initPlayer registers this activity as the completion, prepared and error
 * listener, then shows the spinner. When the player reports it is prepared, startPlayback hides
 * the spinner and starts the video; a playback error shows a toast and closes the activity.
 */
package com.app.shikotv24;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

public class TvPlayAC extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	private VideoView mVideoView;
	private String url,useragent;
	private ProgressBar pb;
	private TextView mTextView;
	private ImageView appicon;

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("ONLINE TV","Complete");
	}

   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(getApplicationContext());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tvplay_ac);

			// The extras must be read here, before initPlayer, because it builds the URI and the
			// header from these fields.
			Log.d("url=",getIntent().getStringExtra("url"));
			url = getIntent().getStringExtra("url");
			Log.d("useragent=",getIntent().getStringExtra("useragent"));
			useragent = getIntent().getStringExtra("useragent");
		initPlayer();
	}

	/**
	 * Called only from onPrepared, once the stream is ready; it also makes the half-transparent
	 * app icon overlay visible.
	 */
	private void startPlayback(MediaPlayer mp) {
		pb.setVisibility(View.GONE);
		mTextView.setVisibility(View.GONE);
		appicon.setVisibility(View.VISIBLE);
		mVideoView.start();
		mVideoView.resume();
		new ActivityHelper(this);
	}

	private void showLoading() {
		pb.setVisibility(View.VISIBLE);
		mTextView.setVisibility(View.GONE);
	}



	public void initPlayer() {
		pb = (ProgressBar) findViewById(R.id.load);
		mTextView = (TextView) findViewById(R.id.empty);
		appicon = (ImageView) findViewById(R.id.appiconplayer);
		appicon.setAlpha(0.5f);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		// Both branches use the same layout, and only API 21 and up also turn on hardware
		// decoding.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			mVideoView.setVideoLayout(2, 0);
			mVideoView.setHardwareDecoder(true);
		}else {
			mVideoView.setVideoLayout(2, 0);
		}
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(this);

		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);

		Map<String, String> headers = new HashMap<>();
		headers.clear();
		// The user agent is sent as one raw header line ending in CRLF, under the single key
		// "headers".
		headers.put("headers", "User-Agent:" + useragent + "\r\n");

		Uri video = Uri.parse(url);
		mVideoView.setVideoURI(video,headers);

		mVideoView.requestFocus();
		// The spinner stays up until onPrepared or onError runs.
		showLoading();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(TvPlayAC.this, "Kanali Per Momentin Nuk Punon :) Ju Lutem Provojeni Me Vone :)",Toast.LENGTH_SHORT).show();
		finish();
		// After closing the screen, returning true reports the error as handled.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("ONLINE TV","Prepared");
		startPlayback(mp);
	}
}
