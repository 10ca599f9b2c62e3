/*
 * Tests the chrome client that DetailsActivity installs on its web view, calling the client's
 * callbacks directly as WebView would. Each test starts the activity on a one-second WAV with
 * about:blank as the page, takes the client back from the shadow web view, and destroys the
 * activity afterwards. The tests cover the progress bar, a popup window that takes the main view's
 * place, JavaScript alerts, permission prompts and leaving full screen. Dialogs are fetched
 * through ShadowDialog after idling the main looper.
 */
package org.quavavo.nl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvancedWebChromeClientTest {

    /**
     * Gives each test a fresh folder for its WAV file, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<DetailsActivity> controller;
    private WebView webView;
    private WebChromeClient client;

    @Before
    public void start() throws Exception {
        // about:blank gives the web view a page that needs no network.
        controller = Playback.start(Uri.fromFile(Playback.writeWav(folder.newFile("a.wav"))), "about:blank");
        webView = controller.get().findViewById(R.id.web_view);
        // Reading the client back from the shadow means the tests act on the very instance the
        // activity set.
        client = shadowOf(webView).getWebChromeClient();
    }

    @After
    public void stop() {
        // Destroying the activity releases its player, whose threads would otherwise outlive the
        // test.
        controller.destroy();
    }

    /** A page's request for the given resources that records the answer. */
    private static final class Request extends PermissionRequest {
        /**
         * A single resource, so the argument grant receives can be compared with it as a whole
         * array.
         */
        final String[] resources = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        /**
         * granted stays null until grant runs, and denied stays false until deny runs, so each
         * outcome can be seen on its own.
         */
        String[] granted;
        boolean denied;

        @Override
        public Uri getOrigin() {
            return Uri.parse("https://example.org");
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    private AlertDialog latestAlert() {
        // Runs pending main-thread work first, so a dialog shown from a posted task is already up
        // when it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void progressShowsThePagesProgressAndHidesAt100() {
        ProgressBar bar = controller.get().findViewById(R.id.progress_bar);
        // 40 is a mid-load value; the bar must show exactly that and be visible.
        client.onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // At 100 the bar is hidden with GONE rather than left full.
        client.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void windowShowsThePopupInThePlaceOfTheMainView() {
        WebView popup = controller.get().findViewById(R.id.popup_web_view);
        // Two rounds check that the popup can be opened again after it has been closed.
        for (int open = 0; open < 2; open++) {
            // A message on the main looper carrying a WebViewTransport, as WebView supplies with a
            // window request; the client must place the popup into it.
            Message message = Message.obtain(new Handler(Looper.getMainLooper()));
            message.obj = webView.new WebViewTransport();
            // Not a dialog, user gesture true; returning true claims the window.
            assertTrue(client.onCreateWindow(webView, false, true, message));
            assertSame(popup, ((WebView.WebViewTransport) message.obj).getWebView());
            assertEquals(View.VISIBLE, popup.getVisibility());
            assertEquals(View.GONE, webView.getVisibility());

            // Closing the popup must reverse the swap: popup gone, main view visible again.
            client.onCloseWindow(popup);
            assertEquals(View.GONE, popup.getVisibility());
            assertEquals(View.VISIBLE, webView.getVisibility());
        }
    }

    @Test
    public void alertShowsTheMessageAndReturnsAtOnce() {
        boolean[] confirmed = new boolean[1];
        // confirmed[0] records the boolean the result reports once the client answers it.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());

        // The result is already confirmed before anyone touches the dialog, so the page's script
        // is not held while the alert shows.
        assertTrue(client.onJsAlert(webView, "about:blank", "سلام", result));
        assertTrue(confirmed[0]);
        AlertDialog alert = latestAlert();
        assertTrue(alert.isShowing());
        // The dialog shows the page's message unchanged, and its positive button carries the app's
        // own label.
        assertEquals("سلام", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("باشه", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Shows the request's dialog and presses the button, or cancels the dialog for 0. */
    private Request answer(int button) {
        Request request = new Request();
        client.onPermissionRequest(request);
        AlertDialog dialog = latestAlert();
        // 0 stands for no button; cancel acts like back or a tap outside the dialog.
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        // The answer may be delivered after the click, so the looper is drained before the request
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void permissionIsGrantedOnOkAndDeniedOnCancelOrDismiss() {
        Request granted = answer(DialogInterface.BUTTON_POSITIVE);
        // OK grants exactly the resources the page asked for.
        assertArrayEquals(granted.resources, granted.granted);
        assertFalse(granted.denied);
        Request cancelled = answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(cancelled.granted);
        assertTrue(cancelled.denied);
        // A cancel without any button press must deny as well.
        assertTrue(answer(0).denied);
    }

    @Test
    public void leavingFullScreenTellsTheCallbackOnce() {
        int[] hidden = new int[1];
        // The callback counts its own calls; entering full screen with a plain view and leaving
        // once must call it exactly once.
        client.onShowCustomView(new View(controller.get()), () -> hidden[0]++);
        client.onHideCustomView();
        assertEquals(1, hidden[0]);
    }
}
