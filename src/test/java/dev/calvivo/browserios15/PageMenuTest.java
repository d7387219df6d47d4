/*
 * Drives the page menu sheet, opened from MainActivity.more and found by its fragment tag, against
 * a small JDK HttpServer on loopback that serves one fixed page. The shadowed WebView loads
 * nothing, so tests call onPageFinished by hand to give the app the URL that the menu acts on.
 * Results are read from the clipboard, the static objectModel, toasts, started intents and the
 * WebViewClient's intercept and override hooks. A last test calls UrlMaster's domain and
 * engine-name helpers directly.
 */
package dev.calvivo.browserios15;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageMenuTest extends BrowserTestSupport {
    private static final String PAGE = "<html><head><title>Recipes</title></head><body>Bread</body></html>";

    private static View openMenu(MainActivity activity) {
        MainActivity.more.performClick();
        shadowOf(getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomSheetDialog")).getView();
    }

    @Test
    public void everyPageMenuActionReachesItsResult() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Sends PAGE with its exact byte length and closes the exchange; saving to the reading
        // list fetches this page.
        site.createContext("/recipes", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/recipes";
        try {
            MainActivity activity = launch().get();
            WebView tab = openTab(activity, 0);
            // Reports the page as finished, giving the tab the URL the menu actions use.
            shadowOf(tab).getWebViewClient().onPageFinished(tab, url);

            View menu = openMenu(activity);
            // The host label shows the host without the port.
            assertEquals("127.0.0.1", ((TextView) menu.findViewById(R.id.hostShare)).getText().toString());
            menu.findViewById(R.id.card1).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            menu.findViewById(R.id.bookmarkClick).performClick();
            menu.findViewById(R.id.favoritesClick).performClick();
            // Both the bookmark and the favorite store the finished URL; the favorite's title is
            // the empty string here.
            assertEquals(url, MainActivity.objectModel.getBookmarks().get(0).getUrl());
            assertEquals(url, MainActivity.objectModel.getFavorites().get(0).getUrl());
            assertEquals("", MainActivity.objectModel.getFavorites().get(0).getTitle());

            // The page is fetched off the main thread, so waitFor idles the looper until the entry
            // arrives; its stored HTML must equal the served bytes exactly.
            menu.findViewById(R.id.card2).performClick();
            waitFor(() -> !MainActivity.objectModel.getReadingLists().isEmpty());
            assertEquals(PAGE, MainActivity.objectModel.getReadingLists().get(0).getHtmlData());

            menu.findViewById(R.id.clear_cache_click).performClick();
            assertEquals("Cache cleared successfully", ShadowToast.getTextOfLatestToast());

            ((android.widget.RadioButton) menu.findViewById(R.id.duckduckgo)).setChecked(true);
            // Checking the radio button is enough, with no click: the engine value becomes 2 and a
            // toast names the engine.
            assertEquals(2, MainActivity.objectModel.searchEngine);
            assertEquals("Selected Engine : Duckduckgo", ShadowToast.getTextOfLatestToast());

            // Switching to desktop sets a user agent that contains an X11 Linux token and marks
            // tab model 0 as desktop.
            menu.findViewById(R.id.request_mobile_desk_click).performClick();
            assertTrue(tab.getSettings().getUserAgentString().contains("(X11; Linux x86_64)"));
            assertTrue(MainActivity.objectModel.webviewTabs.get(0).isDesktop());

            // Share starts a chooser that wraps an intent carrying the URL as EXTRA_TEXT.
            menu.findViewById(R.id.card4).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

            // The reopened menu offers the mobile version because the tab is now in desktop mode.
            // String.valueOf turns a null user agent into "null", so the check also passes if the
            // agent is reset to null.
            menu = openMenu(activity);
            assertEquals(activity.getString(R.string.request_mobile), ((TextView) menu.findViewById(R.id.request_desk_mob_text)).getText().toString());
            menu.findViewById(R.id.request_mobile_desk_click).performClick();
            assertFalse(String.valueOf(tab.getSettings().getUserAgentString()).contains("X11"));

            menu.findViewById(R.id.settingsClick).performClick();
            assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stops the site at once, with no grace period, even when an assertion failed.
            site.stop(0);
        }
    }

    @Test
    public void unreadablePageIsNotAddedToTheReadingList() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        // Nothing is expected to answer on port 1, so the page fetch fails.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "http://127.0.0.1:1/offline");

        openMenu(activity).findViewById(R.id.card2).performClick();
        // The failure is reported from background work, so the test waits for the toast before
        // checking that the list is still empty.
        waitFor(() -> "Could not add to reading list".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainActivity.objectModel.getReadingLists().isEmpty());
    }

    @Test
    public void blockAdsStopsAdHostsOnly() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        WebViewClient engine = shadowOf(tab).getWebViewClient();
        // Before blocking is on, interception returns null, so the request for an ad host goes
        // through.
        assertNull(engine.shouldInterceptRequest(tab, "https://ads.doubleclick.net/banner.js"));

        openMenu(activity).findViewById(R.id.blockAdsClick).performClick();

        assertTrue(MainActivity.objectModel.blockAds);
        // A subdomain of the listed ad host is answered by the app; an unrelated host and a host
        // that only ends with the same letters, without a dot boundary, still pass.
        assertNotNull(engine.shouldInterceptRequest(tab, "https://securepubads.g.doubleclick.net/tag.js"));
        assertNull(engine.shouldInterceptRequest(tab, "https://example.org/app.js"));
        assertNull(engine.shouldInterceptRequest(tab, "https://notdoubleclick.net/app.js"));
    }

    @Test
    public void privacySwitchesReachTheWebViews() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "https://example.org/");
        View menu = openMenu(activity);

        // After one click on each switch, doNotTrack and savePasswords read true and
        // locationAccess reads false.
        menu.findViewById(R.id.doNotTrackClick).performClick();
        menu.findViewById(R.id.savePasswordClick).performClick();
        menu.findViewById(R.id.locationClick).performClick();
        assertTrue(MainActivity.objectModel.doNotTrack);
        assertTrue(MainActivity.objectModel.savePasswords);
        assertFalse(MainActivity.objectModel.locationAccess);

        // A followed link is loaded again with the DNT header set to "1".
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "https://example.org/next");
        assertEquals("1", shadowOf(tab).getLastAdditionalHttpHeaders().get("DNT"));
        // A tab created after the switch already has password saving on, so the setting reaches
        // new WebViews too.
        MainActivity.addTabButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(BrowserController.getCurrentTab().getSettings().getSavePassword());

        // A link to a video site is not loaded in the tab; an activity is started with the URL as
        // its data.
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "https://www.youtube.com/watch?v=1");
        assertEquals("https://www.youtube.com/watch?v=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // a link without a host goes to the app that handles its scheme
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "mailto:chef@example.org");
        assertEquals("mailto:chef@example.org", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void baseDomainAndEngineNameRules() {
        // Examples: the www label is dropped, a two-part suffix such as co.uk keeps one label
        // before it, an IP address comes back whole without its port, and text without a host is
        // returned unchanged; a search URL gives the engine's display name.
        UrlMaster urlMaster = new UrlMaster();
        assertEquals("example.org", urlMaster.getBaseDomain("https://www.example.org/a?b=c"));
        assertEquals("bbc.co.uk", urlMaster.getBaseDomain("https://news.bbc.co.uk/"));
        assertEquals("127.0.0.1", urlMaster.getBaseDomain("http://127.0.0.1:8080/x"));
        assertEquals("about:blank", urlMaster.getBaseDomain("about:blank"));
        assertEquals("Yahoo", urlMaster.getSingleName("https://search.yahoo.com/search?p="));
        assertEquals("Google", urlMaster.getSingleName("https://www.google.com/search?q="));
    }
}
