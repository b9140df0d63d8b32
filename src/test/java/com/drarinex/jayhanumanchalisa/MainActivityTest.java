/*
 * Runs the main player screen under Robolectric, where time moves only when the main looper is
 * idled. Each test clicks real views, idles for some milliseconds and then reads the seek bar,
 * labels, drawables, video states, player states and toasts. Media lengths come from Start, which
 * registers them before launch, so the 10000 ms track shows as 0:10. The ad classes in this build
 * never load an ad and fail each request 1000 ms after it is made. That is why several tests
 * expect the "No Ad loaded" toast or a hidden banner.
 */
package com.drarinex.jayhanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.security.Permission;
import java.time.Duration;
import java.util.Date;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept beside the activity so that lifecycle tests can pause, resume and destroy this same
     * instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        controller = Start.launch();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // span, delayed ones included; idle(0) runs only the work already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int image(int id) {
        // Returns the drawable resource id the image was created from, so icons can be compared
        // against R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ShadowVideoView video(int id) {
        return shadowOf((VideoView) activity.findViewById(id));
    }

    private int state(int videoId) {
        return video(videoId).getCurrentVideoState();
    }

    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensWithTrackLoadedAndScreenKeptOn() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(screenKeptOn());
        // The final label starts at the full track length of 10000 ms, and the start label starts
        // at zero.
        assertEquals("0:10", text(R.id.final_time_id));
        assertEquals("0:00", text(R.id.start_time_id));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.bell_Player).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.shankh_Player).getState());
        assertTrue(video(R.id.video1_id).getVideoURIString()
                .endsWith("/" + R.raw.ganesh));
    }

    @Test
    public void playThenPauseTogglesTrackVideoAndIcon() {
        click(R.id.playimg_id);
        assertTrue(activity.myPlayer.isPlaying());
        assertEquals(ShadowVideoView.START, state(R.id.video1_id));
        assertEquals(R.drawable.pause_button, image(R.id.playimg_id));
        assertEquals("Play", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.front_id).getVisibility());
        // After play, the seek bar's maximum equals the track length.
        assertEquals(Start.TRACK, ((SeekBar) activity.findViewById(R.id.seekbar_id)).getMax());

        click(R.id.playimg_id);
        assertFalse(activity.myPlayer.isPlaying());
        assertEquals(ShadowVideoView.PAUSE, state(R.id.video1_id));
        assertEquals(R.drawable.play_button, image(R.id.playimg_id));
        assertTrue(ShadowToast.showedToast("Pause"));
    }

    @Test
    public void playStartsTheSecondVideoOnceItHasTakenOver() {
        // Sets the flag by hand to the value it has once the second video has taken over. Play
        // must then start video2 and leave video1 alone.
        activity.videoFlag = 1;
        click(R.id.playimg_id);
        assertEquals(ShadowVideoView.START, state(R.id.video2_id));
        assertNotEquals(ShadowVideoView.START, state(R.id.video1_id));
    }

    @Test
    public void tickMovesSeekBarAndLabels() {
        click(R.id.playimg_id);
        idle(2500);
        int position = ((SeekBar) activity.findViewById(R.id.seekbar_id)).getProgress();
        // This is a lower bound rather than an exact value, since the bar moves only on ticks. The
        // labels show the 2500 ms elapsed as 0:02 and the remaining 7500 ms as 0:07, with seconds
        // rounded down.
        assertTrue(position >= 2400);
        assertEquals("0:02", text(R.id.start_time_id));
        assertEquals("0:07", text(R.id.final_time_id));
    }

    @Test
    public void timerFormatsMinutesSecondsAndHours() {
        // 125000 ms is 2 min 5 s and 9999 ms rounds down to 9 s. 3725000 ms is 1 h 2 min 5 s; the
        // hour form leaves minutes unpadded, giving 1:2:05.
        assertEquals("2:05", activity.milliSecondsToTimer(125000));
        assertEquals("0:09", activity.milliSecondsToTimer(9999));
        assertEquals("1:2:05", activity.milliSecondsToTimer(3725000));
    }

    @Test
    public void firstTickSoundsBothThenBellsAreSpacedThreeSeconds() {
        click(R.id.playimg_id);
        idle(100);
        assertTrue(activity.bell_Player.isPlaying());
        assertTrue(activity.shankh_Player.isPlaying());

        // Waits past the 1000 ms bell clip so the bell has stopped, then moves lastBellTime back.
        // At 2500 ms ago no new bell sounds, but at 3000 ms ago one does, so bells are at least
        // 3000 ms apart.
        idle(Start.BELL + 100);
        activity.lastBellTime = new Date(System.currentTimeMillis() - 2500);
        idle(100);
        assertFalse(activity.bell_Player.isPlaying());
        activity.lastBellTime = new Date(System.currentTimeMillis() - 3000);
        idle(100);
        assertTrue(activity.bell_Player.isPlaying());
    }

    @Test
    public void noBellsWhileTheTrackIsPaused() {
        click(R.id.playimg_id);
        click(R.id.playimg_id);
        idle(100);
        assertFalse(activity.bell_Player.isPlaying());
    }

    @Test
    public void trackEndRestoresPlayIconAndPausesSecondVideo() {
        click(R.id.playimg_id);
        idle(Start.TRACK + 100);
        assertEquals(R.drawable.play_button, image(R.id.playimg_id));
        assertEquals(ShadowVideoView.PAUSE, state(R.id.video2_id));
        assertEquals("No Ad loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstVideoPlaysOnceThenSecondLoops() {
        // Calls the completion listener directly with a null player: the first video is hidden and
        // the second one starts.
        video(R.id.video1_id).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, activity.findViewById(R.id.video1_id).getVisibility());
        assertEquals(ShadowVideoView.START, state(R.id.video2_id));

        ((VideoView) activity.findViewById(R.id.video2_id)).pause();
        video(R.id.video2_id).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, state(R.id.video2_id));
    }

    @Test
    public void screenLightTogglesOffAndOn() {
        click(R.id.lyricimg_id);
        assertFalse(screenKeptOn());
        assertEquals(R.drawable.wakelock_off, image(R.id.lyricimg_id));
        assertTrue(ShadowToast.showedToast("Screen Light will be OFF."));
        // The ad toast comes after the screen-light toast, so the earlier text is checked with
        // showedToast and the last one with getTextOfLatestToast.
        assertEquals("No Ad loaded", ShadowToast.getTextOfLatestToast());

        click(R.id.lyricimg_id);
        assertTrue(screenKeptOn());
        assertEquals(R.drawable.wakelock_on, image(R.id.lyricimg_id));
        assertEquals("Screen Light will be ON.", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks an effect button twice: the first click starts its player, the second replaces it with a fresh one. */
    private void assertSoundsThenRestarts(int button, Supplier<MediaPlayer> player) {
        click(button);
        // The player is read through the Supplier each time because the second click puts a new
        // player in the field, and a reference captured earlier would be stale.
        assertTrue(player.get().isPlaying());
        // Captured after the first click so that assertNotSame can show the second click created a
        // new player.
        MediaPlayer first = player.get();
        click(button);
        assertNotSame(first, player.get());
        assertTrue(player.get().isPlaying());
    }

    @Test
    public void bellSoundsAndRestartsWhilePlaying() {
        assertSoundsThenRestarts(R.id.bellimg_id, () -> activity.bell_Player);
    }

    @Test
    public void conchSoundsRestartsAndTriesTheInterstitial() {
        assertSoundsThenRestarts(R.id.shankhimg_id, () -> activity.shankh_Player);
        assertEquals("No Ad loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupMenuItemsOpenAboutAndTheirChoosers() {
        click(R.id.menuimg_id);
        // Menu items are delivered straight to onMenuItemClick as RoboMenuItems carrying the item
        // id. The first item starts AboutActivity directly, with no chooser.
        activity.onMenuItemClick(new RoboMenuItem(R.id.about_us));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onMenuItemClick(new RoboMenuItem(R.id.share_app));
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Devotional Player"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.drarinex.jayhanumanchalisa"));

        activity.onMenuItemClick(new RoboMenuItem(R.id.more_apps));
        assertEquals("market", chosen().getData().getScheme());

        activity.onMenuItemClick(new RoboMenuItem(R.id.rate_it));
        assertEquals("https://play.google.com/store/apps/details?id=com.drarinex.jayhanumanchalisa",
                chosen().getData().toString());
    }

    @Test
    public void exitDialogNoClosesAndMoreAppsOpensTheStore() {
        activity.onBackPressed();
        // Back shows the exit dialog; getLatestDialog returns it so its buttons can be clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work that the button click posted to the main looper before the dialog is
        // checked.
        idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(activity.myPlayer != null && !activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals("market", chosen().getData().getScheme());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitDialogYesStopsTheTrackAndEndsTheProcess() {
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Installed after the click but before idling, so the exit reached while the posted work
        // runs throws SecurityException instead of ending the test JVM. The empty checkPermission
        // lets every other check pass, including resetting the manager to null in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            assertThrows(SecurityException.class, () -> idle(0));
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the activity cleared the keep-screen-on flag, released the track and
        // killed its own process, which ShadowProcess records.
        assertFalse(screenKeptOn());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.myPlayer).getState());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void leavingPausesTheVideoAndReturningResumesItOnlyWhileTheTrackPlays() {
        click(R.id.playimg_id);
        VideoView video = activity.findViewById(R.id.video1_id);
        // The 1500 ms position survives the pause: seeking to 0 while paused and then resuming
        // brings it back to 1500. So the position is saved on pause and restored on resume.
        video.seekTo(1500);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, state(R.id.video1_id));
        video.seekTo(0);
        controller.resume();
        assertEquals(1500, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, state(R.id.video1_id));

        // With the track paused first, a later pause and resume leaves the video paused.
        click(R.id.playimg_id);
        controller.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, state(R.id.video1_id));
    }

    @Test
    public void destroyingReleasesThePlayersAndStopsTheTick() {
        click(R.id.playimg_id);
        idle(500);
        controller.pause().stop().destroy();
        SeekBar seekBar = activity.findViewById(R.id.seekbar_id);
        int progress = seekBar.getProgress();
        // The progress stays unchanged over 300 more ms, which shows the tick no longer runs after
        // destroy.
        idle(300);
        assertEquals(progress, seekBar.getProgress());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.myPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.bell_Player).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.shankh_Player).getState());
    }

    @Test
    public void bannerIsHiddenAndRequestedAgainWhenNoAdLoads() {
        View banner = activity.findViewById(R.id.adView_banner);
        // After 1000 ms the first banner request has failed and the banner is hidden. Making it
        // visible and waiting another 1000 ms hides it again, so each failure is followed by a new
        // request that also fails.
        idle(1000);
        assertEquals(View.GONE, banner.getVisibility());
        banner.setVisibility(View.VISIBLE);
        idle(1000);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialWithoutALoadedAdShowsACentredToast() {
        // Waits until the first interstitial request has failed before the two play clicks try to
        // show it.
        idle(1000);
        click(R.id.playimg_id);
        click(R.id.playimg_id);
        assertEquals("No Ad loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }
}
