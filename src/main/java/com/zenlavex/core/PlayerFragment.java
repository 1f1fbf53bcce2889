package com.zenlavex.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.PlayerController;

/**
 * A fragment holding one player view for a config. The view is created with the fragment's view,
 * follows the fragment's pause and resume, and is released with the fragment.
 */
public class PlayerFragment extends Fragment {

    private PlayerConfig config;
    private PlayerController controller;

    public static PlayerFragment newInstance(PlayerConfig config) {
        PlayerFragment fragment = new PlayerFragment();
        // The config is kept in a field, so newInstance is the only way to give the fragment one.
        fragment.config = config;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the host already asked for the player view, the same instance is returned here and no
        // second one is built.
        return getController();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.resume();
    }

    @Override
    public void onPause() {
        // The player is paused before the fragment's own pause.
        controller.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // There is no player to release when the fragment never built its view or never had the
        // player view requested.
        if (controller != null) {
            controller.release();
            // The field is cleared so that a later getController() builds a new view instead of
            // returning the released one.
            controller = null;
        }
        super.onDestroy();
    }

    /**
     * @return the player view. A host that adds the fragment while its activity is being created
     * asks for it before the fragment's view is created, so it is made then.
     */
    public PlayerController getController() {
        if (controller == null) {
            // Needs an attached fragment, because the view is built on getActivity().
            controller = new PlayerController(getActivity(), config);
        }
        return controller;
    }
}
