/*
 * Builds a loading dialog from the dialog_loading layout with an optional message, which the user
 * cannot dismiss.
 */
package com.quavilio.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.R;

public class LoadingDialog {

    public static Dialog showDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);
        TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
        // A null or empty message hides the text view; otherwise "..." is appended, so "Loading"
        // shows as "Loading...".
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg + "...");
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        Dialog progressDialog = new Dialog(context, R.style.generic_dialog);
        // With back and outside-touch dismissal both off, only code can close it, so callers must
        // keep the Dialog and dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // Returned unshown; the caller calls show().
        return progressDialog;
    }
}
