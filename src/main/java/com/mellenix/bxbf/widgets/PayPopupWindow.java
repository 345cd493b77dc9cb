/*
 * Shows a payment sheet as wide as the first screen-size value, where the user picks one of two
 * options for order oid: rbweixin (type 1) or rbali (type 2). The constructors store their values,
 * then call initView and then initData. initView builds the button text from payment, wires the
 * clicks and lowers the host window's alpha; initData fills in the amount and course text. onClick
 * keeps the two checkboxes from both being checked. On confirm it calls pay, which posts the order
 * to API.SED_PAY and passes the server's payMsg to OnPayLisenter. Dismissing the popup restores
 * the window alpha.
 */
package com.mellenix.bxbf.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.util.API;
import com.quavilio.util.LoadingDialog;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PayPopupWindow extends PopupWindow implements View.OnClickListener {

    private final Activity context;
    private LinearLayout llali, llweixin;
    private CheckBox rbweixin, rbali;
    private TextView confirm, tvdetail, tvmoney;
    private OnPayLisenter payLisenter;
    private String payment, courseName;
    private int oid;
    // 是否付全款
    private int isPayAll = 0;

    /**
     * payment must be set before initView, which adds it to the button text. isPayAll stays 0 with
     * this constructor.
     */
    public PayPopupWindow(Activity context, int oid, String payment, String courseName) {
        super();
        this.context = context;
        this.oid = oid;
        this.courseName = courseName;
        this.payment = payment;
        initView();
        initData();
    }

    public PayPopupWindow(Activity context, int oid, String payment, String courseName, int isPayAll) {
        super();
        this.context = context;
        this.oid = oid;
        this.courseName = courseName;
        this.isPayAll = isPayAll;
        this.payment = payment;
        initView();
        initData();
    }

    public void setPayLisenter(OnPayLisenter payLisenter) {
        this.payLisenter = payLisenter;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
        confirm = (TextView) view.findViewById(R.id.confirm);
        // The prefix is 5 characters, so buttonLen is 5. Both spans run from index 5 to the end,
        // styling the currency symbol and the amount but not the label.
        SpannableStringBuilder ssbButton = new SpannableStringBuilder("确定支付：");
        int buttonLen = ssbButton.length();
        ssbButton.append(context.getResources().getString(R.string.rmb));
        ssbButton.append(payment);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F8652E"));
        ssbButton.setSpan(colorSpan, buttonLen, ssbButton.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssbButton.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.text_size_eighteen)),
                buttonLen, ssbButton.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirm.setText(ssbButton);

        llali = (LinearLayout) view.findViewById(R.id.ll_ali);
        rbali = (CheckBox) view.findViewById(R.id.rb_ali);
        llweixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
        rbweixin = (CheckBox) view.findViewById(R.id.rb_weixin);
        tvdetail = (TextView) view.findViewById(R.id.tv_detail);
        tvmoney = (TextView) view.findViewById(R.id.tv_money);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        setWidth(Tools.getScreenSize()[0]);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        // A background is set, together with focusable and outsideTouchable, so a touch outside
        // the popup or the back key can dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        setFocusable(true);
        setOutsideTouchable(true);

        // The host Activity's window alpha drops to 0.4 when the popup is constructed, not when it
        // is shown. The dismiss listener sets it back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.4f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            }
        });
        setEvent();
    }

    private void setEvent() {
        llweixin.setOnClickListener(this);
        llali.setOnClickListener(this);
        rbweixin.setOnClickListener(this);
        rbali.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.confirm:
                // The type depends on which box is checked. rbweixin alone sends 1 and rbali alone
                // sends 2. With none checked, a prompt appears and the popup stays open; with both
                // checked, an error shows and the popup closes.
                if (rbweixin.isChecked() && !rbali.isChecked()) {
                    pay(1);
                } else if (!rbweixin.isChecked() && rbali.isChecked()) {
                    pay(2);
                } else if (!rbweixin.isChecked() && !rbali.isChecked()) {
                    Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "操作错误！", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                break;
            case R.id.ll_weixin:
                // A row tap toggles its checkbox. When it turns the box on, it clears the other
                // one, so at most one stays checked.
                if (rbweixin.isChecked()) {
                    rbweixin.setChecked(false);
                } else {
                    rbweixin.setChecked(true);
                    if (rbali.isChecked()) {
                        rbali.setChecked(false);
                    }
                }
                checkChoosePay();
                break;
            case R.id.rb_weixin:
                // A CheckBox has already toggled itself before onClick runs. If it has just become
                // checked while rbali was checked, rbali is cleared.
                if (rbweixin.isChecked() && rbali.isChecked()) {
                    rbali.setChecked(false);
                }
                checkChoosePay();
                break;
            case R.id.ll_ali:
                if (rbali.isChecked()) {
                    rbali.setChecked(false);
                } else {
                    rbali.setChecked(true);
                    if (rbweixin.isChecked()) {
                        rbweixin.setChecked(false);
                    }
                }
                checkChoosePay();
                break;
            case R.id.rb_ali:
                // The same rule as rb_weixin, with the two boxes swapped.
                if (rbweixin.isChecked() && rbali.isChecked()) {
                    rbweixin.setChecked(false);
                }
                checkChoosePay();
                break;
            default:
                break;
        }
    }

    private void initData() {
        tvmoney.setText(payment);
        tvdetail.setText(String.format("购买课程：%s", courseName));
    }

    /**
     * @param payId 支付方式：1、微信支付；2、支付宝支付；
     */
    private void pay(final int payId) {
        // Both callbacks dismiss the loading dialog before doing anything else.
        final Dialog dialog = LoadingDialog.showDialog(context, "正在加载...");
        dialog.show();
        // LinkedHashMap keeps the insertion order oid, type, isPayAll. For oid 42 paid with rbali
        // this is oid=42, type=2, isPayAll=0.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("oid", String.valueOf(oid));
        params.put("type", String.valueOf(payId));
        params.put("isPayAll", String.valueOf(isPayAll));
        HttpManager.getInstance().doAsynPost(API.SED_PAY, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, "订单错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                if (dialog.isShowing())
                    dialog.dismiss();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // code 0 means success; any other code shows the server's msg text. Neither branch
                // dismisses the popup.
                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject payMsg = data.getJSONObject("payMsg");
                    // The listener gets the type the server returns in data, not the payId that
                    // was sent. A type other than 1 or 2 throws IllegalArgumentException out of
                    // onResponse.
                    int i = data.getInt("type");
                    if (i == 1) {
                        if (payLisenter != null) {
                            payLisenter.pay(1, payMsg);
                        }
                    } else if (i == 2) {
                        if (payLisenter != null) {
                            payLisenter.pay(2, payMsg);
                        }
                    } else {
                        throw new IllegalArgumentException("你想干嘛。。。。。。。。。。。。。");
                    }
                } else {
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives 1 or 2 and the payMsg object from the response's data.
     */
    public interface OnPayLisenter {
        void pay(int type, JSONObject payMsg);
    }

    /**
     * Styles confirm from the current selection: white text on the normal background when nothing
     * is checked, black text on the pressed background otherwise. It runs only after a selection
     * change, so the initial look comes from the layout.
     */
    private void checkChoosePay() {
        if (!rbweixin.isChecked() && !rbali.isChecked()) {
            confirm.setTextColor(context.getResources().getColor(R.color.text_color_white));
            confirm.setBackgroundResource(R.drawable.login_button_normal);
        } else {
            confirm.setTextColor(context.getResources().getColor(R.color.text_color_black));
            confirm.setBackgroundResource(R.drawable.login_button_pressed);
        }
    }

}
