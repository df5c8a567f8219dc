/*
 * Hosts the app's bundled HTML page in a full-screen WebView with JavaScript on and an
 * AndroidBridge object exposed to its scripts under the name AndroidBridge. onCreate builds the
 * view, grants every resource the page asks for through the chrome client, loads the page, and
 * then asks the user for whichever of the microphone and notification permissions are not yet
 * held. onRequestPermissionsResult shows a long toast when the microphone is refused.
 */
package com.cyrivik.softphone;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AndroidBridge(this), "AndroidBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The page asks for the microphone for its calls.
                request.grant(request.getResources());
            }
        });
        webView.loadUrl("file:///android_asset/index.html");
        requestMissingPermissions();
    }

    private void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS}) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When both permissions are already held, no system dialog appears, so
        // onRequestPermissionsResult only runs after a real request.
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Bounding by both arrays keeps a result array shorter than the permission list from
        // indexing out of range. An empty result, as from an interrupted request, shows nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Only a refused RECORD_AUDIO gives feedback; a refused POST_NOTIFICATIONS passes
                // silently.
                Toast.makeText(this, R.string.mic_permission_needed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
