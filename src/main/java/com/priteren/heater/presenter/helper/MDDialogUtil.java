/*
 * Static helpers that build and show Material Dialogs confirmation, text-input and single-choice
 * list dialogs. Overloads that take string resource ids either resolve them through ResourceUtil
 * and pass them to the String variants, or hand the ids straight to the builder. Confirm dialogs
 * called without a title fall back to label_tips. Those called without button labels fall back to
 * label_sure and label_cancel. Each method shows its dialog at once and returns nothing, so
 * callers react only through the callback they pass.
 */
package com.priteren.heater.presenter.helper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.core.util.ResourceUtil;
import com.priteren.heater.R;

public class MDDialogUtil {

    /**
     * The title comes from label_tips. The call then goes to the String overload, which adds the
     * default sure/cancel buttons.
     */
    public static void showConfirmDialog(Context context, String content, MaterialDialog.ButtonCallback callback) {
        showConfirmDialog(context, ResourceUtil.getString(context, R.string.label_tips), content, callback);
    }

    /**
     * Title, content, hint and prefill are text here, while positive and negative are string
     * resource ids. inputRangeStart and inputRangeEnd are passed to the builder unchanged.
     */
    public static void showInputDialog(Context context, String title, String content, int positive, int negative,
                                       int inputRangeStart, int inputRangeEnd, int inputType, String hint, String prefill, MaterialDialog.InputCallback inputCallback) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title(title)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .inputRange(inputRangeStart, inputRangeEnd)
                .inputType(inputType)
                .input(hint, prefill, inputCallback)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false);

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * contentArrayId names an array resource of items, and selectedIndex is the item shown as
     * chosen. There is only a positive button.
     */
    public static void showListDialog(Context context, int title, int contentArrayId, int
            positive, int selectedIndex, MaterialDialog.ListCallbackSingleChoice callbackSingleChoice) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(positive)
                .items(contentArrayId)
                .itemsCallbackSingleChoice(selectedIndex, callbackSingleChoice);

        MaterialDialog dialog = builder.build();
        dialog.show();
    }


    /**
     * The title defaults to label_tips. The call goes through the int overload, which adds the
     * default button labels.
     */
    public static void showConfirmDialog(Context context, int content, MaterialDialog.ButtonCallback callback) {
        showConfirmDialog(context, R.string.label_tips, content, callback);
    }

    /**
     * Both buttons get the default label_sure and label_cancel texts before the full String
     * overload builds the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String content, MaterialDialog.ButtonCallback callback) {
        showConfirmDialog(context, title, content, R.string.label_sure, R.string.label_cancel, callback);
    }

    /**
     * Resource-id version of the default-button path. It ends in the full int overload.
     */
    public static void showConfirmDialog(Context context, int title, int content, MaterialDialog.ButtonCallback callback) {
        showConfirmDialog(context, title, content, R.string.label_sure, R.string.label_cancel, callback);
    }

    /**
     * Button presses reach the caller only through the ButtonCallback passed to the builder's
     * callback().
     */
    public static void showConfirmDialog(Context context, String title, String content, int positive, int negative, MaterialDialog.ButtonCallback callback) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .callback(callback);

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Title and content are resource ids that the builder resolves itself. There is no
     * ResourceUtil lookup here.
     */
    public static void showConfirmDialog(Context context, int title, int content, int positive, int negative, MaterialDialog.ButtonCallback callback) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .callback(callback);

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * All four text ids, including hint and prefill, are resolved before delegating, so each must
     * be a valid string resource.
     */
    public static void showInputDialog(Context context, int title, int content, int positive, int negative,
                                       int inputRangeStart, int inputRangeEnd, int inputType, int hint, int prefill, MaterialDialog.InputCallback inputCallback) {

        showInputDialog(context, ResourceUtil.getString(context, title), ResourceUtil.getString(context, content), positive, negative,
                inputRangeStart, inputRangeEnd, inputType, ResourceUtil.getString(context, hint), ResourceUtil.getString(context, prefill), inputCallback);
    }

    /**
     * Only title and content are resolved from ids. Hint and prefill pass through as given text.
     */
    public static void showInputDialog(Context context, int title, int content, int positive, int negative,
                                       int inputRangeStart, int inputRangeEnd, int inputType, String hint, String prefill, MaterialDialog.InputCallback inputCallback) {

        showInputDialog(context, ResourceUtil.getString(context, title), ResourceUtil.getString(context, content), positive, negative,
                inputRangeStart, inputRangeEnd, inputType, hint, prefill, inputCallback);
    }
}
