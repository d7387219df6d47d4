/*
 * Tests the bottom sheet that lists bookmarks, reading-list entries and history, using a saved
 * model written before launch so the activity restores known data. Each test calls start() to seed
 * two bookmarks, one reading-list entry with stored HTML and three history items, then opens the
 * single blank tab full screen. openSheet taps the home screen's sheet button, finds the dialog
 * fragment by its tag, can switch to another segment, and lays the sheet out so its RecyclerView
 * has rows. Assertions read the shadowed WebView's last load or the static
 * MainActivity.objectModel, which the sheet's actions change.
 */
package dev.calvivo.browserios15;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookmarkSheetTest extends BrowserTestSupport {

    /**
     * Set by start(); the controller is kept so a test can recreate the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView tab;

    /**
     * Must run before launch: the model is stored through DataProcessor so MainActivity reads it
     * at startup, and the blank tab at position 0 is the one whose loads the tests inspect.
     */
    private void start() {
        ObjectModel saved = new ObjectModel();
        saved.webviewTabs.add(new BrowserModel("about:blank", false, null, null, false, false));
        saved.bookmarks.add(new Bookmark("https://example.org/one", "One"));
        saved.bookmarks.add(new Bookmark("https://example.org/two", "Two"));
        saved.readingLists.add(new ReadingList("https://example.org/read", "Read", "<p>saved copy</p>"));
        for (int i = 1; i <= 3; i++) {
            saved.historyList.add(new HistoryItem("https://example.org/visit" + i, "Visit " + i));
        }
        new DataProcessor(RuntimeEnvironment.getApplication()).setObject(saved);
        controller = launch();
        activity = controller.get();
        tab = openTab(activity, 0);
    }

    /** Opens the sheet from the home screen's book button, on the list of the given segment. */
    private View openSheet(int segment) {
        ((MyWebview) tab.getChildAt(0)).bookmark_sheet_button.performClick();
        // Runs the pending fragment transaction so the sheet exists before the tag lookup below.
        shadowOf(getMainLooper()).idle();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet")).getView();
        // Zero keeps the list the sheet opens on, which the first test shows is the bookmarks; any
        // other value is used as the view id of a segment button.
        if (segment != 0) sheet.findViewById(segment).performClick();
        // The RecyclerView creates its child rows only on a layout pass, so getChildCount and
        // getChildAt would see nothing without it.
        layout(sheet.getRootView());
        return sheet;
    }

    /**
     * Looks up the list afresh on each call, so it keeps working after a segment switch.
     */
    private static RecyclerView rows(View sheet) {
        return sheet.findViewById(R.id.recyclerLayout);
    }

    @Test
    public void eachListOpensItsEntryInTheCurrentTab() {
        start();
        View sheet = openSheet(0);
        // One row per seeded bookmark, in saved order, so row 1 is "Two".
        assertEquals(2, rows(sheet).getChildCount());
        assertEquals("Two", ((TextView) rows(sheet).getChildAt(1).findViewById(R.id.nameUrl)).getText().toString());
        rows(sheet).getChildAt(1).performClick();
        assertEquals("https://example.org/two", shadowOf(tab).getLastLoadedUrl());

        // Reopens the sheet and switches to the reading list; the label text follows the chosen
        // segment.
        sheet = openSheet(R.id.readingListButton);
        assertEquals(activity.getString(R.string.reading_list), ((TextView) sheet.findViewById(R.id.labelText)).getText().toString());
        // an expanded list shows whole titles
        ReadingListAdapter readingList = (ReadingListAdapter) rows(sheet).getAdapter();
        // toggleExpand only changes adapter state; the rows show it after notifyDataSetChanged and
        // another layout pass rebind them.
        readingList.toggleExpand();
        readingList.notifyDataSetChanged();
        layout(sheet.getRootView());
        assertEquals(Integer.MAX_VALUE, ((TextView) rows(sheet).getChildAt(0).findViewById(R.id.nameUrl)).getMaxLines());
        rows(sheet).getChildAt(0).performClick();
        // A reading-list entry shows its stored HTML with the saved address as base URL, rather
        // than loading that address.
        assertEquals("https://example.org/read", shadowOf(tab).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>saved copy</p>", shadowOf(tab).getLastLoadDataWithBaseURL().data);

        sheet = openSheet(R.id.historyButton);
        assertEquals(3, rows(sheet).getChildCount());
        // Row 2 is the third history item, so the list keeps the order it was saved in.
        rows(sheet).getChildAt(2).performClick();
        assertEquals("https://example.org/visit3", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void openSheetComesBackWhenTheScreenIsRebuilt() {
        start();
        openSheet(0);
        // Rebuilds the activity; the sheet must come back under the same tag with its two bookmark
        // rows bound again.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        View sheet = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ModalBottomSheet")).getView();
        layout(sheet.getRootView());
        assertEquals(2, rows(sheet).getChildCount());
    }

    @Test
    public void longPressRemovesOneEntryOrClearsHistory() {
        start();
        View sheet = openSheet(0);
        // The long press opens the action sheet, and removing row 0 leaves only the second
        // bookmark.
        rows(sheet).getChildAt(0).performLongClick();
        tapAction(activity, activity.getString(R.string.remove));
        assertEquals(1, MainActivity.objectModel.bookmarks.size());
        assertEquals("https://example.org/two", MainActivity.objectModel.bookmarks.get(0).getUrl());

        // Switches segment inside the sheet that is already open, without reopening it.
        sheet.findViewById(R.id.historyButton).performClick();
        layout(sheet.getRootView());
        // Removing the middle row drops visit2 and leaves visit1 and visit3 in their order.
        rows(sheet).getChildAt(1).performLongClick();
        tapAction(activity, activity.getString(R.string.remove));
        assertEquals(2, MainActivity.objectModel.historyList.size());
        assertEquals("https://example.org/visit1", MainActivity.objectModel.historyList.get(0).getUrl());
        assertEquals("https://example.org/visit3", MainActivity.objectModel.historyList.get(1).getUrl());

        // Clearing the whole history empties the model, and after a fresh layout the list has no
        // rows.
        rows(sheet).getChildAt(0).performLongClick();
        tapAction(activity, activity.getString(R.string.clear_whole_history));
        assertTrue(MainActivity.objectModel.historyList.isEmpty());
        layout(sheet.getRootView());
        assertEquals(0, rows(sheet).getChildCount());
    }
}
