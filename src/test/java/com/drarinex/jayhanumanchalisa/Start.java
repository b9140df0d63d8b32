/*
 * Launches the app the way a launcher would and prints its screen. launch registers the lengths of
 * the three raw media files with ShadowMediaPlayer, asks the package manager for the launch
 * intent, loads that activity class and drives it through setup. MainActivityTest also opens the
 * app through launch, so its tests share this media registration, and it must come before setup.
 */
package com.drarinex.jayhanumanchalisa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's host here: Robolectric opens the manifest's launcher activity, as a launcher would,
 * and this prints what its screen then shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Lengths in ms of the files in res/raw, which Robolectric's MediaPlayer cannot read. */
    static final int TRACK = 10000, BELL = 1000, SHANKH = 2000;

    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        media(context, R.raw.hanuman_chalisa, TRACK);
        media(context, R.raw.bell_sound, BELL);
        media(context, R.raw.shankh_sound, SHANKH);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity((Class<MainActivity>) activity, launcher).setup();
    }

    private static void media(Context context, int raw, int length) {
        DataSource source = DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + raw);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(length, 0));
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        // Starts from the first child of the content frame, which is the root of the activity's
        // own layout.
        print(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static void print(View view) {
        // Only views with an id are printed, but children of groups without an id are still
        // walked.
        if (view.getId() != View.NO_ID) {
            String shown = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
            String what = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // An image with a drawable prints the drawable's resource entry name in place of text.
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                what = " image " + view.getResources().getResourceEntryName(
                        shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
            }
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ", " + shown + ")" + what);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
