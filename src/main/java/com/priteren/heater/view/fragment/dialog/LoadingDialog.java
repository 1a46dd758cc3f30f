/*
 * Loading indicator shown as a DialogFragment: onCreateDialog builds an untitled, centered,
 * content-width dialog from layout_custom_loading_dialog that outside touches cannot close.
 * setMessage changes its text once the dialog exists.
 */
package com.priteren.heater.view.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priteren.heater.R;

public class LoadingDialog extends DialogFragment {
    TextView contentView;
    Dialog dialog;

    public void setMessage(String message) {
        // Before onCreateDialog has run, both dialog and contentView are null and the message is
        // dropped.
        if (contentView == null) {
            if (dialog != null) {
                contentView = (TextView) dialog.findViewById(R.id.tv_content);
            }
        }

        if (contentView != null)
            contentView.setText(TextUtils.isEmpty(message) ? getString(R.string.label_default_loading_text) : message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.LoadingDialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_loading_dialog);
        dialog.setCanceledOnTouchOutside(false);

        final Window window = dialog.getWindow();
        if (null != window) {
            final WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }

        // Cached here so setMessage can update the text without looking the view up again.
        contentView = (TextView) dialog.findViewById(R.id.tv_content);
        return dialog;
    }
}
