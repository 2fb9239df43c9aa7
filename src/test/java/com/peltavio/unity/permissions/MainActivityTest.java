/*
 * Drives MainActivity under Robolectric and checks what it shows, logs and requests. Work that
 * leaves the device is read back from the log: UnityPlayer and ProtocolBase write each message
 * under their own tag, and logged() returns those texts in order. Each test launches fresh
 * activities and inspects the shadows only after the calls that produce the effect.
 */
package com.peltavio.unity.permissions;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import com.obtalia.warz.Manifest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the application's package name, because the expected log text, the OBB path and
     * the package lookup are all built from it.
     */
    private static final String PACKAGE = "com.obtalia.warz";

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume, so anything done in those
        // steps has already happened on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchShowsToastsAndPostsStartRequest() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> texts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
            .map(toast -> (String) ReflectionHelpers.getField(shadowOf(toast), "text")).collect(Collectors.toList());
        assertEquals(4, texts.size());
        assertFalse(texts.get(0).isEmpty());
        assertEquals(Collections.nCopies(3, texts.get(0)), texts.subList(0, 3));
        assertNotEquals(texts.get(0), texts.get(3));
        assertEquals(Arrays.asList("request posted " + PACKAGE), logged("ProtocolBase"));
        // Restarting the activity must post the request again, so the tag's count goes from 1 to
        // 2.
        controller.stop().start();
        assertEquals(2, logged("ProtocolBase").size());
    }

    @Test
    public void dialogShowsOnlyWithoutStoragePermission() {
        // The same permission is granted and then denied, with a new activity launched each time,
        // so each launch sees only the current setting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        launch();
        assertEquals("Permission required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void okAndCancelRequestStoragePermission() {
        // Nothing grants the storage permission here, so every launch shows the dialog. Both OK
        // and cancel must end in the same request with code 1.
        for (boolean ok : new boolean[] {true, false}) {
            MainActivity activity = launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (ok) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else {
                dialog.cancel();
            }
            // Runs the tasks queued on the main looper, so work posted by the dialog's handlers
            // has finished before the request is read.
            shadowOf(Looper.getMainLooper()).idle();
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        }
    }

    @Test
    public void onlyCode999ResultsReachUnity() {
        MainActivity activity = launch();
        // A code-999 result reaches Unity as one message. Each entry becomes
        // {"Permission":name,"RawStatus":status}, and the entries are joined by '|', so a granted
        // (0) and b denied (-1) give the first expected line. Empty arrays give an empty payload,
        // and code 1 sends nothing.
        activity.onRequestPermissionsResult(999, new String[] {"a", "b"}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(999, new String[0], new int[0]);
        activity.onRequestPermissionsResult(1, new String[] {"a"}, new int[] {PackageManager.PERMISSION_GRANTED});
        String call = "AndroidPermissions.AndroidPermissionCallback: ";
        assertEquals(Arrays.asList(call + "{\"Permission\":\"a\",\"RawStatus\":0}|{\"Permission\":\"b\",\"RawStatus\":-1}", call),
            logged("UnityPlayer"));
    }

    @Test
    public void obbPathIsUnderExternalStorage() {
        // Registers an external storage directory that the activity can build the OBB path under.
        ShadowEnvironment.addExternalDir("sdcard");
        assertTrue(launch().UnityGetObbPath().endsWith("Android/obb/" + PACKAGE));
    }

    @Test
    public void c2dMessagePermissionIsDeclaredAndRequested() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // getPermissionInfo throws NameNotFoundException for an undeclared permission, which fails
        // the test through the throws clause.
        PermissionInfo info = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
        String[] requested = packageManager.getPackageInfo(PACKAGE, PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).contains(Manifest.permission.C2D_MESSAGE));
    }

}
