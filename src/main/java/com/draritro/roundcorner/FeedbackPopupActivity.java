/*
 * Shows a title-less feedback popup whose close button thanks the user with a toast and then
 * closes the popup.
 */
package com.draritro.roundcorner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class FeedbackPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_popup);
        // Opening the popup resets the stored launch count to zero.
        MyApplication.preferences.edit().putLong("launch_count",0).commit();
        findViewById(R.id.invite_friends_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast=Toast.makeText(FeedbackPopupActivity.this,getString(R.string.txt_Thanks),Toast.LENGTH_LONG);
                // Gravity TOP with zero offsets pins the toast to the top edge instead of its
                // usual bottom position.
                toast.setGravity(Gravity.TOP,0,0);
                toast.show();
                finish();
            }
        });
    }
}
