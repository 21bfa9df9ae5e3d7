/*
 * Creates and shows a spinner progress dialog that the user cannot cancel, and closes it again.
 * The caller must keep the returned dialog and pass it to dismissProgressDialogue when its work
 * ends, because back presses and outside taps will not close it.
 */
package com.oblafen.project.milkservice.Common;

import android.app.ProgressDialog;
import android.content.Context;

public class Dialogues {

    Context context;

    public Dialogues(Context common_context) {
        this.context = common_context;
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog pdialog;
        pdialog = new ProgressDialog(context);
        pdialog.setMessage(message);
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();
        return pdialog;
    }

    public static void dismissProgressDialogue(ProgressDialog dialogue) {
        dialogue.dismiss();
    }
}
