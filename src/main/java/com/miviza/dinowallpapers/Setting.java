/*
 * Shows a switch for topic notifications that starts from the "notStatus" preference, true by
 * default. Each toggle subscribes to or unsubscribes from the Firebase Messaging topic named in
 * the topic_notification string resource and saves the new value. Launch keeps this key when it
 * clears the other preferences, so the choice survives restarts.
 */
package com.miviza.dinowallpapers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;

public class Setting extends AppCompatActivity {

    Switch notificationSwitch;
    SharedPreferences prefs = null;
    Boolean notStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        notificationSwitch = (Switch)findViewById(R.id.notSwitch);
        prefs = getSharedPreferences( getPackageName(), MODE_PRIVATE );
        notStatus = prefs.getBoolean("notStatus",true);
        // The switch is set before the listener is attached, so setting its first state does not
        // call subscribe or unsubscribe.
        if (notStatus) {
            notificationSwitch.setChecked(true);
        }else{
            notificationSwitch.setChecked(false);
        }
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked)
            {
                // commit writes to disk synchronously. The preference is saved no matter what the
                // asynchronous topic request later returns.
                SharedPreferences.Editor editor = prefs.edit();
                if (bChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.topic_notification));
                    notStatus = true;
                    editor.putBoolean("notStatus",notStatus);
                    editor.commit();
                }else{
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(getResources().getString(R.string.topic_notification));
                    notStatus = false;
                    editor.putBoolean("notStatus",notStatus);
                    editor.commit();
                }
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
