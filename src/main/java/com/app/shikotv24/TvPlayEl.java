/*
 * Plays a stream in an embedded player fragment; the URL and token passed in the intent are joined
 * into one link. onCreate configures the player to autostart, stretched and full screen, adds its
 * fragment, then takes the fragment's controller. onPause and onResume use that controller to
 * pause and restart playback. Any player exception shows a toast and closes the activity.
 */
package com.app.shikotv24;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.shikotv24_v5.R;
import com.zenlavex.sdk.PlayerController;
import com.zenlavex.core.PlayerFragment;
import com.zenlavex.config.PlayerConfig;
import com.e.a.model.ErrorInfo;
import com.e.a.model.callback.MediaCallbacks;

public class TvPlayEl extends AppCompatActivity {

	private String url, token;
	private PlayerFragment  player;
	private PlayerController controller;

    @Override
    public void onBackPressed() {
        finish();
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvplay);


			Log.d("url=",getIntent().getStringExtra("url"));
			Log.d("token=",getIntent().getStringExtra("token"));

			url = getIntent().getStringExtra("url");
			token = getIntent().getStringExtra("token");
			// The token is appended right after the URL with no separator, so the URL must already
			// end where the token belongs.
			String stream_link = url+token;


        PlayerConfig config = new PlayerConfig.Builder()
                .withFile(stream_link)
                .withAutostart(true)
				.withSkinName("glow")
				.withSkinActive("#651fff")
				.withSkinBackground("#2f0097")
				.withStretching("exactfit")
                .build();

        player = PlayerFragment.newInstance(config);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fragment_container, player);
        ft.commit();
        // Runs the add now rather than later, so the fragment is attached before its controller is
        // fetched on the next line.
        fragmentManager.executePendingTransactions();
        controller = player.getController();
        controller.setFullscreen(true);




				controller.start();

        controller.setExceptionListener(new MediaCallbacks.ExceptionListener() {
            @Override
            public void onException(ErrorInfo e) {
                Toast.makeText(TvPlayEl.this, "Kanali Per Momentin Nuk Punon Provojeni Me Vone :)",Toast.LENGTH_SHORT).show();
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
        // Pauses before the superclass call; controller is assigned in onCreate, which always runs
        // before onPause.
        controller.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and then starts again, so playback continues after the activity returns to the
        // foreground.
        controller.resume();

        controller.start();
    }
}
