package dev.calvivo.browserios15;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.webkit.WebView;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import localservices.LocalServices;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the system would, with its services pointed at the local stand-in server.
 */
public abstract class BrowserTestSupport {
    /**
     * Shared by every test in a class, started once before them and stopped once after.
     */
    static LocalServices services;

    @BeforeClass
    public static void startServices() throws Exception {
        // Port 0 lets the system pick a free port; the URL is published before any launch so the
        // app reads the running server's address.
        services = new LocalServices(0);
        System.setProperty("services.url", services.url());
    }

    @AfterClass
    public static void stopServices() {
        services.stop();
    }

    /** Launches MainActivity and waits until its tabs are open, laid out on a phone-sized screen. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() returns before the saved tabs are restored; the grid gets its adapter only then.
        waitFor(() -> MainActivity.recyclerView.getAdapter() != null);
        layout(controller.get().getWindow().getDecorView());
        return controller;
    }

    /** Taps the tab's card, which opens the tab full screen, and lets the animation finish. */
    static WebView openTab(MainActivity activity, int position) {
        MainActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A plain idle() would skip delayed animation callbacks; advancing one second runs them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(activity.getWindow().getDecorView());
        return BrowserController.getCurrentTab();
    }

    /** Taps the button of the shown action sheet that reads the given text. */
    static void tapAction(Activity activity, String text) {
        shadowOf(getMainLooper()).idle();
        // The action sheet is a framework DialogFragment, so it is found through
        // getFragmentManager, not the support manager; its buttons sit in the first child of the
        // content view.
        ViewGroup buttons = (ViewGroup) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ActionSheet")).getDialog().findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button && ((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Fails loudly when no button's text matches exactly, instead of passing without tapping.
        throw new AssertionError("no action " + text);
    }

    static void layout(View root) {
        // A fixed 480 x 800 exact size keeps layouts the same on every run; the idle afterwards
        // runs work posted during layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time; the 10 ms sleep lets background threads post their
        // results before the next check.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
