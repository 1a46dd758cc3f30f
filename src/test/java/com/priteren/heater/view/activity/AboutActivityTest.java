/*
 * Opens the about screen, checks the version line, then clicks the service and policy entries and
 * reads the started intents in click order. Each intent must target QuestionActivity and carry a
 * title and a url extra.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.widget.TextView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void showsTheVersionAndBothLinksOpenTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The whole label is compared, so a change to either the label text or the version number
        // breaks this line.
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_service).performClick();
        Intent service = shadowOf(about).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("用户服务协议", service.getStringExtra("title"));
        assertEquals("http://www.vendor.example/service/user_service.html", service.getStringExtra("url"));
        about.findViewById(R.id.tv_policy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私政策", policy.getStringExtra("title"));
        assertEquals("http://www.vendor-help.example/dl/help/appright.html", policy.getStringExtra("url"));
    }
}
