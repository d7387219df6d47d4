/*
 * Calls the tab's download listener and WebChromeClient callbacks as the engine would, with
 * Robolectric shadows recording downloads, permission requests, dialogs and started activities.
 * Each test launches MainActivity, opens tab 0 and takes the listener or client from the shadowed
 * WebView. tapDialog answers the latest AlertDialog and idles the main looper so the app's
 * handlers run before the assertions.
 */
package dev.calvivo.browserios15;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest extends BrowserTestSupport {

    /**
     * button is a DialogInterface.BUTTON_* constant.
     */
    private static void tapDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void downloadIsEnqueuedAndItsProgressShown() {
        // Storage permission is granted before launch, so the download goes straight to the action
        // sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);

        // The advertised length is 2 MiB, and tapAction picks the sheet's "Download" button.
        shadowOf(tab).getDownloadListener().onDownloadStart("https://example.org/files/report.pdf", "agent", "", "application/pdf", 2 * 1024 * 1024);
        tapAction(activity, "Download");

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // The enqueued request's id isn't exposed here, so ids 0 to 9 are tried until one returns
        // a request.
        for (long id = 0; request == null && id < 10; id++) request = downloads.getRequest(id);
        assertEquals("https://example.org/files/report.pdf", shadowOf(request).getUri().toString());
        // The title is the last path segment of the URL.
        assertEquals("report.pdf", shadowOf(request).getTitle().toString());
        assertEquals(View.VISIBLE, MainActivity.downloadProgress.getVisibility());

        // 50 of 200 bytes gives a progress of 25; idleFor runs the app's timed main-looper work so
        // the bar updates.
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(50);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, MainActivity.downloadProgress.getProgress());

        // A successful status hides the progress bar.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, MainActivity.downloadProgress.getVisibility());
    }

    @Test
    public void downloadWithoutStoragePermissionAsksForIt() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);

        // Without storage permission, the permission is requested and nothing is enqueued.
        shadowOf(tab).getDownloadListener().onDownloadStart("https://example.org/a.zip", "agent", "", "application/zip", 10);

        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void chosenFileReachesThePageAndCancelGivesNull() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        WebChromeClient chrome = shadowOf(tab).getWebChromeClient();
        List<Uri[]> delivered = new ArrayList<>();

        // as on a device, the public Pictures folder lies in external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Registers an activity that handles image capture in the default category, so the chooser
        // offers a camera intent.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, captures);
        // delivered::add stands in for the page's callback and records each delivered array,
        // including null.
        chrome.onShowFileChooser(tab, delivered::add, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the camera gets the photo's file through the app's provider, not as a file:// address
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // An OK result with data delivers a one-element array, and the stored callback is cleared
        // afterwards.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/photo.jpg")));
        assertEquals("content://files/photo.jpg", delivered.get(0)[0].toString());
        assertNull(MainActivity.mUploadMessageArr);

        // A cancelled chooser delivers null to the page.
        chrome.onShowFileChooser(tab, delivered::add, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(delivered.get(1));
    }

    @Test
    public void sitePromptsAnswerWithTheUsersChoice() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        WebChromeClient chrome = shadowOf(tab).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback location = (origin, allow, retain) -> answers.add(origin + " " + allow);

        // Positive answers true, negative answers false; with locationAccess off the site is
        // refused without a dialog and a toast explains why.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org", location);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org", location);
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        MainActivity.objectModel.locationAccess = false;
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org", location);
        assertEquals("[https://maps.example.org true, https://maps.example.org false, https://maps.example.org false]", answers.toString());
        assertEquals("Location access is blocked for this site", ShadowToast.getTextOfLatestToast());

        // Records confirmations; the alert's answer is at index 3 because the three location
        // answers come first.
        JsResult.ResultReceiver page = result -> answers.add("alert confirmed");
        // the app's dialog answers the alert, so the engine shows none of its own
        assertTrue(chrome.onJsAlert(tab, "https://example.org", "Hello", new JsResult(page) {
        }));
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // Tapping the negative button cancels this result, which the shadow reports.
        JsResult cancelled = new JsResult(page) {
        };
        chrome.onJsAlert(tab, "https://example.org", "Hello", cancelled);
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("alert confirmed", answers.get(3));
        assertTrue(shadowOf(cancelled).wasCancelled());

        // Camera permission is granted to the app, so accepting the site's prompt grants video
        // capture and the answer lands at index 4.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://meet.example.org");
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answers.add("camera " + resources[0]);
            }

            @Override
            public void deny() {
                answers.add("camera denied");
            }
        });
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("camera " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, answers.get(4));
    }

    @Test
    public void videoGoesFullScreenAndBack() {
        MainActivity activity = launch().get();
        WebView tab = openTab(activity, 0);
        WebChromeClient chrome = shadowOf(tab).getWebChromeClient();
        // The video view is added to the window's decor view and removed on hide; the array lets
        // the lambda record that onCustomViewHidden ran.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        View video = new View(activity);
        boolean[] hidden = {false};

        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());

        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }
}
