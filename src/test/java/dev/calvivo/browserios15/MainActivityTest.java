/*
 * Checks that two tabs saved through DataProcessor before launch come back in MainActivity's tab
 * grid, in the static tab list and in the tab-count label.
 */
package dev.calvivo.browserios15;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BrowserTestSupport {

    @Test
    public void startRestoresTheSavedTabsIntoTheGrid() {
        ObjectModel saved = new ObjectModel();
        saved.webviewTabs.add(new BrowserModel("https://example.org/", false, "Example Domain", null, false, false));
        saved.webviewTabs.add(new BrowserModel("about:blank", false, null, null, false, false));
        new DataProcessor(RuntimeEnvironment.getApplication()).setObject(saved);

        launch();

        // Two saved models give two grid cards and two list entries; the label reads "2 Tabs", and
        // the first card shows the first model's title, so saved order is kept.
        assertEquals(2, MainActivity.recyclerView.getChildCount());
        assertEquals(2, BrowserController.tabsList.getList().size());
        assertEquals("2 Tabs", MainActivity.numberOfTabs.getText().toString());
        TextView firstTitle = MainActivity.recyclerView.getChildAt(0).findViewById(R.id.sitename);
        assertEquals("Example Domain", firstTitle.getText().toString());
    }
}
