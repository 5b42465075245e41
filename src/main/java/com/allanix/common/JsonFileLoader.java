/*
 * execute(name) hands the name to doInBackground on AsyncTask's worker thread, where Gson parses
 * the whole array in one call; onPostExecute then calls exactly one of the listener's two methods.
 * Every failure, whether a missing file or malformed JSON, becomes a null result.
 */
package com.allanix.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Reads a JSON array of entries from the app's assets off the main thread and reports the list,
 * or the failure, on the main thread.
 */
public class JsonFileLoader extends AsyncTask<String, Void, ArrayList<MapObject>> {

    public interface OnFileLoadListener {
        void onFileLoaded(ArrayList<MapObject> list);

        void onFailedtoLoad();
    }

    private Context context;
    private OnFileLoadListener listener;

    // showProgress is false from the only caller, which has its splash screen, so no progress
    // dialog is shown.
    public JsonFileLoader(Context context, OnFileLoadListener listener, boolean showProgress) {
        // Only the application context is kept, so a task that outlives its screen holds no
        // Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected ArrayList<MapObject> doInBackground(String... files) {
        // Only the first file name is read; try-with-resources closes the stream whether parsing
        // returns or throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(files[0]), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<MapObject>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<MapObject> list) {
        // Null also comes from an empty file or a top-level JSON null, because Gson returns null
        // for both, so those reach onFailedtoLoad too.
        if (list == null) {
            listener.onFailedtoLoad();
        } else {
            listener.onFileLoaded(list);
        }
    }
}
