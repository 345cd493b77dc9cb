/*
 * Builds two non-cancelable alert dialogs and returns them without showing them, so callers must
 * call show(). One asks whether to open an order's detail screen and, if confirmed, starts
 * GenericActivity with a title and an Action naming OrderDetailFragment and carrying the order id.
 * The other inflates a prompt layout whose confirm button dismisses it.
 */
package com.mellenix.bxbf.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.mine.OrderDetailFragment;

public class DialogUtils {

    public static AlertDialog getGoPayDialog(final Context context, final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("订单已生成");
        builder.setMessage("是否去到订单详情页查看？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                // The Action type is the fragment's simple class name, so renaming that class
                // changes the value sent.
                action.type = OrderDetailFragment.class.getSimpleName();
                action.put("orderId", orderId);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "订单详情");
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                context.startActivity(intent);
            }
        });
        // A null listener still closes the dialog on tap, with no further action.
        builder.setNegativeButton("取消", null);
        return builder.create();
    }

    public static AlertDialog getPromptDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Because back cannot cancel it, the confirm listener set below is what closes this
        // dialog.
        dialog.setCancelable(false);
        dialog.setView(view);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
