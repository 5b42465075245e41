/*
 * Holds process-wide static state that the activities share: the loaded entry list, the chosen
 * entry index, the ads switch and the single AdManager. onCreate replaces the list with an empty
 * one and reads the app_show_ad boolean resource into canShowAds. Only when that resource is true
 * does it build the AdManager and prepare its interstitial and rewarded ads from string resource
 * ids. Otherwise adManager stays null, which is why callers check it before every use.
 */
package com.allanix;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.allanix.common.MapObject;
import com.allanix.utilz.AdManager;

import java.util.ArrayList;

public class MapApplication extends Application {

    public static final String FLAVOR = "AllaNix";

    private static int myMapId = 0;
    public static final int MAP = 0x000001;
    public static final int SKIN = 0x000002;
    public static int FlAG = 0;

    public static boolean canShowAds = false;

    public enum AppId {
        MCPE,
        BLOCKLAUNCHER
    }

    public static AdManager adManager;

    /**
     * Set by SplashActivity once maps.json is parsed. The getter returns this same object, so lock
     * changes made through it are seen by every reader.
     */
    static ArrayList<MapObject> mapObjectList;
    public static String MY_OBJ = "my_obj";


    public static int getMyMapId() {
        return myMapId;
    }

    public static void setMyMapId(int myMapId) {
        MapApplication.myMapId = myMapId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static ArrayList<MapObject> getMapObjectList() {
        return mapObjectList;
    }

    public static void setMapObjectList(ArrayList<MapObject> mapObjectList) {
        MapApplication.mapObjectList = mapObjectList;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        mapObjectList = new ArrayList<>();
        canShowAds = getResources().getBoolean(R.bool.app_show_ad);

        // This reads the same resource as canShowAds, so after onCreate the AdManager exists only
        // when canShowAds is true.
        if (getResources().getBoolean(R.bool.app_show_ad)) {
            adManager = new AdManager(this, true);
            adManager.initInterstitial(getString(R.string.id_interstitial));
            adManager.initRewarded(getString(R.string.id_rewarded));
        }
    }
}
