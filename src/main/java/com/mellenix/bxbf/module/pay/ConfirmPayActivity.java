/*
 * Shows the confirmation screen for buying a course in installments, then starts payment. On
 * creation it reads the scheme and course ids from the launching intent. It fetches the scheme
 * details over HTTP to fill the price, cycle and class-hour views, and a background thread loads
 * the course's template list that the scheme picker uses. The confirm button needs the agreement
 * box ticked and a name entered; it then posts for an order id and opens a pay popup that routes
 * to WeChat or Alipay. The Alipay result comes back through mHandler. The network callbacks write
 * the shared fields schemeId, orderId, firstPayment and courseName, and later steps read them.
 */
package com.mellenix.bxbf.module.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.API;
import com.quavilio.util.LoadingDialog;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellenix.bxbf.BaseActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.CourseTemplateDataHolder;
import com.mellenix.bxbf.holder.CourseTemplateSpaceDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.ConfirmPayBeen;
import com.mellenix.bxbf.manager.entity.CourseTemplate;
import com.mellenix.bxbf.manager.entity.CourseTemplateData;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.GenericWebFragment;
import com.mellenix.bxbf.util.BKPrefUtil;
import com.mellenix.bxbf.util.DialogUtils;
import com.mellenix.bxbf.util.PayResult;
import com.mellenix.bxbf.widgets.PayPopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付页面
 */

public class ConfirmPayActivity extends BaseActivity {

    /**
     * Created in onStart with the app id and the check flag set to true; weixinPay sends the pay
     * request through this instance.
     */
    private IWXAPI api;
    /**
     * Created in onStart without an app id; weixinPay registers the app id on it before each
     * request.
     */
    private IWXAPI msgApi;
    private static final String PROTOCOL = "https://www.company.example/applets/xieyi.htm";
    private ImageButton btnBack;// 返回按钮
    private TextView tvexplain;// 说明
    private TextView tvtotal;// 总价格
    private TextView tvtimes;// 总批次
    private Button confirm;// 确认
    private EditText etname;// 报名姓名
    private TextView tvphone;// 报名手机
    private TextView tvdetail;// 该分批购买的项目名称
    private TextView tvcycle;// 支付周期
    private TextView tvsurplus;// 后续分批金额
    private TextView tvmoney;// 商品价格
    private TextView tvfirstpay;// 首批支付金额
    private SimpleDraweeView ivCorner;// 课程角标
    private TextView tvclasshours;// 本课课时
    private LinearLayout llclasshours;// 本课课时布局
    private TextView tvagreement;// 分批付款协议
    private CheckBox cbagree;// 我已阅读并知晓
    private ImageView ivPrompt;// 帮助问号
    private LinearLayout llconfirm;

    /**
     * Starts as the intent's "templateId" extra and is replaced when a template is confirmed in
     * changeScheme; setViewData uses it to pick the matching scheme, and the order request sends
     * it.
     */
    private String schemeId;
    private String courseId;
    /**
     * Assigned only after setViewData finds a scheme whose id matches schemeId.
     */
    private List<ConfirmPayBeen.SchemeListEntity> schemeList;// 该课程方案列表
    /**
     * Set from a successful order response and passed to the success or failure screen by
     * mHandler.
     */
    private int orderId;
    /**
     * First installment amount of the matched scheme; if no scheme matches, it keeps its earlier
     * value (null before any match) and the pay popup receives it as it is.
     */
    private String firstPayment;
    private LinearLayout llchoose;
    /**
     * Written by the background thread started in initView; until then, or if that load throws, it
     * stays null and the scheme row ignores taps.
     */
    private CourseTemplateData courseTemplateData;
    private String courseName;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();

                    // TextUtils.equals returns false for a null status, so a missing or
                    // unrecognised status, including a cancelled payment, ends on the failure
                    // screen. Both paths pass orderId and finish this screen so that back does not
                    // return to it.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(ConfirmPayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ConfirmPayActivity.this, PayFailActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Runs each time the activity becomes visible, so both API objects exist before any pay click
     * can reach weixinPay.
     */
    protected void onStart() {
        super.onStart();
        api = WXAPIFactory.createWXAPI(this, com.quavilio.util.Constant.WX_APP_ID, true);// 初始化支付服务对象
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        initView();
    }

