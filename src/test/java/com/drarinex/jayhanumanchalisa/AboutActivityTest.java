/*
 * Drives the about screen through its real layout under Robolectric and checks the intent each
 * button hands to the system chooser. Every test goes through click, which performs the click,
 * takes the next started activity, asserts it is a chooser and unwraps its EXTRA_INTENT. A button
 * that started its target directly, without a chooser, would therefore fail inside click rather
 * than in the test's own assertions.
 */
package com.drarinex.jayhanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * JUnit builds a new test instance for each test, so every test clicks on a freshly created
     * and resumed activity with no started intents left over from another test.
     */
    private final AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

    /** Clicks a button of the real layout and returns the intent that its chooser wraps. */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each click is matched with exactly the
        // one activity start it caused.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void moreAppsSearchesTheStore() {
        assertEquals("market://search?q=pub: Sample Apps Studio", click(R.id.about_more_apps).getData().toString());
    }

    @Test
    public void rateItOpensTheStorePage() {
        assertEquals("https://play.google.com/store/apps/details?id=com.drarinex.jayhanumanchalisa",
                click(R.id.about_rate_it).getData().toString());
    }

    @Test
    public void shareItSendsTheNameAndStoreLink() {
        Intent share = click(R.id.about_shareit);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download \"Devotional Player\" Android App.", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.drarinex.jayhanumanchalisa"));
    }

    @Test
    public void websiteOpensTheSite() {
        assertEquals("https://myweb.example", click(R.id.about_website).getData().toString());
    }

    @Test
    public void mailUsAddressesTheFeedbackMail() {
        Intent mail = click(R.id.about_mailus);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto URI is checked in two parts: the scheme, then the address after the colon.
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@sampleapps.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback from : Devotional Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Do not change subject."));
    }
}
