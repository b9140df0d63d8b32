/*
 * Shows a portrait-locked about screen whose buttons all route through one click handler,
 * aboutfunction, which picks an action by the clicked view's id and starts an outside intent: a
 * store search, the app's store page, a plain-text share, a website or a feedback mail. Each
 * action wraps its intent in a chooser so the user picks the handling app, and no state is kept
 * between calls.
 */
package com.drarinex.jayhanumanchalisa;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Compares the clicked view's id against the five button ids in turn and runs the first match.
     * An id that matches none of them falls through, so nothing happens.
     */
    public void aboutfunction(View view) {
        if (view.getId() == R.id.about_more_apps) {
            moreApps();
        } else if (view.getId() == R.id.about_rate_it) {
            rateApp();
        } else if (view.getId() == R.id.about_shareit) {
            shareApp();
        } else if (view.getId() == R.id.about_website) {
            websites();
        } else if (view.getId() == R.id.about_mailus) {
            mailFeedback();
        }
    }

    private void shareApp() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The subject and the body both embed the app name from resources. The store link in the
        // body is built from the runtime package name, so it follows the id the app is installed
        // under.
        String ShareSub = "Download \"" + this.getString(R.string.app_name) + "\" Android App.";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ShareSub);
        String ShareBody = "Download \"" + this.getString(R.string.app_name) + "\" Android App from google play store \n\n\n  https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareBody);
        startActivity(Intent.createChooser(sharingIntent, "share via"));
    }

    public void moreApps() {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub: Sample Apps Studio"));  //---Replace with Developer Name
        startActivity(Intent.createChooser(browseIntent, "Choose Browser"));
    }

    public void rateApp() {
        String url = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(Intent.createChooser(browserIntent, "Choose Browser"));

    }

    private void mailFeedback() {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, unlike the ACTION_SEND
        // used for sharing. The subject and body are only prefilled, and the user can still edit
        // them.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@sampleapps.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from : " + this.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Do not change subject." + "\n" + "write here..." + "\n\n\n" + " This feedback E-Mail From - " + this.getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, "Choose E-mail"));

    }

    public void websites() {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://myweb.example"));  //---Replace with site url
        startActivity(Intent.createChooser(browseIntent, "Choose Browser"));

    }


}
