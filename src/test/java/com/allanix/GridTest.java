/*
 * Robolectric tests of launch and the grid. The entries of maps.json fill numbered card views,
 * lock buttons follow the locked preferences, a missing asset reports failure, and having no
 * network brings an error dialog. view finds views by built names such as android3. Asynchronous
 * steps are finished with Start.settle or by advancing the main looper.
 */
package com.allanix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.allanix.activities.MapsActivity;
import com.allanix.common.JsonFileLoader;
import com.allanix.common.MapObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher loads maps.json into the grid; the lock buttons; offline. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Test
    public void launcherOpensGridWithOneCardPerEntry() throws Exception {
        MapsActivity grid = (MapsActivity) Start.launch();

        String[][] entries = {{"Lake House", "lake_house"}, {"Furniture", "furniture"}, {"Sky Castle", "sky_castle"}};
        for (int i = 0; i < 3; i++) {
            // Cards 1 to 3 follow the three entries in file order.
            assertEquals(View.VISIBLE, view(grid, "android", i + 1).getVisibility());
            assertEquals(entries[i][0], ((TextView) view(grid, "textView", i + 1)).getText().toString());
            // The picture is checked against the drawable id looked up from the entry's img name,
            // the same lookup SkinsUtils makes.
            int picture = grid.getResources().getIdentifier(entries[i][1], "drawable", grid.getPackageName());
            assertEquals(picture, shadowOf(view(grid, "imageView", i + 1).getBackground()).getCreatedFromResId());
        }
        // The layout has a fourth card slot, which stays hidden because the file holds only three
        // entries.
        assertEquals(View.GONE, view(grid, "android", 4).getVisibility());
        assertEquals("Maps & Add-ons", ((TextView) grid.getSupportActionBar().getCustomView()).getText().toString());

        View adCard = grid.findViewById(R.id.cardview_ad);
        assertEquals(View.GONE, adCard.getVisibility());
        // The native ad card appears once its ad has loaded, which takes 1 s here.
        shadowOf(grid.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, adCard.getVisibility());
    }

    @Test
    public void lockButtonsFollowLockedPreferencesOfPremiumEntries() throws Exception {
        Activity grid = Start.launch();
        assertEquals(View.GONE, view(grid, "button", 1).getVisibility());
        assertEquals(View.VISIBLE, view(grid, "button", 3).getVisibility());

        // A false stored under the entry's name in the locked preferences hides its button on the
        // next launch.
        grid.getSharedPreferences("locked", Context.MODE_PRIVATE).edit().putBoolean("Sky Castle", false).commit();
        assertEquals(View.GONE, view(Start.launch(), "button", 3).getVisibility());
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        // A one-element array lets the anonymous listener record that it was called.
        final boolean[] failed = {false};
        new JsonFileLoader(RuntimeEnvironment.getApplication(), new JsonFileLoader.OnFileLoadListener() {
            @Override
            public void onFileLoaded(ArrayList<MapObject> list) {
            }

            @Override
            public void onFailedtoLoad() {
                failed[0] = true;
            }
        }, false).execute("missing.json");
        // settle lets doInBackground fail and then runs onPostExecute on the main looper; without
        // it the flag would still be false.
        Start.settle();
        assertTrue(failed[0]);
    }

    @Test
    public void offlineShowsErrorDialogWhoseButtonsOpenWifiSettingsOrClose() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the grid sees that it is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity grid = Start.launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        // The positive button starts the Wi-Fi settings and leaves the grid running.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(grid).getNextStartedActivity().getAction());
        assertFalse(grid.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.settle();
        assertTrue(grid.isFinishing());
        // Two more seconds bring no other dialog over the finishing grid.
        shadowOf(grid.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Finds the view whose id name is name followed by number, for example textView2, so tests can
     * loop over the cards.
     */
    static View view(Activity activity, String name, int number) {
        return activity.findViewById(activity.getResources().getIdentifier(name + number, "id", activity.getPackageName()));
    }
}
