/*
 * Checks the menu commands that MainActivity handles by id, and the permission-rationale dialog it
 * opens from a posted message. command runs a command, asserts that it was handled, and returns
 * the intent it started. Robolectric records that intent instead of launching it.
 */
package com.syrato.colorfulbulbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.dialog.PermissionRationaleDialogFragment;
import c.b.MenuIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CommandsTest extends AppTest {

    private Intent command(int id) {
        // handleCommand returns true when it took the id.
        assertTrue(activity.handleCommand(id));
        // Returns null if nothing was started. Each read takes the next recorded intent, so the
        // checks stay in command order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linkCommandsStartTheirIntents() {
        launchToMenu();
        Intent website = command(MenuIds.website);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.website)), website.getData());

        Intent rate = command(MenuIds.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.syrato.colorfulbulbs"), rate.getData());

        Intent share = command(MenuIds.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent as EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        // No AdLifecycleListener is set here, so the ads command is taken and starts nothing.
        assertTrue(activity.handleCommand(MenuIds.ads));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * MainActivity throws for the settings id. The test passes only if that exception escapes
     * handleCommand.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void settingsCommandNeedsAnOverride() {
        launchToMenu();
        activity.handleCommand(MenuIds.settings);
    }

    @Test
    public void permissionRationaleAsksForPermissions() {
        launchToMenu();
        String[] permissions = {"android.permission.CAMERA"};
        Bundle data = new Bundle();
        // The dialog fragment reads its permissions, message and request code from these bundle
        // keys.
        data.putStringArray("com.syrato.permission_rationale_dialog.requested_permissions", permissions);
        data.putString("com.syrato.permission_rationale_dialog.rationale_message", "We need the camera");
        data.putInt("com.syrato.permission_rationale_dialog.request_code", 42);
        // The message is posted, so idle must run before the dialog fragment exists.
        activity.postMessageWithData(-1, data);
        idle();

        PermissionRationaleDialogFragment fragment = (PermissionRationaleDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.syrato.syrato_activity.permission_rationale_dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("We need the camera", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Pressing the positive button makes the activity request the permissions. Robolectric
        // records the request instead of prompting, so the code and the array come back as they
        // were passed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(42, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }
}
