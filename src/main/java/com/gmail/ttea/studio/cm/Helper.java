/*
 * Sets up the bottom navigation bar shared by the activities. Selecting the move/copy, result or
 * info item starts that activity with FLAG_ACTIVITY_NEW_TASK. The "more" item opens a search in
 * the store app, or the store web page if no app handles the market link. The listener returns
 * false on every path, so the bar does not move its own selection. Instead, the highlighted item
 * is set once, when the bar is set up, by matching the given context's simple class name.
 */
package com.gmail.ttea.studio.cm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Helper
{

    /**
     * The market scheme is handled by an installed store app; if none is installed, starting it
     * throws ActivityNotFoundException.
     */
    public static final String GOOGLE_PLAY_STORE_APP_URL = "market://search?q=pub: Example%20Publisher";
    public static final String GOOGLE_PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/developer?id=Example%20Publisher";

    public static void setupBottomNavigationView (Context context, BottomNavigationView bottomNavView)
    {

        bottomNavView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected (@NonNull MenuItem menuItem)
            {
                // Item IDs not listed below leave this null, so no activity is started.
                Intent intent = null;
                switch (menuItem.getItemId())
                {
                    case R.id.mi_move_copy:
                        intent = new Intent(context, MainActivity.class);
                        break;
                    case R.id.mi_result:
                        intent = new Intent(context, ResultActivity.class);
                        break;
                    case R.id.mi_info:
                        intent = new Intent(context, InfoActivity.class);
                        break;
                    case R.id.mi_more:
                        Intent goToDev;
                        try
                        {
                            goToDev = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_APP_URL));
                            goToDev.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(goToDev);
                            // The store app has already been started here, so the method returns
                            // before the shared launch below.
                            return false;
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            // No store app: open the store web page instead.
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_WEB_URL));
                        }
                }
                if (intent != null)
                {
                    // The flag is needed because the Context passed in may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                // Returning false keeps the tapped item from being shown as selected; the opened
                // activity sets its own highlight through the switch below.
                return false;
            }
        });

        // Matching is done on the simple class name, so a context of any other class checks no
        // item.
        String contextName = context.getClass().getSimpleName();

        switch (contextName)
        {
            case "MainActivity":
                bottomNavView.getMenu().findItem(R.id.mi_move_copy).setChecked(true);
                break;
            case "ResultActivity":
                bottomNavView.getMenu().findItem(R.id.mi_result).setChecked(true);
                break;
            case "InfoActivity":
                bottomNavView.getMenu().findItem(R.id.mi_info).setChecked(true);
        }

    }

}
