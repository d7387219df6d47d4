/*
 * Robolectric tests that drive MainActivity's address bar through its static views. They cover
 * submitting typed text, the bar and the history after a page finishes, the empty history in
 * private mode, and the suggestion menu. Each test launches the activity, opens a tab with the
 * BrowserTestSupport helpers and checks what that tab's shadow WebView loaded last.
 */
package dev.calvivo.browserios15;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressBarTest extends BrowserTestSupport {

    /**
     * The click runs startSearch, so the menu exists before the text is set. Idling the main
     * looper runs the posted work before the checks.
     */
    private static void submit(String text) {
        MainActivity.urlText.performClick();
        MainActivity.searchText.setText(text);
        MainActivity.searchText.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void typedAddressLoadsAndWordsSearchWithTheChosenEngine() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        // The opened tab is shown full screen as the container's first child.
        assertEquals(tab, MainActivity.tabsContainer.getChildAt(0));

        submit("example.org");
        assertEquals("https://example.org", shadowOf(tab).getLastLoadedUrl());
        assertEquals(View.GONE, MainActivity.searchText.getVisibility());

        // The space turns the text into a search, and Uri.encode writes it as %20.
        MainActivity.objectModel.searchEngine = 2;
        submit("red apples");
        assertEquals("https://duckduckgo.com/?q=red%20apples", shadowOf(tab).getLastLoadedUrl());

        // Blank text loads nothing, so the last load is still the previous search.
        submit("   ");
        assertEquals("https://duckduckgo.com/?q=red%20apples", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void finishedPageShowsItsDomainAndEntersHistory() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        WebViewClient engine = shadowOf(tab).getWebViewClient();

        // The tab's WebViewClient is called directly, as the WebView would call it during a real
        // load.
        engine.onPageStarted(tab, "https://news.example.org/today", null);
        engine.onPageFinished(tab, "https://news.example.org/today");

        // The bar shows the base domain of news.example.org, and the https page gets the lock.
        assertEquals("example.org", MainActivity.urlText.getText().toString());
        assertSame(MainActivity.lockDrawable, MainActivity.urlsecure.getBackground());
        assertEquals(View.VISIBLE, MainActivity.reload_button.getVisibility());
        assertEquals("https://news.example.org/today", MainActivity.objectModel.getHistoryList().get(0).getUrl());
        assertEquals("https://news.example.org/today", MainActivity.objectModel.webviewTabs.get(0).getUrl());
        // the ad stand-in never loads an ad, so none is shown after the page
        assertNull(ShadowDialog.getLatestDialog());

        // A host-lookup error is reported to the user as a toast with this text.
        engine.onReceivedError(tab, WebViewClient.ERROR_HOST_LOOKUP, "", "https://news.example.org/today");
        assertEquals("Server or proxy hostname lookup failed", ShadowToast.getTextOfLatestToast());

        // a plain unencrypted page shows no lock
        engine.onPageFinished(tab, "http://plain.example.org/");
        assertNull(MainActivity.urlsecure.getBackground());
    }

    @Test
    public void privateModeKeepsNoHistory() {
        MainActivity activity = launch().get();
        MainActivity.objectModel.setPrivateMode(true);
        WebView tab = openTab(activity, 0);

        shadowOf(tab).getWebViewClient().onPageFinished(tab, "https://example.org/secret");

        // With private mode on, a finished page adds nothing to the history.
        assertTrue(MainActivity.objectModel.getHistoryList().isEmpty());
    }

    @Test
    public void typingShowsServerSuggestionsAndHistoryMatches() {
        MainActivity activity = launch().get();
        // Only this entry contains "app", in both its address and its title.
        MainActivity.objectModel.getHistoryList().add(new HistoryItem("https://apps.example.org/", "My apps"));
        MainActivity.objectModel.getHistoryList().add(new HistoryItem("https://weather.example.org/", "Weather"));
        WebView tab = openTab(activity, 0);

        MainActivity.urlText.performClick();
        MainActivity.searchText.setText("app");
        // Waits until the background suggestion thread has posted its result to the menu.
        waitFor(() -> MainActivity.suggestionMenu.suggestionList.size() > 0);
        // A layout pass creates the rows that the child counts below rely on.
        layout(activity.getWindow().getDecorView());

        // These four words are the suggestion service's answer for "app" here.
        assertEquals("[app, apple, apple pie, application]", MainActivity.suggestionMenu.suggestionList.toString());
        assertEquals(1, MainActivity.suggestionMenu.historySuggestList.size());
        RecyclerView suggestions = MainActivity.suggestionMenu.recyclerView;
        assertEquals(4, suggestions.getChildCount());

        // Tapping a history match loads its address in the current tab.
        MainActivity.suggestionMenu.historySuggestRecycler.getChildAt(0).performClick();
        assertEquals("https://apps.example.org/", shadowOf(tab).getLastLoadedUrl());

        // the arrow copies a suggestion into the field, which asks again
        View staleRow = suggestions.getChildAt(3);
        suggestions.getChildAt(1).findViewById(R.id.copyTextButton).performClick();
        assertEquals("apple", MainActivity.searchText.getText().toString());
        // Only two words come back for "apple", so waiting for that size shows the new list has
        // replaced the old one.
        waitFor(() -> MainActivity.suggestionMenu.suggestionList.size() == 2);
        // a row of the replaced list has no position: tapping it loads nothing
        staleRow.performClick();
        // The last load is still the history entry's address.
        assertEquals("https://apps.example.org/", shadowOf(tab).getLastLoadedUrl());
        layout(activity.getWindow().getDecorView());

        // Tapping a word searches for it with the engine in use and closes the menu, which leaves
        // suggestionMenu null.
        MainActivity.suggestionMenu.recyclerView.getChildAt(0).performClick();
        assertEquals("https://www.google.com/search?q=apple", shadowOf(tab).getLastLoadedUrl());
        assertNull(MainActivity.suggestionMenu);
    }
}
