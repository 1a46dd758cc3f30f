/*
 * Checks the help web screen built from an intent carrying title and url. The title shows in
 * tv_title and the url is loaded. Links go through the screen's WebViewClient, and the back key
 * steps back through pages before it finishes the screen. onPageFinished is called by hand because
 * Robolectric's shadow web view does not load pages.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionActivityTest extends AppTestBase {

    @Test
    public void showsTheIntentsPageAndBackGoesToThePreviousOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("title", "帮助").putExtra("url", "http://help.example/a.html");
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        assertEquals("帮助", ((TextView) question.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = question.findViewById(R.id.webview_request);
        ShadowWebView page = shadowOf(webView);
        assertEquals("http://help.example/a.html", page.getLastLoadedUrl());
        WebViewClient client = page.getWebViewClient();
        client.onPageFinished(webView, "http://help.example/a.html");
        // true means the client handled the link itself and loaded it in the same view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://help.example/b.html"));
        assertEquals("http://help.example/b.html", page.getLastLoadedUrl());
        client.onPageFinished(webView, "http://help.example/b.html");
        // The shadow's back history is set by hand, and its last loaded url is what the back key
        // is checked against.
        page.setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back is consumed and reloads page a rather than closing the screen.
        assertTrue(question.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("http://help.example/a.html", page.getLastLoadedUrl());
        assertFalse(question.isFinishing());
        client.onPageFinished(webView, "http://help.example/a.html");
        // After page a finishes again, back finishes the screen even though the shadow still
        // reports it can go back.
        question.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(question.isFinishing());
    }
}
