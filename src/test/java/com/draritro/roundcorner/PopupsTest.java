/*
 * Robolectric tests of the popups the main activity opens at start-up: rating, feedback, friend
 * invite and community invite. Each simulated start goes through Device.launch. The popups it
 * opened are read back as short class names from the queue of started activities. Counters and
 * flags in preferences are set beforehand to steer which popup a start should open, and the popups
 * are also opened alone to check what their taps do.
 */
package com.draritro.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /** Starts the app once and returns the popups that its start opened. */
    static List<String> popupsOfStart() {
        Device.launch();
        List<String> popups = new ArrayList<>();
        // Drains the queue, so intents from earlier starts never leak into a later call; an empty
        // list means the start opened nothing.
        for (Intent started = Device.nextStarted(); started != null; started = Device.nextStarted()) {
            popups.add(started.getComponent().getShortClassName());
        }
        return popups;
    }

    static <T extends Activity> T open(Class<T> popup) {
        return Robolectric.buildActivity(popup, new Intent(Device.context(), popup)).setup().get();
    }

    static void rate(RatingPopupActivity popup, float stars) {
        RatingBar bar = (RatingBar) popup.findViewById(R.id.ratingbar);
        // Calls the rating listener directly with fromUser true, as a user's touch would report
        // it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void ratingPopupOpensOnFourthStartAndSendsRatingsOn() {
        // With the community link marked as clicked, the first three starts must open nothing and
        // the fourth must open the rating popup.
        MyApplication.preferences.edit().putBoolean("isGPlusclicked", true).commit();
        for (int start = 1; start <= 3; start++) {
            assertEquals(new ArrayList<String>(), popupsOfStart());
        }
        assertTrue(popupsOfStart().contains(".RatingPopupActivity"));
        MyApplication.preferences.edit().putLong("launch_count", 7).commit();

        // Opening the popup resets launch_count from 7 to 0.
        RatingPopupActivity high = open(RatingPopupActivity.class);
        assertEquals(0, MyApplication.preferences.getLong("launch_count", -1));
        // Four stars open the store page, mark rating as done and close; two stars open the
        // feedback popup instead.
        rate(high, 4);
        assertEquals("market://details?id=com.draritro.roundcorner", Device.nextStarted().getDataString());
        assertTrue(MyApplication.preferences.getBoolean("isRateclicked", false));
        assertTrue(high.isFinishing());

        RatingPopupActivity low = open(RatingPopupActivity.class);
        rate(low, 2);
        assertEquals(FeedbackPopupActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        assertTrue(low.isFinishing());
        RatingPopupActivity closed = open(RatingPopupActivity.class);
        closed.findViewById(R.id.invite_friends_close).performClick();
        assertTrue(closed.isFinishing());

        FeedbackPopupActivity feedback = open(FeedbackPopupActivity.class);
        feedback.findViewById(R.id.invite_friends_close).performClick();
        assertEquals(feedback.getString(R.string.txt_Thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // With isRateclicked now stored, later starts no longer ask for a rating.
        for (int start = 5; start <= 9; start++) {
            assertFalse(popupsOfStart().contains(".RatingPopupActivity"));
        }
    }

    @Test
    public void invitePopupsOpenOnTheirStartsAndDoTheirJobs() {
        // With rating done and the invite counter at 15, the next start opens the friend invite
        // and the one after opens the community invite, and by then that counter reads 0.
        MyApplication.preferences.edit().putBoolean("isRateclicked", true).putInt("countofinviteask", 15).commit();
        assertEquals(java.util.Arrays.asList(".InviteFriendsActivity"), popupsOfStart());
        assertEquals(java.util.Arrays.asList(".GoogleCommunityInviteActivity"), popupsOfStart());
        assertEquals(0, MyApplication.preferences.getInt("countofinviteask", -1));
        // A community counter of 8 still brings up its popup, while 15 opens nothing and resets
        // the counter to 0.
        MyApplication.preferences.edit().putInt("gcommunityinvitecount", 8).commit();
        assertEquals(java.util.Arrays.asList(".GoogleCommunityInviteActivity"), popupsOfStart());
        MyApplication.preferences.edit().putInt("gcommunityinvitecount", 15).commit();
        assertEquals(new ArrayList<String>(), popupsOfStart());
        assertEquals(0, MyApplication.preferences.getInt("gcommunityinvitecount", -1));

        InviteFriendsActivity invite = open(InviteFriendsActivity.class);
        invite.findViewById(R.id.invite_friends_image).performClick();
        Intent share = Device.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.draritro.roundcorner",
                share.getStringExtra(Intent.EXTRA_TEXT));
        InviteFriendsActivity closedInvite = open(InviteFriendsActivity.class);
        closedInvite.findViewById(R.id.invite_friends_close).performClick();
        assertTrue(closedInvite.isFinishing());

        GoogleCommunityInviteActivity community = open(GoogleCommunityInviteActivity.class);
        community.findViewById(R.id.invite_friends_image).performClick();
        assertTrue(MyApplication.preferences.getBoolean("isGPlusclicked", false));
        assertEquals("https://community.example/roundcorner", Device.nextStarted().getDataString());
        community.findViewById(R.id.invite_friends_close).performClick();
        assertTrue(community.isFinishing());
        // Once the community link has been clicked, a start opens no popup even at a low counter.
        MyApplication.preferences.edit().putInt("gcommunityinvitecount", 1).commit();
        assertEquals(new ArrayList<String>(), popupsOfStart());
    }
}
