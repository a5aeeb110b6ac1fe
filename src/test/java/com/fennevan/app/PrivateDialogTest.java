/*
 * Shows the privacy dialog as a fragment of a plain activity and checks the page it loads. It then
 * presses the cancel button and the close button in turn. After each press it checks the toast,
 * whether the dialog shows, the stored acceptance and a counter of listener calls.
 */
package com.fennevan.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.umeng.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateDialogTest {

    /**
     * The page comes from the assets. The other button only asks, by a toast, to accept; the close
     * button stores the acceptance, closes the dialog and tells the listener.
     */
    @Test
    public void closeAcceptsOtherButtonOnlyAsks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] results = new int[1];
        PrivateDialog dialog = new PrivateDialog().init(host, "kom", new PrivateDialog.PrivateListener() {
            @Override
            public void onResult() {
                results[0]++;
            }
        });
        // The dialog view exists only after the looper has run the fragment transaction, hence the
        // idle before getDialog.
        dialog.show(host.getFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        WebView webView = shown.findViewById(R.id.webview);
        // The name given to init, kom, ends up as the fragment of the asset page's address.
        assertEquals("file:///android_asset/privacy_service.html#kom", shadowOf(webView).getLastLoadedUrl());

        shown.findViewById(R.id.cannel).performClick();
        assertEquals("请详细阅读并同意用户协议和隐私政策，才能开始游戏哦 :)", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isShowing());
        assertEquals(0, results[0]);
        assertFalse(PrivateDialog.hashInitShow());

        shown.findViewById(R.id.close).performClick();
        // Idling lets the dismissal finish before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivateDialog.hashInitShow());
        assertFalse(shown.isShowing());
        assertEquals(1, results[0]);
    }
}
