/*
 * Robolectric tests of the grid screen's ad paths. Each test sets the first-run flag, launches
 * through Start.launch, and advances the main looper's clock with wait so the ads finish loading.
 * It then taps cards and ad-dialog buttons and checks toasts, dialogs, started intents and
 * preferences. Most checks read only the latest toast or dialog, so the order of taps matters.
 * Card 1 is Lake House, card 2 is Furniture and card 3 is the locked Sky Castle.
 */
package com.allanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allanix.activities.AddonActivity;
import com.allanix.activities.MainActivity;
import com.allanix.activities.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening, unlocking, what's new and back through the grid and the ads stand-in: an interstitial
 * is ready 1 s after it is asked for, a rewarded video 3 s after, and the video rewards after
 * playing 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String UNLOCKED = "Unlocked";

    @Test
    public void unlockedCardOpensItsScreenWhenTheInterstitialCloses() throws Exception {
        MapsActivity grid = grid(false);
        // 1000 ms is the interstitial's load time, so the card tap below can show it.
        wait(1000);
        Intent map = open(grid, R.id.android1);
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Lake House", shownName(MainActivity.class, map));

        // Closing the first interstitial asked for a new one, which needs another 1000 ms.
        wait(1000);
        Intent addon = open(grid, R.id.android2);
        assertEquals(AddonActivity.class.getName(), addon.getComponent().getClassName());
        assertEquals("Furniture", shownName(AddonActivity.class, addon));
    }

    @Test
    public void noAdReadyShowsError2AndOpensAnUnlockedCardAtOnce() throws Exception {
        MapsActivity grid = grid(false);
        // Without a wait nothing has loaded, so the unlocked card starts its screen with no ad.
        grid.findViewById(R.id.android1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        grid.findViewById(R.id.android3).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(grid.getString(R.string.error2), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void watchedVideoUnlocksAndStores() throws Exception {
        MapsActivity grid = grid(false);
        // By 3000 ms both ads are loaded, and the tap on the locked card plays the video.
        wait(3000);
        grid.findViewById(R.id.android3).performClick();
        // Waiting 5000 ms, the video's length, fires the reward while its dialog is still open.
        wait(5000);
        assertUnlocked(grid);
        adButton(1).performClick();
        assertEquals(UNLOCKED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoClosedEarlyKeepsLockAndLoadsTheNext() throws Exception {
        MapsActivity grid = grid(false);
        wait(3000);
        grid.findViewById(R.id.android3).performClick();
        // Close comes before 5000 ms have passed, so the posted reward is removed and never fires.
        adButton(1).performClick();
        wait(5000);
        assertEquals("Watch full Video to Unlock MapObject..!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.button3).getVisibility());

        // A shown video is used up, so a second dialog starting with Video proves a new one loaded
        // within the 5000 ms waited.
        grid.findViewById(R.id.android3).performClick();
        assertTrue(adButton(0).getText().toString().startsWith("Video"));
    }

    @Test
    public void withoutVideoTwoInterstitialsBringTheGuide() throws Exception {
        MapsActivity grid = grid(false);
        // 1500 ms readies the interstitial but not the video, which needs 3000 ms.
        wait(1500);
        grid.findViewById(R.id.android3).performClick();
        adButton(1).performClick();
        wait(1000);
        // At 2500 ms the video is still loading, so this tap shows the reloaded interstitial
        // again.
        grid.findViewById(R.id.android3).performClick();
        assertTrue(adButton(0).getText().toString().startsWith("Ad"));
        adButton(1).performClick();
        assertEquals("See guide to Unlock Premium Map.", dialogText(R.id.desc));
    }

    @Test
    public void tapOnTheInterstitialUnlocks() throws Exception {
        MapsActivity grid = grid(false);
        wait(1500);
        grid.findViewById(R.id.android3).performClick();
        // A tap on the ad fires onAdLeftApplication, and that alone unlocks the card; the dialog
        // stays open.
        adButton(0).performClick();
        assertUnlocked(grid);
    }

    @Test
    public void whatsNewAfterTwoSecondsShowsAnInterstitialWhoseCloseClearsTheFlag() throws Exception {
        MapsActivity grid = grid(true);
        // By 2000 ms the what's new dialog is up and the interstitial has loaded as well.
        wait(2000);
        assertEquals(grid.getString(R.string.what_new), dialogText(R.id.title));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        // OK alone leaves the flag set; the flag is cleared when the interstitial that OK showed
        // is closed.
        assertTrue(isNew());
        adButton(1).performClick();
        assertFalse(isNew());
        assertNull(shadowOf(grid).getNextStartedActivity());

        wait(1000);
        assertEquals(MainActivity.class.getName(), open(grid, R.id.android1).getComponent().getClassName());
    }

    @Test
    public void whatsNewFromMenuWithoutInterstitialClearsTheFlagAtOnce() throws Exception {
        MapsActivity grid = grid(true);
        // There is no wait, so no interstitial is ready and OK clears the flag at once; the
        // action_share item opens the dialog.
        shadowOf(grid).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(isNew());
    }

    @Test
    public void backAsksForRatingAndOkOpensTheStore() throws Exception {
        MapsActivity grid = grid(false);
        grid.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("market://details?id=" + grid.getPackageName(), shadowOf(grid).getNextStartedActivity().getDataString());
        // The rate flag defaults to true, so only a stored false passes this check.
        assertFalse(grid.getSharedPreferences("ratingprefs", Context.MODE_PRIVATE).getBoolean("rate", true));
    }

    @Test
    public void ratingCancelFinishesWhenItsInterstitialCloses() throws Exception {
        MapsActivity grid = grid(false);
        wait(1000);
        grid.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick();
        assertFalse(grid.isFinishing());
        adButton(1).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void onceRatedBackLeavesAtOnceOrWhenTheInterstitialCloses() throws Exception {
        // A stored rate of false makes back skip the rating dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("ratingprefs", Context.MODE_PRIVATE).edit().putBoolean("rate", false).commit();
        MapsActivity grid = grid(false);
        grid.onBackPressed();
        assertTrue(grid.isFinishing());

        // After 1000 ms an interstitial is ready, so back shows it and finishing waits for Close.
        wait(1000);
        grid = grid(false);
        grid.onBackPressed();
        assertFalse(grid.isFinishing());
        adButton(1).performClick();
        assertTrue(grid.isFinishing());

        grid = grid(false);
        MapApplication.canShowAds = false;
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    /**
     * mynew is written before launch because the grid reads it while starting; commit writes it
     * synchronously, so that read sees the new value.
     */
    private static MapsActivity grid(boolean firstRun) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mynew", firstRun).commit();
        return (MapsActivity) Start.launch();
    }

    /**
     * Moves the main looper's clock ahead by ms and runs every task that falls due, which is how
     * the delayed ad loads and rewards fire.
     */
    private static void wait(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Needs a loaded interstitial: the card tap shows it, Close lets the grid start the card's
     * screen, and that intent is returned.
     */
    private static Intent open(MapsActivity grid, int card) {
        grid.findViewById(card).performClick();
        adButton(1).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    private static String shownName(Class<? extends Activity> screen, Intent intent) {
        // setup creates and resumes the screen from the grid's intent, so the screen reads the
        // MY_OBJ extra just as it does in the app.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    /** The stand-in's ad dialog, which must be showing: 0 is the ad, 1 its Close button. */
    private static Button adButton(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting that the dialog is showing keeps a dismissed earlier dialog from being used.
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The content frame's first child is the vertical box built by MobileAds.show, with the ad
        // button first and Close second.
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static boolean isNew() {
        // An unset flag counts as new, because the default is true.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("mynew", true);
    }

    private static void assertUnlocked(MapsActivity grid) {
        assertEquals(UNLOCKED, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, grid.findViewById(R.id.button3).getVisibility());
        // The locked preferences are keyed by entry name, and the default of true makes a missing
        // key fail.
        assertFalse(grid.getSharedPreferences("locked", Context.MODE_PRIVATE).getBoolean("Sky Castle", true));
    }
}
