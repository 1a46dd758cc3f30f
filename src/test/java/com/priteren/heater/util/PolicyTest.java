/*
 * Checks the rule dialog that Policy shows. The first test drives it through successive
 * LoginActivity launches: decline, link clicks, then accept. The second test calls showRuleDialog
 * directly on a bare Activity. The helpers links and linked read the ClickableSpans of the
 * dialog's tv_text view and the characters each span covers. Acceptance is read back through
 * isRuleAccepted, so the order inside the first test matters: the decline must leave it unset for
 * a second dialog to appear, and the accept must be stored before the third launch.
 */
package com.priteren.heater.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;
import com.priteren.heater.view.activity.LoginActivity;
import com.priteren.heater.view.activity.QuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PolicyTest extends AppTestBase {

    /**
     * Returns every ClickableSpan over the whole text. The tests index the array in the order they
     * expect the links to appear.
     */
    private static ClickableSpan[] links(Dialog dialog) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_text)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    /**
     * Cuts out the characters between the span's start and end, which is the bracketed title the
     * link covers.
     */
    private static String linked(Dialog dialog, ClickableSpan link) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_text)).getText();
        return text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
    }

    @Test
    public void declineClosesLoginAcceptIsRememberedAndLinksOpenTheirPages() {
        LoginActivity declined = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        // Declining finishes the login screen and stores nothing, so the next login must show the
        // dialog again.
        first.findViewById(R.id.tv_cancel).performClick();
        assertTrue(declined.isFinishing());
        assertFalse(Policy.getInstance().isRuleAccepted(declined));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A different dialog object proves the dialog was shown anew, not kept from the declined
        // screen.
        assertNotSame(first, dialog);
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ClickableSpan[] links = links(dialog);
        assertEquals(2, links.length);
        assertEquals("《用户服务协议》", linked(dialog, links[0]));
        assertEquals("《隐私政策》", linked(dialog, links[1]));
        // Each link starts QuestionActivity with title and url extras. getNextStartedActivity
        // consumes the intent, so the second click's intent is the next one read.
        links[0].onClick(dialog.findViewById(R.id.tv_text));
        Intent service = shadowOf(login).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("用户服务协议", service.getStringExtra("title"));
        assertEquals("http://www.company-portal.example/service/user_service.html", service.getStringExtra("url"));
        links[1].onClick(dialog.findViewById(R.id.tv_text));
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals("http://www.company-docs.example/dl/help/appright.html", privacy.getStringExtra("url"));

        // Accepting closes the dialog but keeps the login screen open.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        // A third login shows no new dialog, so the latest dialog is still the accepted one.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onePairGetsTheOnlyLinkAndWithoutListenerNothingIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Text with a single bracketed pair yields exactly one link. With a null listener,
        // accepting only dismisses and nothing is stored, which the last assertion checks.
        Policy.getInstance().showRuleDialog(activity, "title", "请读《条款》。", R.color.blue_light, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ClickableSpan[] links = links(dialog);
        assertEquals(1, links.length);
        assertEquals("《条款》", linked(dialog, links[0]));
        links[0].onClick(dialog.findViewById(R.id.tv_text));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(Policy.getInstance().isRuleAccepted(activity));
    }
}
