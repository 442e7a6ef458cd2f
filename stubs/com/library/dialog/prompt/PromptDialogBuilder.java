// Stand-in for a rate-this-app prompt library: the dialog counts its show() calls and shows itself
// on every count-th call, asking to rate the app in the store.
package com.library.dialog.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class PromptDialogBuilder {
    private final Context context;
    private int count = 1;

    public PromptDialogBuilder(Context context) {
        this.context = context;
    }

    public PromptDialogBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlertDialog build() {
        PromptDialog dialog = new PromptDialog(context, count);
        dialog.setTitle("Rate this app");
        dialog.setMessage("Do you like this app? Please rate it.");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Later", (DialogInterface.OnClickListener) null);
        return dialog;
    }

    private static class PromptDialog extends AlertDialog {
        private final int count;

        PromptDialog(Context context, int count) {
            super(context);
            this.count = count;
        }

        @Override
        public void show() {
            SharedPreferences prefs = getContext().getSharedPreferences("promptdialog", Context.MODE_PRIVATE);
            int calls = prefs.getInt("calls", 0) + 1;
            prefs.edit().putInt("calls", calls).apply();
            if (calls % count == 0) {
                super.show();
            }
        }
    }
}
