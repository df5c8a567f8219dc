/*
 * Starts MainActivity under Robolectric and checks its whole startup in one test. It covers the
 * WebView's JavaScript setting, the registered bridge, the loaded asset URL, the chrome client
 * granting a microphone request, and the toast shown when the permission dialog is answered with
 * refusals.
 */
package com.cyrivik.softphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThePageWithTheBridgeAndAsksForTheMicrophone() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("AndroidBridge") instanceof AndroidBridge);
        assertEquals("file:///android_asset/index.html", shadow.getLastLoadedUrl());

        String[] microphone = {PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        // A one-slot array lets the anonymous PermissionRequest record what grant received, since
        // an inner class can only capture effectively final locals.
        String[][] granted = new String[1][];
        shadow.getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("file:///android_asset/"); }
            @Override public String[] getResources() { return microphone; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            // deny records nothing, so if the client denied the request, granted[0] would stay
            // null and the next assertion would fail.
            @Override public void deny() {}
        });
        // assertArrayEquals compares contents, so it passes when the client grants exactly the
        // resources it was asked for.
        assertArrayEquals(microphone, granted[0]);

        // This is the request made from onCreate; it is non-null only because the permissions
        // start ungranted in the test environment.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        int[] results = new int[request.requestedPermissions.length];
        // Each requested permission is marked refused, so the RECORD_AUDIO entry reaches the toast
        // branch whatever else was asked.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(activity.getString(R.string.mic_permission_needed), ShadowToast.getTextOfLatestToast());
    }
}
