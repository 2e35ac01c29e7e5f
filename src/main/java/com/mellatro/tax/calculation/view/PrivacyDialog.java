/*
 * Shows a consent dialog that cannot be cancelled, once per install, and tracks consent with a
 * boolean in the "privacy" shared preferences. showPrivacy returns false at once after consent.
 * Otherwise it turns the two bracketed titles in the message into links that open PrivacyActivity
 * with type 0 or 1, and wires the two buttons to the caller's listener. Only the agree button
 * writes the flag, so after a refusal the dialog is built again on the next call.
 */
package com.mellatro.tax.calculation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.activity.PrivacyActivity;

/**
 * 首次启动的隐私政策同意弹窗，同意后不再显示
 */
public class PrivacyDialog {
    private static final String KEY_AGREED = "privacy_agreed";

    /**
     * @return 是否显示了弹窗；已同意过时返回 false
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        // A key not yet written reads as false, so on a first run the code falls through to
        // building the dialog.
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps cannot close it, so only the two buttons end it.
        dialog.setCancelable(false);
        TextView message = dialog.findViewById(R.id.privacy_message);
        SpannableString text = new SpannableString(message.getText());
        // The type number is passed unchanged to PrivacyActivity.start as the page to open.
        link(text, "《隐私政策》", context, 0);
        link(text, "《用户协议》", context, 1);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // The flag is saved before the listener runs, so a later showPrivacy call from the
            // listener returns false.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    // 点击 word 打开对应 type 的 PrivacyActivity
    private static void link(SpannableString text, String word, Context context, int type) {
        // The message must contain the word; the span runs from its first occurrence for the
        // word's length.
        int start = text.toString().indexOf(word);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(context, type);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }
}
