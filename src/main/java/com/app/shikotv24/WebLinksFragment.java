/*
 * Shows eight buttons whose labels and target URLs come from the app's private "DATABASE"
 * preferences, each pair stored under a titulli key and a link key. All sixteen values are read
 * once, when the view is created, and are captured by the click listeners. Later changes to the
 * preferences therefore only appear after the view is built again. A click passes that button's
 * URL and title to openWebPage, which starts the brweb activity with them as extras.
 */
package com.app.shikotv24;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.shikotv24_v5.R;

public class WebLinksFragment extends Fragment {


    /**
     * Each button is paired by hand with one title key and one link key below, so adding a button
     * means adding both keys, a view id and a listener.
     */
    private Button filma24Button,filmaOnButton,abFilmButton,deshtakuButton,filma24OrgButton,shikoHindiButton,filma24HdButton,albKinoButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_webfuck, container, false);

        // MODE_PRIVATE opens the file for this app only; the name must match the file the values
        // were saved in.
        SharedPreferences preferences = getActivity()
                .getSharedPreferences("DATABASE",
                        Context.MODE_PRIVATE
                );

        // An absent key yields the given default, so that button shows no text and sends that same
        // default URL when clicked.
        final String filma24title = preferences.getString("filma24titulli","");
        final String filma24url = preferences.getString("filma24link","");
        final String filmaontitle = preferences.getString("filmaontitulli","");
        final String filmaonurl = preferences.getString("filmaonlink","");
        final String abfilmtitle = preferences.getString("abfilmtitulli","");
        final String abfilmurl = preferences.getString("abfilmlink","");
        // The spelling shikohinditoitle is used again in the setText and listener below, so
        // renaming it means changing all three.
        final String shikohinditoitle = preferences.getString("shikohindititulli","");
        final String shikohindiurl = preferences.getString("shikohindilink","");
        final String albkinotitle = preferences.getString("albkinotitulli","");
        final String albkinourl = preferences.getString("albkinolink","");
        final String filma24orgtitle = preferences.getString("filma24orgtitulli","");
        final String filma24orgurl = preferences.getString("filma24orglink","");
        final String deshtakutitle = preferences.getString("deshtakutitulli","");
        final String deshtakuurl = preferences.getString("deshtakulink","");
        final String filma24hdtitle = preferences.getString("filma24hdtitulli","");
        final String filma24hdurl = preferences.getString("filma24hdlink","");

        // Each id must exist in the inflated layout, or the setText calls below fail on a null
        // button.
        filma24Button = (Button) v.findViewById(R.id.web_filma24_buton);
        filmaOnButton = (Button) v.findViewById(R.id.web_filmaon_buton);
        abFilmButton = (Button) v.findViewById(R.id.web_abfilm_buton);
        deshtakuButton = (Button) v.findViewById(R.id.web_deshtaku_buton);
        filma24OrgButton = (Button) v.findViewById(R.id.web_filma24org_buton);
        shikoHindiButton = (Button) v.findViewById(R.id.web_shikohindi_buton);
        filma24HdButton = (Button) v.findViewById(R.id.web_filma24hd_buton);
        albKinoButton = (Button) v.findViewById(R.id.web_albkino_buton);

        // The same title string also goes into the intent when the button is clicked.
        filma24Button.setText(filma24title);
        filmaOnButton.setText(filmaontitle);
        abFilmButton.setText(abfilmtitle);
        deshtakuButton.setText(deshtakutitle);
        filma24OrgButton.setText(filma24orgtitle);
        shikoHindiButton.setText(shikohinditoitle);
        filma24HdButton.setText(filma24hdtitle);
        albKinoButton.setText(albkinotitle);


        // Each listener closes over the final locals above, so it sends the values read when the
        // view was created, not the current ones.
        filma24Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(filma24url, filma24title);
            }
        });


        filmaOnButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(filmaonurl, filmaontitle);
            }
        });


        abFilmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(abfilmurl, abfilmtitle);
            }
        });

        deshtakuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(deshtakuurl, deshtakutitle);
            }
        });

        filma24OrgButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(filma24orgurl, filma24orgtitle);
            }
        });


        shikoHindiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(shikohindiurl, shikohinditoitle);
            }
        });

        filma24HdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(filma24hdurl, filma24hdtitle);
            }
        });
        albKinoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openWebPage(albkinourl, albkinotitle);
            }
        });



        // Only the buttons are kept in fields, so rebuilding the view reads every value again.
        return v;
    }

    /**
     * Passes url and title unchanged, empty or not, as string extras named "url" and "title".
     */
    public void openWebPage(String url,String title){
        Intent intent = new Intent(getContext(), brweb.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
