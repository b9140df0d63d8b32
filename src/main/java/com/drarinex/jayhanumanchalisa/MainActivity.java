/*
 * Plays a bundled audio track alongside two bundled videos, with a seek bar, elapsed and remaining
 * labels, bell and conch sound effects, and ads. The play button pauses or resumes the audio
 * together with whichever video is current, as chosen by videoFlag, and each click posts
 * UpdateSongTime on myHandler. That runnable reposts itself every 100 ms to refresh the progress
 * display and to ring the bell every bellGap ms while the audio plays. The first video plays once,
 * and then the second one loops. Banner and interstitial ads are requested in onCreate and
 * requested again after a failure or a close, while the lifecycle methods save and restore the
 * video position and release the players.
 */
package com.drarinex.jayhanumanchalisa;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    ImageView play_button, wakescreen_button, bell_button, shankh_button, menu_button;
    public  MediaPlayer myPlayer, bell_Player, shankh_Player;
    /**
     * Positions from myPlayer in milliseconds, kept as doubles and cast to int for the seek bar.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private Handler myHandler = new Handler();
    private SeekBar seekBar;
    TextView frontText, startTextView, finalTextView;
    VideoView videoView1, videoView2;
    /**
     * flag_wakescreen starts at 1 to match the keep-screen-on flag set in onCreate. videoFlag is 0
     * while the first video is current and 1 once the second one has taken over.
     */
    int flag = 0,flag_wakescreen=1, videoFlag = 0;
    private AdView adView;
    /**
     * lastBellTime stays null until playbell first runs, and the progress tick reads that null to
     * sound the bell and conch together on its first pass.
     */
    Date currentTime, lastBellTime=null;
    /**
     * Per activity, so a recreated activity's new seek bar also gets its maximum; it is set only
     * on the first play click.
     */
    public int OneTimeOnly = 0;
    /**
     * Position of the current video in milliseconds, saved in onPause and sought back to in
     * onResume.
     */
    int pTime;
    public InterstitialAd mInterstitialAds;
    long diff;
    /**
     * Minimum spacing between automatic bells, in milliseconds.
     */
    long bellGap=3000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen is kept on from the start, and the wake-screen button toggles this same
        // window flag later.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoView1 = findViewById(R.id.video1_id);
        videoView2 = findViewById(R.id.video2_id);
        frontText = findViewById(R.id.front_id);
        startTextView = findViewById(R.id.start_time_id);
        finalTextView = findViewById(R.id.final_time_id);
        seekBar = findViewById(R.id.seekbar_id);
        seekBar.setClickable(false);
        play_button = findViewById(R.id.playimg_id);
        wakescreen_button = findViewById(R.id.lyricimg_id);
        bell_button = findViewById(R.id.bellimg_id);
        shankh_button = findViewById(R.id.shankhimg_id);
        menu_button = findViewById(R.id.menuimg_id);
        myPlayer = MediaPlayer.create(this, R.raw.hanuman_chalisa);
        bell_Player = MediaPlayer.create(this, R.raw.bell_sound);
        shankh_Player = MediaPlayer.create(this, R.raw.shankh_sound);
        // A freshly created player is at position 0, so the remaining label first shows the full
        // duration and the elapsed label shows 0:00.
        finalTime = myPlayer.getDuration();
        startTime = myPlayer.getCurrentPosition();
        finalTextView.setText(milliSecondsToTimer(finalTime-startTime));
        startTextView.setText(milliSecondsToTimer(startTime));
        // Each video is addressed by an android.resource URI built from the package name and the
        // raw resource id.
        videoView1.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ganesh));
        videoView2.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.krish));
        // When the first video ends, it is hidden and videoFlag switches to 1, so play, pause,
        // onPause and onResume then act on the second video. The second video then starts, and its
        // own completion listener restarts it, so it loops.
        videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView1.setVisibility(View.GONE);
                videoFlag = 1;
                videoView2.start();
                videoView2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView2.start();
                    }
                });
            }
        });
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing or resuming always acts on the audio and the current video together,
                // which keeps them in step.
                if (myPlayer.isPlaying()) {
                    if (videoFlag == 0)
                        videoView1.pause();
                    else
                        videoView2.pause();
                    myPlayer.pause();
                    play_button.setImageResource(R.drawable.play_button);
                    Toast.makeText(getBaseContext(), "Pause", Toast.LENGTH_SHORT).show();
                    MyInterstitialAds();
                } else {
                    if (frontText.getVisibility() == View.VISIBLE) {
                        frontText.setVisibility(View.GONE);
                    }
                    if (videoFlag == 0)
                        videoView1.start();
                    else
                        videoView2.start();
                    myPlayer.start();
                    play_button.setImageResource(R.drawable.pause_button);
                    Toast.makeText(getBaseContext(), "Play", Toast.LENGTH_SHORT).show();
                }

                // These values are read after the toggle, so startTime is the position at which
                // the audio was just paused or resumed.
                finalTime = myPlayer.getDuration();
                startTime = myPlayer.getCurrentPosition();

                if (OneTimeOnly == 0) {
                    seekBar.setMax((int) finalTime);
                    OneTimeOnly = 1;
                }

                seekBar.setProgress((int) startTime);
                // Starts the 100 ms progress tick. UpdateSongTime reposts itself unconditionally,
                // so the tick keeps running while paused and simply shows the unchanged position.
                myHandler.postDelayed(UpdateSongTime, 100);
            }
        });

        // When the audio ends, only the play icon is reset and the looping second video is paused,
        // and then an interstitial is offered.
        myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_button.setImageResource(R.drawable.play_button);
                videoView2.pause();
                MyInterstitialAds();
            }
        });

        wakescreen_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle where 0 lets the screen sleep and 1 keeps it on. An interstitial is
                // offered only when the screen is switched to sleep.
                if(flag_wakescreen==0)
                {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    wakescreen_button.setImageResource(R.drawable.wakelock_on);
                    Toast.makeText(getBaseContext(), "Screen Light will be ON.", Toast.LENGTH_SHORT).show();
                    flag_wakescreen=1;
                }
                else
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    wakescreen_button.setImageResource(R.drawable.wakelock_off);
                    Toast.makeText(getBaseContext(), "Screen Light will be OFF.", Toast.LENGTH_SHORT).show();
                    flag_wakescreen=0;
                    MyInterstitialAds();
                }
            }
        });

        bell_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the bell is still sounding releases that player and plays a fresh
                // instance from the start, so the sound restarts rather than overlapping. The new
                // instance replaces the field, so later calls use it.
                if (bell_Player.isPlaying()) {
                    bell_Player.stop();
                    bell_Player.reset();
                    bell_Player.release();
                    bell_Player = null;
                    bell_Player = MediaPlayer.create(MainActivity.this, R.raw.bell_sound);
                    bell_Player.start();
                } else bell_Player.start();
            }
        });

        shankh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restart rule as the bell button. Every conch tap also offers an
                // interstitial.
                if (shankh_Player.isPlaying()) {
                    shankh_Player.stop();
                    shankh_Player.reset();
                    shankh_Player.release();
                    shankh_Player = null;
                    shankh_Player = MediaPlayer.create(MainActivity.this, R.raw.shankh_sound);
                    shankh_Player.start();
                } else shankh_Player.start();
                MyInterstitialAds();
            }
        });

        // MyBannerAds assigns adView, so it has to run before the listener is attached on the next
        // line, or adView would still be null.
        MyBannerAds();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            // A failed banner is hidden and requested again at once. The next successful load
            // makes it visible again.
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                adView.setVisibility(View.GONE);
                MyBannerAds();
            }

            @Override
            public void onAdClosed() {
                MyBannerAds();
            }
        });

        //---------------------------  Interstitial Ads ---------------------

        mInterstitialAds = new InterstitialAd(this);
        // The interstitial is requested once here. The listener below requests a new one after
        // each failure or close, so MyInterstitialAds has a fresh ad to check for after one has
        // been shown.
        mInterstitialAds.setAdUnitId(getString(R.string.interstitial_ads_unit_id));
        mInterstitialAds.loadAd(new AdRequest.Builder().build());

        mInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                mInterstitialAds.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                mInterstitialAds.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * The progress tick reads the audio position, moves the seek bar, reposts itself for 100 ms
     * later and refreshes both labels. For example, at 65,000 ms into a 180,000 ms track, the
     * elapsed label shows 1:05 and the remaining label shows 1:55.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = myPlayer.getCurrentPosition();
            seekBar.setProgress((int) startTime);
            myHandler.postDelayed(this, 100);
            finalTextView.setText(milliSecondsToTimer(finalTime - startTime));
            startTextView.setText(milliSecondsToTimer(startTime));
            // Bells are scheduled only while the audio plays. On the first tick both effects sound
            // and playbell stamps lastBellTime. After that, diff is the time since the last bell.
            // Example: bell at 10.000 s, next one on the first tick at or after 13.000 s.
            if (myPlayer.isPlaying()) {
                if(lastBellTime!=null)
                {
                    currentTime = Calendar.getInstance().getTime();

                    //check time difference since the last bell
                    diff = currentTime.getTime() - lastBellTime.getTime();
                }else {
                    playbell();playshankh();

                }
                // diff keeps its value between ticks and starts at 0, so on the first tick only
                // the bell-and-conch branch sounds. After that, playbell restamps lastBellTime,
                // which takes diff back below bellGap.
                if(diff >= bellGap){
                    playbell();
                }
            }
        }
    };


    @Override
    public void onPause() {

        // Only the current video is paused, and its position is kept so onResume can seek back to
        // it.
        if (videoFlag == 0) {
            videoView1.pause();
            pTime = videoView1.getCurrentPosition();
        } else {
            videoView2.pause();
            pTime = videoView2.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video seeks to the saved position and restarts only if the audio is still playing,
        // so a paused session resumes still paused.
        if (videoFlag == 0) {
            videoView1.seekTo(pTime);
            if (myPlayer.isPlaying())
                videoView1.start();
        } else {
            videoView2.seekTo(pTime);
            if (myPlayer.isPlaying())
                videoView2.start();
        }
    }

    @Override
    public void onDestroy() {
        // The tick is removed before the players are released, because it calls
        // myPlayer.getCurrentPosition on every run.
        myHandler.removeCallbacks(UpdateSongTime);
        myPlayer.release();
        bell_Player.release();
        shankh_Player.release();
        super.onDestroy();
    }

    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Exit Confirmation...")
                .setMessage("Are you sure to Exit")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Yes clears the screen-on flag, stops and releases the audio, and then ends
                    // the whole process rather than just finishing the activity.
                    public void onClick(DialogInterface dialog, int which) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        myPlayer.stop();
                        myPlayer.release();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton("No", null)
                .setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
                    // The neutral button leaves the dialog for the store search without exiting.
                    public void onClick(DialogInterface dialog, int which) {
                        moreApps();
                    }
                })
                .show();
    }

    /**
     * The popup sends item clicks back to onMenuItemClick on this activity.
     */
    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(this);
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                popup.dismiss();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each known id starts one action. Ids that match none of them are still reported as
        // handled, because the method returns true.
        int id = item.getItemId();
        if (id == R.id.about_us) {
            Aboutdeveloper();
            return true;
        }
        if (id == R.id.share_app) {
            shareApp();
            return true;
        }
        if (id == R.id.more_apps) {
            moreApps();
            return true;
        }
        if (id == R.id.rate_it) {
            rateApp();
            return true;
        }
        return true;
    }


    /**
     * Looks up the banner view again on each call and loads a new request. It runs from onCreate
     * and from the banner listener after a failure or a close.
     */
    public void MyBannerAds() {
        adView = this.findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only if one has finished loading. Otherwise, a centred toast appears
     * and nothing else happens.
     */
    public void MyInterstitialAds() {
        if (mInterstitialAds.isLoaded() && mInterstitialAds != null) {
            mInterstitialAds.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "No Ad loaded", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Builds the same share text as the about screen, with the store link taken from the runtime
     * package name.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String ShareSub = "Download \"" + this.getString(R.string.app_name) + "\" Android App.";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ShareSub);
        String ShareBody = "Download \"" + this.getString(R.string.app_name) + "\" Android App from google play store \n\n\n  https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareBody);
        startActivity(Intent.createChooser(sharingIntent, "share via"));
    }

    /**
     * Opens the about screen as a new activity on top of this one, so going back returns here.
     */
    public void Aboutdeveloper() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a store search in a chooser, the same as on the about screen.
     */
    public void moreApps() {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub: Sample Apps Studio"));  //---Replace with Developer Name
        startActivity(Intent.createChooser(browseIntent, "Choose Browser"));
    }

    /**
     * Opens the app's store page through a chooser, built from the runtime package name.
     */
    public void rateApp() {
        String url = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(Intent.createChooser(browserIntent, "Choose Browser"));
    }

    /**
     * Same restart rule as the bell button. It also stamps lastBellTime, which the progress tick
     * uses to space the bells.
     */
    public void playbell() {
        if (bell_Player.isPlaying()) {
            bell_Player.stop();
            bell_Player.reset();
            bell_Player.release();
            bell_Player = null;
            bell_Player = MediaPlayer.create(MainActivity.this, R.raw.bell_sound);
            bell_Player.start();
        } else bell_Player.start();
        lastBellTime = Calendar.getInstance().getTime();
    }
    /**
     * Uses the same restart rule as playbell but leaves lastBellTime alone, so the conch never
     * affects the spacing of the bells.
     */
    public void playshankh() {
        if (shankh_Player.isPlaying()) {
            shankh_Player.stop();
            shankh_Player.reset();
            shankh_Player.release();
            shankh_Player = null;
            shankh_Player = MediaPlayer.create(MainActivity.this, R.raw.shankh_sound);
            shankh_Player.start();
        } else shankh_Player.start();
    }

    /**
     * Formats milliseconds as h:m:ss, showing hours only when they are nonzero and padding only
     * the seconds to two digits. Fractions are dropped by the int casts. For example, 3,725,000 ms
     * gives 1 hour with 125,000 ms left over, which gives minutes 2 and seconds 5, so the result
     * is "1:2:05".
     */
    public String milliSecondsToTimer(double milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = ""+seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Empty override, so pointer-capture changes have no effect here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
