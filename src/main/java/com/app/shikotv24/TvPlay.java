/*
 * Plays one stream full screen. The playback address is the "url" extra with the "token" extra
 * appended, handed to an autostarting PlayerFragment. The fragment is attached synchronously so
 * its controller can be used at once. Any playback exception shows a toast and closes the screen,
 * and onPause and onResume pause and restart the controller set up in onCreate.
 */
package com.app.shikotv24;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.shikotv24_v5.R;
import com.zenlavex.core.PlayerFragment;
import com.zenlavex.sdk.PlayerController;
import com.e.a.model.ErrorInfo;
import com.e.a.model.callback.MediaCallbacks;
import com.zenlavex.config.PlayerConfig;

public class TvPlay extends AppCompatActivity {
    private PlayerFragment player;
    private PlayerController playerController;
    private String streamUrl;
    private String authToken;
    private String userAgent;
    @Override
    public void onBackPressed() {
        // Back simply finishes the activity, leaving no player state behind.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvplay);
        Log.d("url=", getIntent().getStringExtra("url"));
        Log.d("token=", getIntent().getStringExtra("token"));
        Log.d("useragent=", getIntent().getStringExtra("useragent"));
        this.streamUrl = getIntent().getStringExtra("url");
        this.authToken = getIntent().getStringExtra("token");
        this.userAgent = getIntent().getStringExtra("useragent");
        String passedUrl = streamUrl + authToken;
        player = PlayerFragment.newInstance(
                new PlayerConfig.Builder()
                        .withFile(passedUrl)
                        .withAutostart(true)
                        .withSkinName("glow")
                        .withStretching("exactfit")
                        .build()
        );
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container, player);
            transaction.commit();
            // Running the pending transaction now attaches the fragment, so getController below
            // works in the same onCreate call.
            manager.executePendingTransactions();

            playerController = player.getController();
            playerController.setFullscreen(true);
            playerController.play();


        // Any player error ends this screen after a toast, returning the user to whatever screen
        // started it.
        playerController.setExceptionListener(new MediaCallbacks.ExceptionListener() {
            @Override
            public void onException(ErrorInfo errorInfo) {
                Toast.makeText(TvPlay.this, "Kanali Per Momentin Nuk Punon Provojeni Me Vone :)", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }
@Override
protected void onDestroy() {
    super.onDestroy();


}
    @Override
    protected void onPause() {
        playerController.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // prepare runs before play on each resume; on first start this follows the play already
        // issued in onCreate.
        playerController.prepare();
        playerController.play();
    }
}
