/*
 * Shows the privacy policy by loading an HTML page, bundled in the app's raw resources, into the
 * WebView of the activity_web_view layout.
 */
package com.evnolix.speedtest.presentation.features.privacy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnolix.speedtest.R;

public final class PrivacyPolicyActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);
    View controller = this.findViewById(R.id.webview);
    WebView view = (WebView)controller;
    view.loadUrl("file:///android_res/raw/privacy_policy.html");
  }
}
