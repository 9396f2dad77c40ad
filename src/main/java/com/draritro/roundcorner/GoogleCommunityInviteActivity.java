/*
 * Shows a title-less invite screen for an online community: the close button dismisses it, and
 * tapping the image records the tap in the preferences and opens the community page while the
 * screen stays open.
 */
package com.draritro.roundcorner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

public class GoogleCommunityInviteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_google_community);
        setTitle("");
        findViewById(R.id.invite_friends_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.invite_friends_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flag is stored before the page is opened.
                MyApplication.preferences.edit().putBoolean("isGPlusclicked",true).commit();
                AppUtils.openUrl("https://community.example/roundcorner", GoogleCommunityInviteActivity.this);
            }
        });
    }
}
