/*
 * Checks three services the SDK offers a game, each against the host activity and the SDK
 * initialised for every test by SdkTestBase: opening the customer service FAQ, reporting the
 * screen's safe area, and sharing when storage permission is refused. Each test makes the public
 * SDK call and then reads what Robolectric recorded, such as started intents, log lines and
 * requested permissions. The safe area test initialises the SDK a second time with another
 * activity, so its result depends on init measuring the cutout again.
 */
package com.norravia.sdkcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class ServicesJobsTest extends SdkTestBase {

    /** Init installs Helpshift from the manifest meta-data; the FAQ opens with it, and with the game's values as metadata. */
    @Test
    public void customerServiceOpensFaq() {
        // The first Helpshift log line is written by initSDK in the @Before step, so this checks
        // that init read the manifest meta-data before any FAQ was opened.
        assertEquals("install, domain example.helpshift.com, app id example_platform_20261217",
                ShadowLog.getLogsForTag("Helpshift").get(0).msg);
        sdk.SDKOpenCustomerService();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.helpshift.support.SHOW_FAQS", faq.getAction());
        assertEquals("example.helpshift.com", faq.getStringExtra("domain"));
        assertEquals("example_platform_20261217", faq.getStringExtra("appId"));
        // The six values go in by position; the loop below matches them to the extra keys by
        // index, so both arrays must stay in the same order.
        NorraVia.OpenHelpShift("7", "Server Seven", "easy-1", "0", "Alice", "42");
        faq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.helpshift.support.SHOW_FAQS", faq.getAction());
        String[] keys = {"serverNo", "serverName", "easyId", "loginType", "userName", "roleLevel"};
        String[] values = {"7", "Server Seven", "easy-1", "0", "Alice", "42"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], faq.getStringExtra(keys[i]));
        }
        assertEquals("example.helpshift.com", faq.getStringExtra("domain"));
    }

    /** The safe area is measured from the game activity's display cutout at init. */
    @Test
    public void safeAreaFromDisplayCutout() {
        // The activity from set-up has no cutout, so all four insets are 0.
        assertEquals("0,0,0,0", sdk.GetSafeAreaImpl());
        Activity notched = Robolectric.buildActivity(Activity.class).setup().get();
        ViewRootImpl root = notched.getWindow().getDecorView().getViewRootImpl();
        // Copies the current insets state and gives it an 80 px top cutout; idling the main looper
        // then lets the change reach the window before init measures it.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(120, 0, 200, 80), null, null));
        root.getInsetsController().onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
        Result init = new Result();
        // Init runs again with the notched activity, which is when the safe area is taken: top
        // inset 80 gives "0,80,0,0".
        sdk.initSDK(notched, server.url(), init);
        assertEquals(0, init.await().code);
        assertEquals("0,80,0,0", sdk.GetSafeAreaImpl());
    }

    /** A share the user refuses the storage permission for reports 300100. */
    @Test
    public void shareWithPermissionRefused() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With both storage permissions denied, the share asks for them through PermissionActivity
        // instead of sharing at once.
        shadowOf(activity.getApplication()).denyPermissions(storage);
        Result share = new Result();
        sdk.SDKSystemShare("hello", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), share);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        // One DENIED result per requested permission is what leads to 300100 and the permission
        // screen finishing.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(300100, share.await().code);
        assertTrue(screen.isFinishing());
    }
}
