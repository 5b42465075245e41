/*
 * Loads maps.json through JsonFileLoader, stores the result as the shared list in MapApplication,
 * then routes the user. More than one entry opens the MapsActivity list. Otherwise the first entry
 * is opened directly in MainActivity or AddonActivity by its type, passed as JSON under MY_OBJ, so
 * the list must not be empty. The splash finishes after routing, so back does not return to it.
 */
package com.allanix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.allanix.MapApplication;
import com.allanix.R;
import com.allanix.common.JsonFileLoader;
import com.allanix.common.MapObject;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    private ArrayList<Object> allList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //json file load start
        JsonFileLoader fileLoader = new JsonFileLoader(this, new JsonFileLoader.OnFileLoadListener() {
            @Override
            public void onFileLoaded(ArrayList<MapObject> list) {


                MapApplication.setMapObjectList(list);
                if (list.size() > 1) {

                    startActivity(new Intent(SplashActivity.this, MapsActivity.class));
                } else {

                    // Index 0 matches the single entry being opened, just as MapsActivity stores
                    // the tapped index.
                    MapApplication.setMyMapId(0);
                    if (MapApplication.getMapObjectList().get(0).getType().equalsIgnoreCase("map")) {
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.putExtra(MapApplication.MY_OBJ, MapApplication.getMapObjectList().get(0).toJson());
                        startActivity(i);
                    } else if (MapApplication.getMapObjectList().get(0).getType().equalsIgnoreCase("addon")) {
                        Intent i = new Intent(SplashActivity.this, AddonActivity.class);
                        i.putExtra(MapApplication.MY_OBJ, MapApplication.getMapObjectList().get(0).toJson());
                        startActivity(i);

                    }
                }
                // The splash finishes even when the entry's type is neither "map" nor "addon" and
                // nothing was started.
                finish();
            }

            @Override
            public void onFailedtoLoad() {

            }
        }, false);
        fileLoader.execute("maps.json");
    }


}
