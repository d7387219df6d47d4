// Stand-in for the unserved iOSDialog library: an AlertDialog with a title, a message and the two
// labelled buttons the builder was given.
package com.gdacciaro.iOSDialog;

import android.app.AlertDialog;

public class iOSDialog {

    final AlertDialog dialog;

    iOSDialog(iOSDialogBuilder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.subtitle)
                .setCancelable(builder.cancelable);
        if (builder.positiveLabel != null) {
            alert.setPositiveButton(builder.positiveLabel, (d, which) -> builder.positiveListener.onClick(this));
        }
        if (builder.negativeLabel != null) {
            alert.setNegativeButton(builder.negativeLabel, (d, which) -> builder.negativeListener.onClick(this));
        }
        dialog = alert.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
