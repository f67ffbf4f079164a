/*
 * Shows the current wallpaper behind a progress bar, clears the app's preferences except the
 * "notStatus" flag, and, if a network is available, downloads a JSON list for each name in
 * lCategory, one after another. Control runs online, fncLoad, GetJSON in the background, then
 * onPostExecute, extractJSON, convertData and fncSave on the main thread. fncSave either starts
 * the next category or opens TabActivity. The four lists and categoryIndex are shared by every
 * step and reused for each category, so only one request may run at a time. A failed download
 * shows the refresh button, and its retry continues from the category that failed.
 */
package com.miviza.dinowallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Launch extends AppCompatActivity{

    /**
     * Key of the array inside the response object; getJSONArray throws if the key is missing.
     */
    private static final String JSON_ARRAY = "result";
    private SmoothProgressBar animateCircleLoading;
    ImageView ivLaunchBG;
    FloatingActionButton fab;
    TextView tvCat;
    String myJsonString = "";
    String category = "";
    /**
     * Parallel lists where position i holds the fields of entry i of the category being loaded;
     * extractJSON empties them before each category.
     */
    ArrayList<String> arrayListLink = new ArrayList<String>();
    ArrayList<String> arrayListAuth = new ArrayList<String>();
    ArrayList<String> arrayListLinkAuth = new ArrayList<String>();
    ArrayList<Integer> arrayListRank = new ArrayList<Integer>();
    SharedPreferences prefs = null;
    /**
     * Sets the load order and is passed whole to TabActivity.
     */
    String[] lCategory = { "Dinosaurs","LPDinosaurs" };
    // index of the category currently being loaded
    int categoryIndex = 0;
    int passo = 0;
    int totale = 0;
    private JSONArray myJsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch);

        animateCircleLoading = (SmoothProgressBar) findViewById(R.id.pocket);
        tvCat = (TextView)findViewById(R.id.tvCatLaunch);
        ivLaunchBG = (ImageView)findViewById(R.id.ivLaunchBG);
        // Uses the device's current wallpaper as this screen's background.
        ivLaunchBG.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The package preferences are cleared on every launch, except Setting's "notStatus" flag.
        boolean notStatus = prefs.getBoolean("notStatus", true);
        editor.clear();
        editor.putBoolean("notStatus", notStatus);
        editor.commit();
        fab = (FloatingActionButton) findViewById(R.id.fabRefresh);
        // The button only becomes visible after a failed or offline start, so this listener is how
        // a user retries.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline()){
                    online();
                }else {
                    Toast.makeText(Launch.this, "Connection Error.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if(isOnline()) {
            online();
        }else {
            fab.setVisibility(View.VISIBLE);
            Toast.makeText(Launch.this, "Connection Error.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * categoryIndex is not reset here, so a retry after a failure reloads the category that failed
     * rather than starting over.
     */
    private void online(){

        // Hiding the button stops a second tap from starting another request while this one runs.
        if(fab.getVisibility() == View.VISIBLE){
            fab.setVisibility(View.INVISIBLE);
        }
        startLoading();
        // convertData adds passo to totale once per category, so with two categories totale ends
        // at 16.
        passo = 8;
        totale = 0;
        fncLoad();
    }
    private void startLoading() {
        // Colours the bar's background from the gplus_colors array, drawn with the same stroke
        // width as the animated drawable.
        animateCircleLoading.setSmoothProgressDrawableBackgroundDrawable(
                SmoothProgressBarUtils.generateDrawableWithColors(
                        getResources().getIntArray(R.array.gplus_colors),
                        ((SmoothProgressDrawable) animateCircleLoading.getIndeterminateDrawable()).getStrokeWidth()
                ));
        animateCircleLoading.progressiveStart();
    }
    /**
     * Reads lCategory[categoryIndex], so callers must keep categoryIndex below lCategory.length;
     * fncSave checks this before calling.
     */
    public void fncLoad(){
        category = lCategory[categoryIndex];
        tvCat.setText(category);
        GetJSON gj = new GetJSON();
        // The request URL is built from the category name, so "Dinosaurs" requests the
        // reqDinosaurs.php script.
        gj.execute("http://www.dino-images.example/php/All/req"+category+".php");
    }
    /**
     * Stores the three string lists under keys prefixed by the category, for example
     * "DinosaursLink"; a later category never overwrites an earlier one's keys.
     */
    public void fncSave(){

        TinyDB tinydb = new TinyDB(getApplicationContext());
        tinydb.putListString(category+"Link", arrayListLink);
        tinydb.putListString(category+"Auth", arrayListAuth);
        tinydb.putListString(category+"LinkAuth", arrayListLinkAuth);
        // categoryIndex was already incremented in convertData, so equality with the length means
        // every category is done.
        if (categoryIndex < lCategory.length){
            fncLoad();
            }else{
                    // finish removes Launch from the back stack, so Back from TabActivity does not
                    // return to the loading screen.
                    animateCircleLoading.progressiveStop();
                    Intent intent = new Intent(Launch.this,TabActivity.class);
                    intent.putExtra(TabActivity.EXTRA_CATEGORIES, lCategory);
                    startActivity(intent);
                    finish();
            }
    }
    private void extractJSON(){
        try{
            // Clearing first keeps one category's entries from leaking into the next one's saved
            // lists.
            arrayListLink.clear();
            arrayListLinkAuth.clear();
            arrayListAuth.clear();
            arrayListRank.clear();
            // If parsing fails, convertData in finally stores this category with no entries.
            myJsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject(myJsonString);
            myJsonArray = jsonObject.getJSONArray(JSON_ARRAY);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally{
            convertData();
        }
    }
    private void convertData() {

        if (myJsonArray != null) {
            try {
                for(int i=0;i<(myJsonArray.length()); i++) {
                    JSONObject jsonObject = myJsonArray.getJSONObject(i);
                    // Every field is read before any is added, so a malformed entry adds nothing.
                    String link = jsonObject.getString("link");
                    String auth = jsonObject.getString("autori");
                    String linkAuth = jsonObject.getString("authlink");
                    int rank = jsonObject.getInt("rank");
                    arrayListLink.add(link);
                    arrayListAuth.add(auth);
                    arrayListLinkAuth.add(linkAuth);
                    arrayListRank.add(rank);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Running in finally means a parse error still moves on to the next category
                // instead of stalling the chain.
                categoryIndex++;
                totale = totale + passo;
                Log.d("CARICATO;" + categoryIndex, " " + category);
                fncSave();
            }
        }else{
            Toast.makeText(this,"Connection Error, Retry!",Toast.LENGTH_LONG).show();
        }
    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Also returns true while a connection is still being set up, so the request can still
        // fail afterwards.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Fetches the URL in params[0] off the main thread and returns the body, or null if any
     * exception occurs.
     */
    class GetJSON extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedReader bufferedReader = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                StringBuilder sb = new StringBuilder();
                bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String json;
                while ((json = bufferedReader.readLine()) != null) {
                    // readLine strips line breaks, so each line gets a newline added back; trim
                    // then removes the last one.
                    sb.append(json + "\n");
                }
                bufferedReader.close();
                con.disconnect();
                return sb.toString().trim();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                myJsonString = s;
                extractJSON();
            }else {
                Toast.makeText(Launch.this,"Connection Error, Retry!",Toast.LENGTH_LONG).show();
                fab.setVisibility(View.VISIBLE);
            }
        }
    }
}
