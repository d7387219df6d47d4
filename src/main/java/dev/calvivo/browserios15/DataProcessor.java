package dev.calvivo.browserios15;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the browser model (tabs, bookmarks, history, settings) across starts, as JSON in the
 * app's preferences.
 */
public class DataProcessor {
    /**
     * The model lives under this file and key, so changing either loses the saved model.
     */
    private static final String PREFERENCES = "browser", MODEL = "objectModel";
    private final SharedPreferences preferences;

    public DataProcessor(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setObject(ObjectModel objectModel) {
        // commit writes before returning, so the model is stored by the time onPause finishes.
        preferences.edit().putString(MODEL, new Gson().toJson(objectModel)).commit();
    }

    /**
     * The saved model, or null before the first save.
     */
    public ObjectModel getObject() {
        String json = preferences.getString(MODEL, null);
        return json == null ? null : new Gson().fromJson(json, ObjectModel.class);
    }
}
