/*
 * Lists the entries from MapApplication's shared list as cards and routes each tap through an ad
 * before opening MainActivity for type "map" or AddonActivity for "addon", passing the entry as
 * JSON under MY_OBJ. onCreate registers interstitial and rewarded listeners on the shared
 * AdManager, binds the card views by building resource names from each index, then applies the
 * stored lock flags. The fields myMap, mapClicked, backpressed and canShowRating are set before an
 * ad is shown and are read later in onAdClosed to decide what happens next. Lock state lives in
 * the "locked" preferences keyed by entry name, the rating choice in "ratingprefs", and the
 * what's-new flag in the default preferences.
 */
package com.allanix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.allanix.MapApplication;
import com.allanix.R;
import com.allanix.common.MapObject;
import com.allanix.utilz.AdManager;
import com.allanix.utilz.SkinsUtils;

import java.util.ArrayList;

/**
 * Shows one card per map entry and opens the chosen entry after an interstitial closes, or at
 * once when no interstitial is shown.
 * Locked premium entries are unlocked by a finished rewarded video or by leaving the app through
 * an interstitial.
 */
public class MapsActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * getRatings appends the package name to this prefix when no app handles the market link.
     */
    public static final String WEB_MARKET_URL = "https://play.google.com/store/apps/details?id=";

    private boolean rateClicked = false;
    private MapObject myMap;
    /**
     * Index of the last tapped card. It is also stored through MapApplication.setMyMapId.
     */
    private int myPos = 0;
    private ArrayList<MapObject> allList;
    /**
     * Cleared when the rating dialog is cancelled. After that, onAdClosed finishes the activity
     * and a back press skips the dialog.
     */
    private boolean canShowRating = true;
    /**
     * Set on a back press once rating is done, so the next interstitial close finishes the
     * activity.
     */
    private boolean backpressed = false;
    int counter = 0;
    /**
     * True from a tap until the entry is opened here at once or handled in onAdClosed. It tells
     * onAdClosed that a card is waiting.
     */
    private boolean mapClicked = false;

    /**
     * Counts interstitials shown in place of an unavailable rewarded video. It is reset to 0 when
     * a video rewards or closes.
     */
    private int rcounter = 0;
    /**
     * Lets onCloseVideo tell a fully watched video, which sets this first through onRewarded, from
     * one closed early.
     */
    private boolean isRewarded = false;
    private NativeExpressAdView mNativeExpressAdView;
    private CardView layout;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);


        myMap = new MapObject();
        allList = new ArrayList<>();
        // This replaces the fresh list with the shared list itself, so lock flags set on allList's
        // elements change the shared entries too.
        allList = MapApplication.getMapObjectList();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        final Handler handler = new Handler();
        // After 2 * 1000 ms, shows the what's-new dialog while the "mynew" flag is still true and
        // the activity is not finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWhatsNewPending() && !isFinishing())
                    newDialog(MapsActivity.this, getString(R.string.what_new), getString(R.string.adtoast), getString(R.string.got_it));

            }
        }, 2 * 1000);


        // Ad listeners and the native ad are set up only while connected. Without a network, the
        // error dialog offers Wi-Fi settings or closes the activity. The cards are still bound
        // below in both cases.
        if (isConnected()) {

            if (MapApplication.canShowAds) {

                if (MapApplication.adManager != null) {
                    MapApplication.adManager.setRewardedAdListener(new AdManager.IRewardedAdListener() {
                        @Override
                        public void onRewarded() {
                            rcounter = 0;
                            isRewarded = true;
                            // myMap is the locked entry set by gotoNextActivity before
                            // showRewarded, so the reward unlocks that entry.
                            unlock(myMap);
                            Toast.makeText(MapsActivity.this, "Unlocked", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCloseVideo() {
                            rcounter = 0;
                            // The next video is requested at once so a later locked tap can show
                            // one.
                            MapApplication.adManager.loadRewardedVideoAd(getString(R.string.id_rewarded));
                            if (!isRewarded) {
                                Toast.makeText(MapsActivity.this, "Watch full Video to Unlock MapObject..!", Toast.LENGTH_SHORT).show();
                            } else {
                                isRewarded = false;
                            }

                        }
                    });


                    // The branches are checked in order, so a pending what's-new flag wins over a
                    // back press, and a back press wins over opening a tapped card. The last
                    // branch is reached exactly when canShowRating is false.
                    MapApplication.adManager.setAdlistner(new AdManager.IAdListener() {
                        @Override
                        public void onAdClosed() {

                            // An interstitial started from newDialog's OK button ends here and
                            // only clears "mynew". A tap waiting in mapClicked is left for a later
                            // close.
                            if (isWhatsNewPending()) {
                                setWhatsNewPending(false);

                            } else if (backpressed) {
                                finish();
                            } else if (canShowRating) {
                                // The next interstitial is requested before handling the tap so
                                // that the following tap can show one.
                                MapApplication.adManager.loadInterStitialAd();
                                if (mapClicked) {
                                    mapClicked = false;
                                    // The lock is checked again because it can change while the ad
                                    // is open. For example, leaving the app through the ad calls
                                    // onAdLeftApplication, which unlocks myMap, and the entry then
                                    // opens here. A type other than "map" or "addon" opens
                                    // nothing.
                                    if (!myMap.isLocked()) {
                                        if (myMap.getType().equalsIgnoreCase("map")) {
                                            Intent i = new Intent(MapsActivity.this, MainActivity.class);
                                            i.putExtra(MapApplication.MY_OBJ, myMap.toJson());
                                            startActivity(i);
                                            overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
                                        } else if (myMap.getType().equalsIgnoreCase("addon")) {
                                            Intent i = new Intent(MapsActivity.this, AddonActivity.class);
                                            i.putExtra(MapApplication.MY_OBJ, myMap.toJson());
                                            startActivity(i);
                                            overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);

                                        }
                                    } else {
                                        // This fires only on exactly the second fallback
                                        // interstitial. For example, the first locked tap with no
                                        // video sets rcounter to 1 and its close does nothing. The
                                        // second sets 2 and its close shows the guide. rcounter is
                                        // not reset here, so a third sets 3 and shows nothing.
                                        if (rcounter == 2) {
                                            counter = 0;
                                            newDialog(MapsActivity.this, getString(R.string.what_new), "See guide to Unlock Premium Map.", getString(R.string.ok));
                                        }
                                    }

                                }
                            } else if (!canShowRating) {
                                finish();
                            }

                        }

                        @Override
                        public void onAdLeftApplication() {
                            counter = 0;
                            // This unlocks whichever entry was tapped last. unlock returns early
                            // for an entry that is already unlocked, yet the toast below still
                            // appears.
                            unlock(myMap);
                            Toast.makeText(MapsActivity.this, "Unlocked", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }


            // The native ad card is made visible only from onAdLoaded, once an ad has loaded.
            layout = findViewById(R.id.cardview_ad);
            AdListener adListener = new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    layout.setVisibility(View.VISIBLE);
                }
            };


            if (MapApplication.adManager != null) {
                MapApplication.adManager.initNativeAd(layout, adListener, this, getString(R.string.id_native), 172, 24);
            }

        } else {
            errorDialog("Turn on Network & Retry...!", "", "OK");
        }

        //Actionbar elements and logic are here
        ActionBar actionbar = getSupportActionBar();
        // A centred custom view carrying the app name replaces the default title.
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView titleTV = viewActionBar.findViewById(R.id.actionbar_textview);
        titleTV.setText(getString(R.string.app_name));
        actionbar.setCustomView(viewActionBar, params);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setIcon(android.R.color.transparent);
        actionbar.setHomeButtonEnabled(false);


        allList = MapApplication.getMapObjectList();
        // The arrays are sized to the list, and each index i is bound to views named with i + 1.
        // For example, i = 2 uses "android3", "imageView3", "textView3" and "button3". Every index
        // needs those views in activity_maps, or findViewById yields null and setVisibility
        // throws.
        cardViews = new CardView[allList.size()];
        imageViews = new ImageView[allList.size()];
        textViews = new TextView[allList.size()];
        btnViews = new Button[allList.size()];


        for (int i = 0; i < allList.size(); i++) {


            String viewName = "android" + (i + 1);
            int resId = SkinsUtils.getImageId(this, viewName, "id");
            cardViews[i] = findViewById(resId);


            String imgviewName = "imageView" + (i + 1);
            int imgId = SkinsUtils.getImageId(this, imgviewName, "id");
            imageViews[i] = findViewById(imgId);

            String txtviewName = "textView" + (i + 1);
            int txtId = SkinsUtils.getImageId(this, txtviewName, "id");
            textViews[i] = findViewById(txtId);

            String btnviewName = "button" + (i + 1);
            int btnId = SkinsUtils.getImageId(this, btnviewName, "id");
            btnViews[i] = findViewById(btnId);

            cardViews[i].setVisibility(View.VISIBLE);

            // The card image is looked up as a drawable named by the entry's getImg value.
            imageViews[i].setBackgroundResource(SkinsUtils.getImageId(this, allList.get(i).getImg(), "drawable"));
            textViews[i].setText(allList.get(i).getName());


            cardViews[i].setOnClickListener(MapsActivity.this);

        }

        // This must run after btnViews is filled, since it sets the lock buttons' visibility.
        prepareAllMapsArray();


    }

    Button[] btnViews;
    CardView[] cardViews;
    ImageView[] imageViews;
    TextView[] textViews;


    @Override
    public void onClick(View view) {
        // Card ids map to list indices 0 to 5, so a seventh or later entry gets a card that does
        // nothing when tapped.
        switch (view.getId()) {
            case R.id.android1:
                gotoNextActivity(0);
                break;
            case R.id.android2:
                gotoNextActivity(1);
                break;
            case R.id.android3:
                gotoNextActivity(2);
                break;
            case R.id.android4:
                gotoNextActivity(3);
                break;
            case R.id.android5:
                gotoNextActivity(4);
                break;
            case R.id.android6:
                gotoNextActivity(5);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue;
        switch (item.getItemId()) {
            // Despite its id, this item reopens the what's-new dialog. Its OK button can therefore
            // also show an interstitial or clear "mynew".
            case R.id.action_share:
                newDialog(this, getString(R.string.what_new), getString(R.string.adtoast), getString(R.string.got_it));
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_maps, menu);
        return true;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (rateClicked) {
            rateClicked = false;

        }
    }


    /**
     * Records the pick and shows an ad. An unlocked entry is opened later in onAdClosed, or here
     * when no interstitial is shown. Without a network connection, only the error dialog appears.
     */
    public void gotoNextActivity(int i) {
        // mapClicked and myMap are set before any ad is shown, because onAdClosed reads them when
        // the ad ends.
        mapClicked = true;
        myPos = i;
        myMap = allList.get(i);
        if (isConnected()) {
            MapApplication.setMyMapId(myPos);
            if (myMap.isLocked()) {
                // Nothing opens here. The entry opens only after an unlock and a later
                // interstitial close, or on a later tap.
                showRewarded();
            } else {
                boolean shown = false;
                if (MapApplication.canShowAds) {
                    if (MapApplication.adManager != null) {
                        shown = MapApplication.adManager.showIntersitial();
                        if (!shown) {
                            Toast.makeText(MapsActivity.this, getString(R.string.error2), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (!shown) {
                    // Clearing the flag stops a later interstitial close from opening the entry a
                    // second time.
                    mapClicked = false;
                    if (myMap.getType().equalsIgnoreCase("map")) {
                        startActivity(new Intent(this, MainActivity.class).putExtra(MapApplication.MY_OBJ, myMap.toJson()));
                        overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
                    } else if (myMap.getType().equalsIgnoreCase("addon")) {
                        startActivity(new Intent(this, AddonActivity.class).putExtra(MapApplication.MY_OBJ, myMap.toJson()));
                        overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
                    }
                }


            }
        } else {
            errorDialog("Turn on Network & Retry...!", "", "OK");
        }


    }


    /**
     * Defaults to true and stays so until getRatings saves false. The value persists across
     * launches.
     */
    public boolean canRate() {
        SharedPreferences prefs = getSharedPreferences("ratingprefs",
                Activity.MODE_PRIVATE);

        return prefs.getBoolean("rate", true);
    }


    public void saveValues(boolean canRate) {

        SharedPreferences prefs = getSharedPreferences("ratingprefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rate", canRate);
        editor.apply();

    }

    /**
     * OK opens the store when connected. Cancel sets canShowRating to false and shows an
     * interstitial, whose close ends in onAdClosed's last branch, which finishes the activity. If
     * no interstitial is shown, the activity finishes at once. When ads are off or adManager is
     * null, Cancel only dismisses, and the next back press then skips the dialog because
     * canShowRating is false.
     */
    public void ratingDialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom);
        TextView text = dialog.findViewById(R.id.title);
        text.setText("Wanna more Amazing Maps?");
        TextView desc = dialog.findViewById(R.id.desc);
        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    getRatings();
                } else {
                    errorDialog(getString(R.string.app_network_error), "", "OK");
                }
                dialog.dismiss();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                canShowRating = false;
                dialog.dismiss();
                if (MapApplication.canShowAds) {
                    if (MapApplication.adManager != null) {
                        if (!MapApplication.adManager.showIntersitial()) {
                            finish();
                        }
                    }
                }
            }
        });

        dialog.show();

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network. The network must be both
     * connected and available for this to return true.
     */
    public boolean isConnected() {
        ConnectivityManager conMgr =
                (ConnectivityManager)getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null
                && netInfo.isConnected()
                && netInfo.isAvailable();
    }


    public void getRatings() {

        if (isConnected()) {
            // Saved before launching the store, so later back presses skip the rating dialog and
            // take the interstitial path.
            saveValues(false);
            Intent browserIntent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                // No app store handles market links, so the store's web page opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_MARKET_URL + this.getPackageName())));
            }
        } else {
           errorDialog("Turn WiFi ON and Retry", "", "OK");
        }

    }


    @Override
    public void onBackPressed() {

        // While rating is still possible, back shows the rating dialog, or leaves normally once it
        // was cancelled. After a rating, backpressed makes the interstitial's close finish the
        // activity. If no interstitial is shown, the default back runs at once.
        if (canRate()) {
            if (canShowRating) {
                ratingDialog(this);
            } else {
                super.onBackPressed();
            }
        } else {

            backpressed = true;
            if (!MapApplication.canShowAds || MapApplication.adManager == null
                    || !MapApplication.adManager.showIntersitial()) {
                super.onBackPressed();
            }
        }

    }


    /**
     * A rewarded video is tried first and an interstitial second. A toast appears only when both
     * fail. rcounter rises only when the interstitial is actually shown, and it is already raised
     * when that ad's close reaches onAdClosed.
     */
    public void showRewarded() {

        if (MapApplication.canShowAds && MapApplication.adManager != null) {
            if (!MapApplication.adManager.showRewardedVideo()) {
                if (MapApplication.canShowAds && MapApplication.adManager != null && !MapApplication.adManager.showIntersitial()) {
                    Toast.makeText(MapsActivity.this, getString(R.string.error2), Toast.LENGTH_SHORT).show();
                } else {
                    rcounter = rcounter + 1;
                }
            }
        }

    }

    /**
     * Only premium entries read a flag, and a missing key defaults to locked, so a new premium
     * entry starts locked. Non-premium entries keep their lock state and button visibility as they
     * are.
     */
    public void prepareAllMapsArray() {

        SharedPreferences prefs = getSharedPreferences(
                "locked", Activity.MODE_PRIVATE);


        for (int i = 0; i < allList.size(); i++) {

            if (allList.get(i).isPremium()) {
                boolean locked = prefs.getBoolean(allList.get(i).getName(), true);
                allList.get(i).setLocked(locked);

                if (!allList.get(i).isLocked()) {

                    btnViews[i].setVisibility(View.GONE);
                } else {
                    btnViews[i].setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * Every entry is written, premium or not. commit writes synchronously, one edit per entry.
     */
    public void saveAllMapsArray() {

        SharedPreferences prefs = getSharedPreferences(
                "locked", Activity.MODE_PRIVATE);


        for (int i = 0; i < allList.size(); i++) {


            if (!allList.get(i).isLocked()) {
                btnViews[i].setVisibility(View.GONE);
                prefs.edit().putBoolean(allList.get(i).getName(), false).commit();

            } else {
                btnViews[i].setVisibility(View.VISIBLE);
                prefs.edit().putBoolean(allList.get(i).getName(), true).commit();

            }

        }


    }


    /**
     * The dialog cannot be cancelled, so the user must choose. The positive button opens Wi-Fi
     * settings and keeps the activity, while Cancel closes the activity. The title parameter is
     * not applied.
     */
    public void errorDialog(String msg, String title, String button_title) {
        AlertDialog alertDialog = new AlertDialog.Builder(MapsActivity.this).create();

        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, button_title,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(
                                Settings.ACTION_WIFI_SETTINGS));
                        dialog.dismiss();
                    }


                }

        );
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();

            }
        });

        alertDialog.show();
    }


    public void unlock(MapObject modData) {
        // The flag is persisted before memory is changed. modData is expected to be in allList,
        // because indexOf returns -1 otherwise and get then throws. prepareAllMapsArray re-reads
        // the flags and hides the lock button.
        if (modData != null && modData.isLocked()) {
            SharedPreferences prefs = getSharedPreferences(
                    "locked", Activity.MODE_PRIVATE);
            prefs.edit().putBoolean(modData.getName(), false).commit();
            modData.setLocked(false);
            allList.get(allList.indexOf(modData)).setLocked(false);
            prepareAllMapsArray();
        }
    }

    /**
     * Limits the interstitial shown from newDialog's OK button to once per activity instance.
     * Later OK presses clear "mynew" at once.
     */
    private int dCounter = 0;

    public void newDialog(final Context context, String dTitle, String description, String btnTitle) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom);
        TextView text = dialog.findViewById(R.id.title);
        text.setText(dTitle);
        TextView desc = dialog.findViewById(R.id.desc);
        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setVisibility(View.GONE);
        desc.setText(description);
        dialogButtonOK.setText(btnTitle);
        // For example, the first OK with an interstitial loaded sets dCounter to 1 and shows the
        // ad, and onAdClosed then clears "mynew". With no loaded ad, or ads off, the flag is
        // cleared here. Every dialog built by this method, including the unlock guide, clears the
        // flag this way.
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (MapApplication.adManager != null && MapApplication.adManager.isInterstitialAdLoaded()) {
                    if (MapApplication.canShowAds && dCounter == 0) {
                        dCounter = 1;
                        MapApplication.adManager.showIntersitial();
                    } else {
                        setWhatsNewPending(false);
                    }
                } else {
                    setWhatsNewPending(false);
                }
            }
        });


        dialog.show();

    }


    /**
     * "mynew" is stored in the default preferences, not in "ratingprefs", and defaults to true
     * until setWhatsNewPending(false) is called.
     */
    public boolean isWhatsNewPending() {
        return mSharedPreferences.getBoolean("mynew", true);
    }

    public void setWhatsNewPending(boolean pending) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("mynew", pending);
        // apply writes in the background, but later reads in this process see the new value at
        // once.
        editor.apply();
    }
}
