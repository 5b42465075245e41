/*
 * Shows one entry: onCreate inflates activity_main, rebuilds a MapObject with Gson from the JSON
 * string in the MY_OBJ extra, and fills the image and text views from it.
 */
package com.allanix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanix.MapApplication;
import com.allanix.R;
import com.allanix.common.MapObject;
import com.allanix.utilz.SkinsUtils;
import com.google.gson.Gson;

/**
 * Shows the entry handed on as JSON in the MY_OBJ extra: its picture and its name.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The extra must be present, because Gson gives null for a null string and the calls below
        // would then throw.
        MapObject myMap = new Gson().fromJson(getIntent().getStringExtra(MapApplication.MY_OBJ), MapObject.class);
        ImageView imageView = findViewById(R.id.imageView);
        // When img names no drawable, getImageId gives 0, and a resource id of 0 clears the
        // background.
        imageView.setBackgroundResource(SkinsUtils.getImageId(this, myMap.getImg(), "drawable"));
        TextView textView = findViewById(R.id.textView);
        textView.setText(myMap.getName());
    }
}
