// Stand-in for material-dialogs' MaterialDialog, as this app calls it: a framework AlertDialog
// with a coloured title and content and up to three buttons.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, neutralText, negativeText;
        private Integer titleColor, contentColor;
        private boolean cancelable = true;
        private SingleButtonCallback onPositive, onNegative, onNeutral;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /** An empty text shows no button; so for the other two. */
        public Builder positiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder neutralText(String text) {
            neutralText = text;
            return this;
        }

        public Builder negativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(colored(title, titleColor));
            dialog.setMessage(colored(content, contentColor));
            dialog.setCancelable(cancelable);
            button(dialog, BUTTON_POSITIVE, positiveText, onPositive, DialogAction.POSITIVE);
            button(dialog, BUTTON_NEUTRAL, neutralText, onNeutral, DialogAction.NEUTRAL);
            button(dialog, BUTTON_NEGATIVE, negativeText, onNegative, DialogAction.NEGATIVE);
            return dialog;
        }

        private static CharSequence colored(CharSequence text, Integer color) {
            if (text == null || color == null) {
                return text;
            }
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        private static void button(final MaterialDialog dialog, int which, CharSequence text,
                                   final SingleButtonCallback callback, final DialogAction action) {
            if (text == null || text.length() == 0) {
                return;
            }
            dialog.setButton(which, text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                }
            });
        }
    }
}
