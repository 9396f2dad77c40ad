/*
 * Title-less rating popup: closing it just dismisses it, while any rating change sends the user to
 * either the store page or the feedback popup and then closes this one.
 */
package com.draritro.roundcorner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

public class RatingPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_popup);
        // Opening the popup resets the launch count, and closing it resets it again.
        MyApplication.preferences.edit().putLong("launch_count",0).commit();
        findViewById(R.id.invite_friends_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.preferences.edit().putLong("launch_count",0).commit();
                finish();
            }
        });
        ((RatingBar)findViewById(R.id.ratingbar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The flag is set for every rating change, whichever screen follows.
                MyApplication.preferences.edit().putBoolean("isRateclicked",true).commit();
                // fromUser is true only for changes made by the user. rating > 2 means 3 stars or more; a
                // programmatic change always goes to feedback.
                if(fromUser && rating > 2){
                   AppUtils.openAppMarketPage(RatingPopupActivity.this);
                }else{
                   // Example: 4 stars from the user opens the store page; 2 stars, or any change
                   // not made by the user, opens the feedback popup.
                   AppUtils.showFeedbackPopup(RatingPopupActivity.this);
                }
                finish();
            }
        });
    }
}
