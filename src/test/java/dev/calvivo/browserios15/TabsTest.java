package dev.calvivo.browserios15;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends BrowserTestSupport {

    /** Each WebView in tabsList shows the tab at the same index. */
    private static void assertAligned() {
        List<WebView> webViews = BrowserController.tabsList.getList();
        assertEquals(MainActivity.objectModel.webviewTabs.size(), webViews.size());
        for (int i = 0; i < webViews.size(); i++) {
            assertSame(MainActivity.objectModel.webviewTabs.get(i), ((MyWebview) webViews.get(i).getChildAt(0)).browserModel);
        }
    }

    private static View openTabsSheet(MainActivity activity) {
        MainActivity.numberOfTabs.performClick();
        shadowOf(getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TabsSheet")).getView();
    }

    private static void swipe(View card) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {10, 60, 150, 230};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 100, action, xs[i], 50, 0);
            card.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void addedTabsOpenFullScreenAndKeepTheirWebViews() {
        MainActivity activity = launch().get();
        MainActivity.addTabButton.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, MainActivity.tabsContainer.getVisibility());
        assertSame(BrowserController.tabsList.getList().get(1), MainActivity.tabsContainer.getChildAt(0));
        assertEquals(View.VISIBLE, MainActivity.pageBar.getVisibility());

        activity.findViewById(R.id.tabsButton).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, MainActivity.tabsContainer.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.gridBar.getVisibility());

        openTabsSheet(activity).findViewById(R.id.addTabsCLick).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity.adapter.notifyDataSetChanged();
        layout(activity.getWindow().getDecorView());

        assertEquals("3 Tabs", MainActivity.numberOfTabs.getText().toString());
        assertEquals(2, MainActivity.objectModel.currentIndex);
        assertAligned();
    }

    @Test
    public void openingTheSecondCardShowsItsPage() {
        MainActivity activity = launch().get();
        MainActivity.addTabButton.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tabsButton).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(activity.getWindow().getDecorView());

        WebView shown = openTab(activity, 1);

        assertSame(BrowserController.tabsList.getList().get(1), shown);
        assertSame(shown, MainActivity.tabsContainer.getChildAt(0));
        assertEquals(View.VISIBLE, MainActivity.tabsContainer.getVisibility());
    }

    @Test
    public void tabsCloseBySwipeByTheirButtonAndFromTheSheet() {
        ObjectModel saved = new ObjectModel();
        for (int i = 0; i < 4; i++) {
            saved.webviewTabs.add(new BrowserModel("https://example.org/" + i, false, "Page " + i, null, false, false));
        }
        saved.currentIndex = 3;
        new DataProcessor(org.robolectric.RuntimeEnvironment.getApplication()).setObject(saved);
        MainActivity activity = launch().get();

        swipe(MainActivity.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        layout(activity.getWindow().getDecorView());
        assertEquals("3 Tabs", MainActivity.numberOfTabs.getText().toString());
        assertEquals("https://example.org/2", MainActivity.objectModel.webviewTabs.get(1).getUrl());
        assertAligned();

        MainActivity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.closetab).performClick();
        layout(activity.getWindow().getDecorView());
        assertEquals("https://example.org/2", MainActivity.objectModel.webviewTabs.get(0).getUrl());
        assertAligned();

        openTabsSheet(activity).findViewById(R.id.closeCurrentTabCLick).performClick();
        layout(activity.getWindow().getDecorView());
        assertEquals("1 Tab", MainActivity.numberOfTabs.getText().toString());
        assertEquals("https://example.org/2", MainActivity.objectModel.webviewTabs.get(0).getUrl());
        assertAligned();

        // removing the only tab leaves none selected
        MainActivity.removeTab(0);
        assertEquals("0 Tabs", MainActivity.numberOfTabs.getText().toString());
        assertEquals(-1, MainActivity.objectModel.currentIndex);
    }

    @Test
    public void closeAllEmptiesBothLists() {
        MainActivity activity = launch().get();
        MainActivity.addTabButton.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        openTabsSheet(activity).findViewById(R.id.closeAllTabsClick).performClick();
        layout(activity.getWindow().getDecorView());

        assertEquals("0 Tabs", MainActivity.numberOfTabs.getText().toString());
        assertTrue(BrowserController.tabsList.getList().isEmpty());
        assertEquals(0, MainActivity.recyclerView.getChildCount());
    }

    @Test
    public void privateModeLeavesNoHistoryAndBringsThePublicTabsBack() {
        MainActivity activity = launch().get();
        WebView publicTab = BrowserController.tabsList.getList().get(0);
        ((vn.luongvo.widget.iosswitchview.SwitchView) openTabsSheet(activity).findViewById(R.id.private_mode_switch)).setChecked(true);
        assertTrue(MainActivity.objectModel.isPrivateMode());
        assertEquals("0 Tabs", MainActivity.numberOfTabs.getText().toString());

        MainActivity.addTabButton.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView privateTab = BrowserController.getCurrentTab();
        shadowOf(privateTab).getWebViewClient().onPageFinished(privateTab, "https://example.org/private");
        assertTrue(MainActivity.objectModel.getHistoryList().isEmpty());

        activity.findViewById(R.id.tabsButton).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((vn.luongvo.widget.iosswitchview.SwitchView) openTabsSheet(activity).findViewById(R.id.private_mode_switch)).setChecked(false);
        layout(activity.getWindow().getDecorView());

        assertTrue(MainActivity.objectModel.getHistoryList().isEmpty());
        assertEquals("1 Tab", MainActivity.numberOfTabs.getText().toString());
        assertSame(publicTab, BrowserController.tabsList.getList().get(0));
        assertAligned();
    }
}
