/*
 * Keeps string lists in the default SharedPreferences by joining each list with SEPARATOR into one
 * string, and splitting it again on read.
 */
package com.miviza.dinowallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stores lists of strings in the default SharedPreferences, each list joined into one string.
 */
public class TinyDB {

    /**
     * List elements must not contain this sequence, or they come back split into several elements.
     */
    private static final String SEPARATOR = "‚‗‚";
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public ArrayList<String> getListString(String key) {
        // A missing key gives "", which TextUtils.split turns into an empty array, so the result
        // is an empty list. Copying into an ArrayList gives the caller a list it can change.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), SEPARATOR)));
    }

    public void putListString(String key, ArrayList<String> stringList) {
        // apply() writes to disk in the background, but a following getListString already sees the
        // new value.
        preferences.edit().putString(key, TextUtils.join(SEPARATOR, stringList)).apply();
    }
}
