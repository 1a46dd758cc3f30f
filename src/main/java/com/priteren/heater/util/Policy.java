/*
 * Shows a one-time consent dialog for the user-service and privacy terms and remembers acceptance
 * in the "rule" SharedPreferences file. Once the flag is set, showRuleDialog reports acceptance at
 * once without showing anything. Otherwise it shows a dialog that the back key and outside touches
 * cannot close. Its text gets clickable, tinted spans over the first 《…》 title and over a second
 * one if present. The RuleListener receives the link taps and the final accept or decline.
 */
package com.priteren.heater.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.priteren.heater.R;

public class Policy {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile Policy instance;

    private Policy() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static Policy getInstance() {
        if (instance == null) {
            synchronized (Policy.class) {
                if (instance == null) {
                    instance = new Policy();
                }
            }
        }
        return instance;
    }


    /**
     * 标识规则已阅读
     */
    public void markRuleAccepted(Context context) {

        // commit writes synchronously, so a following isRuleAccepted call already reads true.
        context.getSharedPreferences("rule", Context.MODE_PRIVATE).edit().putBoolean("rule", true).commit();
    }

    /**
     * 是否已阅读
     */
    public boolean isRuleAccepted(Context context) {
        // Reads false until markRuleAccepted has run once.
        return context.getSharedPreferences("rule", Context.MODE_PRIVATE).getBoolean("rule", false);
    }

    public void showRuleDialog(final Context context, String title, String content, int colorId, final RuleListener ruleListener) {

        if (isRuleAccepted(context)) {
            if (ruleListener != null) {
                ruleListener.onRuleResult(true);
            }
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
        // With both cancel paths off, only the two buttons can end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rule);
        dialog.show();
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_text);
        tvTitle.setText(title);
        // content must hold a 《…》 pair. Worked example for "读《A》和《B》": userServiceStart=1 and
        // userServiceEnd=3+1=4. privacyPolicyStart is then searched from index 2 and comes out as
        // 5, and the second span ends at lastIndexOf("》")+1=8.
        int userServiceStart = content.indexOf("《");
        int userServiceEnd = content.indexOf("》") + 1;
        // The search starts after the first 《, so only a second 《 counts. A result of -1 skips the
        // privacy span below.
        int privacyPolicyStart = content.indexOf("《", userServiceStart + 1);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (ruleListener != null) {
                    ruleListener.onUserServiceClick();
                }
            }
        }, userServiceStart, userServiceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(style);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), userServiceStart, userServiceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(style);
        if (privacyPolicyStart != -1) {
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (ruleListener != null) {
                        ruleListener.onPrivacyPolicyClick();
                    }
                }
            }, privacyPolicyStart, content.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(style);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), privacyPolicyStart, content.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(style);
        }

        // Accept dismisses the dialog, reports true and stores the flag. The flag is written
        // inside the null check, so a call with a null listener does not store acceptance.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ruleListener != null) {
                    ruleListener.onRuleResult(true);
                    markRuleAccepted(context);
                }
            }
        });
        // Decline reports false and stores nothing, so the dialog appears again on the next call.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ruleListener != null) {
                    ruleListener.onRuleResult(false);
                }
            }
        });

    }


    /**
     * onRuleResult gets true on accept or when the flag is already set, and false on decline. The
     * two click methods fire on link taps while the dialog stays open.
     */
    public interface RuleListener {
        void onRuleResult(boolean result);

        void onUserServiceClick();

        void onPrivacyPolicyClick();
    }
}
