/*
 * Provides a full-width dropdown popup. Its content is a subclass view of fixed height, stacked
 * above a half-transparent black strip that takes the space left below it, and tapping the strip
 * dismisses the popup. The constructor stores the context and Action before calling onCreateView,
 * so an override can already read getAction(). On Android N and later, showAsDropDown sizes the
 * popup to the space under the anchor.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavilio.util.Tools;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;

public abstract class BasePopupWindow extends PopupWindow {

    private Context mContext;
    private Action mAction;

    public BasePopupWindow(Context context, int height, Action action) {
        mContext = context;
        mAction = action;
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout wp = (LinearLayout) inflater.inflate(R.layout.popup_base, null);
        // This runs inside the constructor, so subclass overrides execute before subclass
        // constructors; mAction is assigned above for that reason.
        View view = onCreateView(inflater);
        view.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The content goes in at index 0 and the dimming strip at index 1, so the content sits on
        // top.
        wp.addView(view, 0);

        ImageView line = new ImageView(context);
        line.setBackgroundColor(Color.parseColor("#000000"));
        // The black strip at 0.5 alpha dims the screen beneath; with a MATCH_PARENT height it
        // fills what the content leaves.
        line.setAlpha(0.5f);
        line.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wp.addView(line, 1);

        setContentView(wp);
        setWidth(Tools.getScreenSize()[0]);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background draws nothing of its own while still giving the popup a
        // background for outside-touch dismissal.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public abstract View onCreateView(LayoutInflater inflater);

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The height is the display height minus the anchor's visible bottom edge, so a
            // 1920-pixel display with the anchor bottom at 400 gives 1520.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public Action getAction() {
        return mAction;
    }

    public Context getContext() {
        return mContext;
    }
}
