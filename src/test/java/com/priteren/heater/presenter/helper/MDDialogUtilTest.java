/*
 * Exercises the MDDialogUtil helpers under Robolectric. Each test shows a dialog through a helper,
 * fetches it with shown(), and checks its texts and buttons. It then presses buttons with click()
 * and checks both the dialog state and the calls list. The calls list is filled by the shared
 * buttons callback or by the lambdas passed to the helpers, so its order records which callback
 * fired and when. JUnit builds a new test instance per test method, so each test starts with a
 * fresh activity and an empty list.
 */
package com.priteren.heater.presenter.helper;

import android.text.InputType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.heater.R;
import com.priteren.heater.view.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MDDialogUtilTest {
    /**
     * setup() takes the activity through create, start and resume, so the dialogs shown by the
     * helpers have a live window to attach to.
     */
    private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final MaterialDialog.ButtonCallback buttons = new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
            calls.add("positive");
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            calls.add("negative");
        }
    };

    /**
     * Queued main-thread work is run first, so a show posted by the helper has happened before the
     * latest dialog is read. The assertion fails the test if that dialog is not showing.
     */
    private static MaterialDialog shown() {
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The main looper is idled after the click, so dismissals and callbacks posted by the button
     * have run before the caller asserts.
     */
    private static void click(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmDialogsAnswerAndClose() {
        // The String overload is checked here and the resource-id overload below. The positive
        // press here and the negative press there must land in calls in that order, which the last
        // assertion checks.
        MDDialogUtil.showConfirmDialog(activity, "确定要解绑这个设备吗？", buttons);
        MaterialDialog dialog = shown();
        assertEquals("提示", dialog.getTitleView().getText().toString());
        assertEquals("确定要解绑这个设备吗？", dialog.getContentView().getText().toString());
        assertEquals("确定", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        click(dialog, DialogAction.POSITIVE);
        assertFalse(dialog.isShowing());

        MDDialogUtil.showConfirmDialog(activity, R.string.label_default_loading_text, buttons);
        dialog = shown();
        assertEquals("加载中…", dialog.getContentView().getText().toString());
        assertEquals("取消", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        click(dialog, DialogAction.NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("positive", "negative"), calls);
    }

    @Test
    public void inputDialogHandsTheTextOverAndStaysOpen() {
        // The length bounds are 1 to 15, so clearing the text to zero characters below must
        // disable the positive button.
        MDDialogUtil.showInputDialog(activity, "提示", "修改设备名称", R.string.label_sure, R.string.label_cancel,
                1, 15, InputType.TYPE_CLASS_TEXT, "请输入设备名称", "卫生间热水器", (dialog, input) -> calls.add(input.toString()));
        MaterialDialog dialog = shown();
        assertEquals("卫生间热水器", dialog.getInputEditText().getText().toString());
        dialog.getInputEditText().setText("");
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText("主卧热水器");
        click(dialog, DialogAction.POSITIVE);
        assertEquals(Arrays.asList("主卧热水器"), calls);
        // The callback got the typed text, yet the dialog stays open after the positive press;
        // only the negative press closes it.
        assertTrue(dialog.isShowing());
        click(dialog, DialogAction.NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listDialogReturnsTheChosenItem() {
        // Index 1 is preselected. Clicking the row at adapter position 2 moves the choice, so the
        // callback receives which=2 and the text of element 2 of the platform phoneTypes array.
        MDDialogUtil.showListDialog(activity, R.string.label_tips, android.R.array.phoneTypes, R.string.label_sure, 1,
                (dialog, itemView, which, text) -> calls.add(which + ":" + text));
        MaterialDialog dialog = shown();
        assertEquals(1, dialog.getSelectedIndex());
        dialog.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        click(dialog, DialogAction.POSITIVE);
        assertEquals(Arrays.asList("2:" + activity.getResources().getTextArray(android.R.array.phoneTypes)[2]), calls);
        assertFalse(dialog.isShowing());
    }
}
