/*
 * Connects a web page's scan flow to native UI: the page calls sendCodeMsg or refreshCode through
 * the AppFunction bridge that GenericWebView sets up, and both calls pass through the handler
 * before acting. sendCodeMsg hands a JSON string to the handler. The handler either opens a
 * confirmation dialog or posts a RefreshMyCourseDetailEvent on the default EventBus. The dialog
 * shows a 60-second countdown in its prompt and reports the outcome to the page by calling
 * getCodeAppMsg with '1' on timeout, '2' on cancel or '3' on confirm. mTimer and mDialog are kept
 * so destroy can stop both.
 */
package com.mellenix.bxbf.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.util.Tools;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.event.RefreshMyCourseDetailEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeWebView extends GenericWebView {
    public CodeWebView(Context context) {
        super(context);
    }

    public CodeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created while the view is being constructed, so it binds to the Looper of the constructing
     * thread. Bridge calls arrive on the WebView's own bridge thread and are routed here, so the
     * dialog and events are created on this Looper's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            try {
                // Expects {"code":{"courseType":..,"courseName":..,"hour":..}}. A missing key or
                // malformed text raises JSONException, which is only printed, so nothing is shown
                // or posted.
                JSONObject jsonCode = new JSONObject(result).getJSONObject("code");
                int courseType = jsonCode.getInt("courseType");
                // courseType 1 needs the user's confirmation; any other value only asks listeners
                // to reload course details.
                if (courseType == 1) {
                    String courseName = jsonCode.getString("courseName");
                    String hour = jsonCode.getString("hour");
                    showScanSuccessDialog(courseName, hour);
                } else {
                    EventBus.getDefault().post(new RefreshMyCourseDetailEvent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @JavascriptInterface
    public void refreshCode() {
        // Posts after 200 ms on the handler's thread instead of immediately on the bridge thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshMyCourseDetailEvent());
            }
        }, 200);
    }

    @JavascriptInterface
    public void sendCodeMsg(String result) {
        Message message = new Message();
        message.obj = result;
        handler.sendMessage(message);
    }

    private void showScanSuccessDialog(final String courseName, final String hour) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_scan_success, null);
        final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        final Dialog dialog = new Dialog(getContext(), R.style.generic_dialog);
        mDialog = dialog;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Dialog width is 8/10 of the first value from Tools.getScreenSize(), in integer math, so
        // 1080 gives 864.
        dialog.setContentView(v, new LinearLayout.LayoutParams(Tools.getScreenSize()[0] * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        v.findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling here keeps onFinish from also sending '1' to the page after the user
                // has answered. The page's return value is ignored.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                evaluateJavascript("javascript:getCodeAppMsg('2')",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        v.findViewById(R.id.tvOK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mTimer != null) {
                    mTimer.cancel();
                }
                evaluateJavascript("javascript:getCodeAppMsg('3')",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // 60100 ms instead of 60000 so that the first tick, which runs as soon as start is called,
        // computes 60100 / 1000 = 60 and matches the initial text. Later ticks come every 1000 ms.
        mTimer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                StringBuilder sb = new StringBuilder();
                sb.append("您正在学习的");
                sb.append(courseName);
                sb.append("需要核销");
                sb.append(hour);
                sb.append("节课时，是否确认?");
                sb.append("(剩余操作时间：");
                sb.append(millisUntilFinished / 1000);
                sb.append("秒)");
                tvTitle.setText(sb);
            }

            @Override
            public void onFinish() {
                // Closes the dialog if it is still up, then reports the timeout. The script call
                // runs only on API 19 (KITKAT) and up, where evaluateJavascript exists.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript("javascript:getCodeAppMsg('1')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        };
        // Builds the same prompt onTick builds, with a fixed 60, so the text is filled in before
        // the first tick.
        StringBuilder sb = new StringBuilder();
        sb.append("您正在学习的");
        sb.append(courseName);
        sb.append("需要核销");
        sb.append(hour);
        sb.append("节课时，是否确认?");
        sb.append("(剩余操作时间：");
        sb.append(60);
        sb.append("秒)");
        tvTitle.setText(sb);

        // Started only after the dialog is shown and both buttons are wired, so either button can
        // cancel it.
        mTimer.start();
    }

    /**
     * Replaced on each showScanSuccessDialog call; read by the button handlers and by destroy.
     */
    private CountDownTimer mTimer;

    private Dialog mDialog;

    /**
     * Stops the countdown and closes its dialog, so neither outlives the screen.
     */
    @Override
    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.destroy();
    }
}
