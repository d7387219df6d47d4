/*
 * Tests the news list on a tab's home screen, which is filled from the local services whose
 * address BrowserTestSupport sets before each test class. stories() reaches the list inside the
 * tab's first child, and title() reads a row that must already be laid out by openTab. The last
 * test stops the shared services and restarts them afterwards.
 */
package dev.calvivo.browserios15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends BrowserTestSupport {

    private static RecyclerView stories(WebView tab) {
        return ((MyWebview) tab.getChildAt(0)).news_recycler;
    }

    private static String title(RecyclerView stories, int position) {
        return ((TextView) stories.getChildAt(position).findViewById(R.id.newsTitle)).getText().toString();
    }

    @Test
    public void homeScreenListsTheTopStoriesAndOpensOne() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        RecyclerView stories = stories(tab);

        // The default settings give three stories; clicking row 1 loads that story's link in the
        // same tab.
        assertEquals(3, stories.getAdapter().getItemCount());
        assertEquals("Summer festival opens with a record crowd", title(stories, 0));
        stories.getChildAt(1).performClick();
        assertEquals("https://example.com/screen/indie-award", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void theModelsCountryAndCategoryChooseTheStories() {
        ObjectModel saved = new ObjectModel();
        // Region and category saved in the model change the request, and for this pair the service
        // returns a single story.
        saved.newsRegion = 4;
        saved.newsCategory = 5;
        new DataProcessor(RuntimeEnvironment.getApplication()).setObject(saved);
        WebView tab = openTab(launch().get(), 0);

        assertEquals(1, stories(tab).getAdapter().getItemCount());
        assertEquals("Local club reaches the cup final", title(stories(tab), 0));
    }

    @Test
    public void homeScreenOpensWithTheServiceDown() {
        // With the services stopped the fetch fails: newsData stays null, yet the list still holds
        // one item. The finally block starts them again so later tests and stopServices find a
        // running server.
        services.stop();
        try {
            WebView tab = openTab(launch().get(), 0);
            assertNull(MainActivity.objectModel.newsData);
            assertEquals(1, stories(tab).getAdapter().getItemCount());
        } finally {
            try {
                startServices();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
