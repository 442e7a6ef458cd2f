// Stand-in for the app's shrunk copy of material-dialogs' MaterialDialog, as this app calls it: a
// framework AlertDialog with a coloured title and content and up to three buttons.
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

        /** Title. */
        public Builder a(String title) {
            this.title = title;
            return this;
        }

        /** Content. */
        public Builder b(String content) {
            this.content = content;
            return this;
        }

        /** Positive button text; an empty text shows no button. */
        public Builder c(String text) {
            positiveText = text;
            return this;
        }

        /** Neutral button text. */
        public Builder d(String text) {
            neutralText = text;
            return this;
        }

        /** Negative button text. */
        public Builder e(String text) {
            negativeText = text;
            return this;
        }

        /** Cancelable. */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Title colour. */
        public Builder a(int color) {
            titleColor = color;
            return this;
        }

        /** Content colour. */
        public Builder b(int color) {
            contentColor = color;
            return this;
        }

        /** On positive. */
        public Builder a(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** On negative. */
        public Builder b(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** On neutral. */
        public Builder c(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        /** Builds the dialog. */
        public MaterialDialog b() {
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