    /**
     * Binds the views and wires the listeners first, then starts the scheme request and the
     * template load, because the callbacks of both write into fields and views bound here.
     */
    private void initView() {
        tvexplain = (TextView) findViewById(R.id.tv_explain);
        tvtotal = (TextView) findViewById(R.id.tv_total);
        tvtimes = (TextView) findViewById(R.id.tv_times);
        confirm = (Button) findViewById(R.id.confirm);
        tvagreement = (TextView) findViewById(R.id.tv_agreement);
        cbagree = (CheckBox) findViewById(R.id.cb_agree);
        etname = (EditText) findViewById(R.id.et_name);
        tvphone = (TextView) findViewById(R.id.tv_phone);
        tvdetail = (TextView) findViewById(R.id.tv_detail);
        tvcycle = (TextView) findViewById(R.id.tv_cycle);
        tvsurplus = (TextView) findViewById(R.id.tv_surplus);
        tvfirstpay = (TextView) findViewById(R.id.tv_first_pay);
        llchoose = (LinearLayout) findViewById(R.id.ll_choose);
        tvmoney = (TextView) findViewById(R.id.tv_money);
        ivCorner = (SimpleDraweeView) findViewById(R.id.ivCorner);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        tvclasshours = (TextView) findViewById(R.id.tv_class_hours);
        llclasshours = (LinearLayout) findViewById(R.id.ll_class_hours);
        ivPrompt = (ImageView) findViewById(R.id.ivPrompt);

        // The confirm button is highlighted (pressed drawable, black text) only while the box is
        // checked and the name is non-empty; the checkbox listener applies the same rule. The
        // button is never disabled, so onClick checks both conditions again.
        etname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                boolean isCheck = cbagree.isChecked();
                // The name is not trimmed here, so a lone space highlights the button, while the
                // click handler trims it and rejects it.
                if (isCheck && !TextUtils.isEmpty(s.toString().toString())) {
                    confirm.setBackgroundResource(R.drawable.login_button_pressed);
                    confirm.setTextColor(Color.parseColor("#000000"));
                } else {
                    confirm.setBackgroundResource(R.drawable.login_button_normal);
                    confirm.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // The agreement is checked before the trimmed name, so an unticked box is reported first;
        // getOrderId runs only when both checks pass.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否勾选了
                if (!cbagree.isChecked()) {
                    Toast.makeText(ConfirmPayActivity.this, "请勾选协议！", Toast.LENGTH_SHORT).show();
                } else {
                    String userName = etname.getText().toString().trim();
                    //报名姓名
                    if (TextUtils.isEmpty(userName)) {
                        Toast.makeText(ConfirmPayActivity.this, "请填写姓名！", Toast.LENGTH_SHORT).show();
                    } else {
                        getOrderId(userName);
                    }
                }
            }
        });
        ivPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getPromptDialog(ConfirmPayActivity.this).show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The picker needs the template list from the background thread; taps before it arrives do
        // nothing.
        llchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != courseTemplateData) {
                    changeScheme(courseTemplateData);
                }
            }
        });
        cbagree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking highlights the button only if a name is already typed; unticking always
                // restores the normal look.
                if (isChecked) {
                    String name = etname.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        confirm.setBackgroundResource(R.drawable.login_button_pressed);
                        confirm.setTextColor(Color.parseColor("#000000"));
                    }
                } else {
                    confirm.setBackgroundResource(R.drawable.login_button_normal);
                    confirm.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // Opens the agreement page in GenericActivity, passing an Action whose type is
        // GenericWebFragment's simple name and whose "url" entry is PROTOCOL.
        tvagreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmPayActivity.this, GenericActivity.class);
                Action action = new Action();
                action.type = GenericWebFragment.class.getSimpleName();
                action.put(GenericWebFragment.URL, PROTOCOL);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "边学边付分批付协议");
                startActivity(intent);
            }
        });
        // The "templateId" extra is compared later with both the scheme list's schemeId and
        // CourseTemplate.templateId, so these share one id space.
        schemeId = getIntent().getStringExtra("templateId");//方案id
        courseId = getIntent().getStringExtra("courseId");//课程id
        loadConfirmData(schemeId, courseId);

        // Runs on a plain thread and assigns the field directly; an exception is only printed,
        // which leaves courseTemplateData null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    courseTemplateData = NetManage.getCourseTemplate(courseId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows a loading dialog, then GETs API.PAY_SCHEME with both ids. The dialog is dismissed on
     * failure and on response. Code 0 parses "data" into ConfirmPayBeen for setViewData; any other
     * code shows the server's "msg". String.valueOf sends a null id as the text "null".
     */
    private void loadConfirmData(String schemeId, String courseId) {
        final Dialog dialog = LoadingDialog.showDialog(this, "加载中...");
        dialog.show();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("schemeId", String.valueOf(schemeId));
        params.put("courseId", String.valueOf(courseId));
        HttpManager.getInstance().doAsynGet(API.PAY_SCHEME,
                params,
                new HttpCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(ConfirmPayActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String json) throws Exception {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            Gson gson = new Gson();
                            ConfirmPayBeen data = gson.fromJson(jsonObject.getString("data"), new TypeToken<ConfirmPayBeen>() {
                            }.getType());
                            setViewData(data);
                        } else {
                            Toast.makeText(ConfirmPayActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Course name, price and phone are always shown. Every other field is filled only when the
     * list is non-empty and holds an entry whose schemeId equals the current schemeId; otherwise
     * the method returns early and those views keep their previous text.
     */
    private void setViewData(ConfirmPayBeen data) {
        courseName = data.courseName;
        tvdetail.setText(courseName);//该分批购买的项目名称
        tvmoney.setText(data.coursePrice);//商品价格
        tvphone.setText(data.mobile);//报名手机
        if (null == data.schemeList || data.schemeList.size() == 0) {
            return;
        }
        //支付方案列表中该方案的对象
        ConfirmPayBeen.SchemeListEntity payBean = null;
        // The loop has no break, so with duplicate ids the last matching entry wins.
        for (ConfirmPayBeen.SchemeListEntity listEntity :
                data.schemeList) {
            if (schemeId.equals(listEntity.schemeId)) {
                payBean = listEntity;
            }
        }
        if (payBean == null) {
            return;
        }
        firstPayment = payBean.firstPayment;
        ivCorner.setImageURI(Uri.parse(data.courseLogo));//课程角标
        // The total view shows the first payment, the same amount as tvfirstpay, not a sum of all
        // batches.
        tvtotal.setText(String.format("￥%s", payBean.firstPayment));//总价格
        tvfirstpay.setText("￥" + firstPayment);//首批支付金额
        // For example, surplusAveragePrice "100" and surplusBatchTimes 5 render as "￥100*5".
        tvsurplus.setText("￥" + payBean.surplusAveragePrice + "*" + payBean.surplusBatchTimes);//后续分批金额
        tvcycle.setText("每" + payBean.payCycle + "天");//支付周期

        schemeList = data.schemeList;//该课程方案列表

        //courseFirstTimes  每份方案第一份支付金额获得的课时
        String detail = "";
        // Only type 1 shows the class-hour row, and types 2 and 3 hide it. Any other value leaves
        // the row's visibility as it was and sets the explanation to an empty string.
        if (1 == data.courseType) {//课时课
            tvclasshours.setText(payBean.courseFirstTimes + "课时");//本课课时
            llclasshours.setVisibility(View.VISIBLE);//本课课时布局
            detail = "每笔分批订单获取课时按金额比例分配，可能非整数，余数课时会在支付完成最后一笔分批订单中一并给予，总课时不变。可核销课时和剩余课时显示为累加后整数位。";
        } else if (2 == data.courseType) {//时间课
            llclasshours.setVisibility(View.GONE);
            detail = "首批支付金额用做交管所建档和体检使用，不可退还。首批支付完成后，每 " + payBean.payCycle + " 天支付下批次所需支付金额。未按时支付剩余分批订单造成逾期将面临停课，需补交才可正常上课。";
        } else if (3 == data.courseType) {//不限次课
            llclasshours.setVisibility(View.GONE);
            detail = "不记课时不限次数，购买当日即可前往机构上课。请注意到期剩余天数。每 " + payBean.payCycle + " 天支付下批次所需支付金额。未按时支付剩余分批订单造成逾期将面临停课，需补交才可正常上课。";
        }
        tvexplain.setText(detail);
    }

    //获取订单id
    private void getOrderId(String userName) {
        final Dialog dialog = LoadingDialog.showDialog(this, "正在加载...");
        dialog.show();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("courseId", courseId);
        params.put("userName", userName);
        params.put("schemeId", schemeId);
        HttpManager.getInstance().doAsynPost(API.GET_ORDER, params, new HttpCallback() {

            @Override
            public void onFailure(Exception e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(ConfirmPayActivity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Inner code 0 means a new order and opens the pay popup. Code -1 offers a
                    // dialog to pay an existing order with the returned id. Any other value shows
                    // "orderMsg".
                    int orderCode = data.getInt("code");
                    if (orderCode == 0) {
                        orderId = data.getInt("orderId");
                        // Besides the field, the id is saved in preferences under "orderId".
                        BKPrefUtil.setInt("orderId", orderId);
                        // The popup gets the firstPayment and courseName that setViewData last
                        // stored, so the amount shown matches the last loaded scheme.
                        final PayPopupWindow payPopupWindow = new PayPopupWindow(ConfirmPayActivity.this, orderId, firstPayment, courseName);
                        payPopupWindow.setPayLisenter(new PayPopupWindow.OnPayLisenter() {
                            @Override
                            public void pay(int type, JSONObject payMsg) {
                                // The popup closes before the pay call; type 1 goes to WeChat,
                                // type 2 to Alipay, and any other type only closes it.
                                payPopupWindow.dismiss();
                                if (type == 1) {
                                    weixinPay(payMsg);
                                } else if (type == 2) {
                                    aliPay(payMsg);
                                }
                            }
                        });
                        // Anchored to the window that holds ll_confirm, at the bottom, centred
                        // horizontally.
                        payPopupWindow.showAtLocation(findViewById(R.id.ll_confirm), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (orderCode == -1) {
                        // This local variable shadows the field, so the field orderId is not
                        // changed on this branch.
                        int orderId = data.getInt("orderId");
                        DialogUtils.getGoPayDialog(ConfirmPayActivity.this, String.valueOf(orderId)).show();
                    } else {
                        Toast.makeText(ConfirmPayActivity.this, data.getString("orderMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(ConfirmPayActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //支付宝支付
    private void aliPay(JSONObject payMsg) {
        // A missing "alipayKey" lands in the catch, which only prints the error; the popup is
        // already gone, so nothing further happens.
        try {
            final String authInfo = payMsg.getString("alipayKey");
            Runnable authRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造AuthTask 对象
                    AuthTask authTask = new AuthTask(ConfirmPayActivity.this);
                    // 调用授权接口，获取授权结果
                    Map<String, String> result = authTask.authV2(authInfo, true);

                    // what = 1 is the only case mHandler handles; obj carries the result Map that
                    // PayResult reads there.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //微信支付
    private void weixinPay(JSONObject payMsg) {
        // The app id is registered on msgApi each time before the request is built.
        msgApi.registerApp(com.quavilio.util.Constant.WX_APP_ID);
        PayReq payReq = null;
        // The seven fields are copied from the server JSON keys of the same lowercase names; a
        // missing key stops the copying at that field and only prints the error.
        try {
            payReq = new PayReq();
            payReq.appId = payMsg.getString("appid");
            payReq.partnerId = payMsg.getString("partnerid");
            payReq.prepayId = payMsg.getString("prepayid");
            payReq.packageValue = payMsg.getString("package");
            payReq.nonceStr = payMsg.getString("noncestr");
            payReq.timeStamp = payMsg.getString("timestamp");
            payReq.sign = payMsg.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // finish() follows sendReq at once, so this screen never waits for or handles a WeChat
        // result the way mHandler handles Alipay's.
        api.sendReq(payReq);
        finish();
    }

    /**
     * @Desc: change scheme, show prompt dialog.
     */
    private void changeScheme(final CourseTemplateData courseTemplateData) {
        // The tip text depends on courseType: 1, 2 or 3 each set their own text, and any other
        // value leaves the layout's default.
        final Dialog dialog = new Dialog(this, R.style.generic_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_order, null);
        TextView tvTip = (TextView) view.findViewById(R.id.tvTip);

        if (courseTemplateData.courseType == 1) {
            tvTip.setText("分批订单提交并首笔支付成功会获得课时，即可前往机构上课。之后支付每批分批订单均可获得课时，边学边付。");
        } else if (courseTemplateData.courseType == 2) {
            tvTip.setText("首批支付金额用做交管所建档和体检使用，不可退还。请注意支付周期，未按时支付剩余分批订单造成逾期将面临停课，需补交才可正常上课。");
        } else if (courseTemplateData.courseType == 3) {
            tvTip.setText("不论学员是否前往上课，都会在每批到期后不可使用，成功购买下单即刻开卡计算日期。请注意支付周期，未按时支付剩余分批订单造成逾期将面临停课，需补交才可正常上课。");
        }

        // The dialog width is the first entry of Tools.getScreenSize(), and its height wraps the
        // content.
        dialog.setContentView(view, new LinearLayout.LayoutParams(Tools.getScreenSize()[0], LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();

        Button btnOK = (Button) view.findViewById(R.id.btnOK);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        final GenericAdapter adapter = new GenericAdapter(this);
        List<DataHolder> holders = new ArrayList<>();
        final ArrayList<CourseTemplate> courseTemplates = courseTemplateData.courseTemplateList;
        // The template whose id equals the current schemeId is pre-checked, stored as the
        // RecyclerView's tag and enables the OK button. If none matches, the tag stays unset and
        // OK keeps its layout state.
        for (CourseTemplate courseTemplate : courseTemplates) {
            if (courseTemplate.templateId.equals(schemeId)) {
                courseTemplate.isCheck = true;
                recyclerView.setTag(courseTemplate);
                btnOK.setEnabled(true);
                btnOK.setBackgroundResource(R.drawable.login_button_pressed);
                btnOK.setTextColor(Color.parseColor("#000000"));
            }
            holders.add(new CourseTemplateDataHolder(courseTemplate, new CourseTemplateDataHolder.OnItemClickListener() {
                @Override
                public void onItemClickListener(CourseTemplate courseTemplate) {

                    // Compares by identity so exactly one template stays checked; the tag always
                    // holds the last tapped template for OK to read.
                    for (CourseTemplate temp : courseTemplates) {
                        if (temp == courseTemplate) temp.isCheck = true;
                        else temp.isCheck = false;
                    }
                    recyclerView.setTag(courseTemplate);
                    adapter.notifyDataSetChanged();
                }
            }));
            // A spacer holder follows every template item, so the list alternates item, space,
            // item, space.
            holders.add(new CourseTemplateSpaceDataHolder(null, 1));
        }

        adapter.addDataHolders(holders);
        recyclerView.setAdapter(adapter);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reads the selection from the tag, stores its templateId as the new schemeId,
                // then reloads the page with the course id from the template data, so order and
                // display both use the new scheme.
                CourseTemplate courseTemplate = (CourseTemplate) recyclerView.getTag();
                schemeId = courseTemplate.templateId;
                loadConfirmData(schemeId, courseTemplateData.courseId);
            }
        });

        // Cancel only closes the dialog; schemeId and the loaded page stay unchanged.
        view.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
