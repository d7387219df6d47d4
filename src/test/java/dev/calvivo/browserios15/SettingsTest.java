package dev.calvivo.browserios15;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings restart the app through SettingsActivity.triggerRebirth, 150 ms after a change; it
 * ends the process, so these tests never let the main looper's clock reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BrowserTestSupport {

    private static SettingsActivity openSettings() {
        launch();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static ObjectModel saved() {
        return new DataProcessor(RuntimeEnvironment.getApplication()).getObject();
    }

    private static void assertRestartPending() {
        assertTrue(shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    @Test
    public void darkModeIsSavedAndTheNextStartIsDark() {
        SettingsActivity settings = openSettings();

        settings.findViewById(R.id.darkmode).performClick();

        assertTrue(saved().isDark());
        assertRestartPending();
        MainActivity restarted = launch().get();
        TypedValue background = new TypedValue();
        restarted.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(restarted.getColor(R.color.background_dark), background.data);
    }

    @Test
    public void chosenLanguageIsSavedAndTheNextStartUsesIt() {
        SettingsActivity settings = openSettings();

        settings.findViewById(R.id.languageClick).performClick();
        tapAction(settings, "Deutsche");

        assertEquals("de", saved().getLanguage());
        assertRestartPending();
        launch();
        assertEquals("Suchen oder Website-Namen eingeben", MainActivity.urlText.getText().toString());
    }

    @Test
    public void languageIndexGivesItsCodeAndCancelChangesNothing() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.languageClick).performClick();
        tapAction(settings, settings.getString(R.string.cancel));
        assertNull(saved());
        assertEquals("en", MainActivity.objectModel.getLanguage());

        settings.findViewById(R.id.languageClick).performClick();
        tapAction(settings, "bahasa Indonesia");
        assertEquals("in", saved().getLanguage());
    }

    @Test
    public void clearHistoryAndTheLinkRows() {
        SettingsActivity settings = openSettings();
        MainActivity.objectModel.getHistoryList().add(new HistoryItem("https://example.org/", "Example"));

        settings.findViewById(R.id.clearhistoryClick).performClick();
        assertTrue(MainActivity.objectModel.getHistoryList().isEmpty());

        settings.findViewById(R.id.youtubeClick).performClick();
        assertEquals("www.youtube.com", shadowOf(settings).getNextStartedActivity().getData().getHost());
        settings.findViewById(R.id.instagramClick).performClick();
        assertEquals("www.instagram.com", shadowOf(settings).getNextStartedActivity().getData().getHost());

        settings.findViewById(R.id.rateButtonClick).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
        assertNotNull(settings.findViewById(R.id.navigationBar));
    }
}
