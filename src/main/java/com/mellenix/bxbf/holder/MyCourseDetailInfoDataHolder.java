/*
 * Builds the header card of a learner's course detail list from a MyCourseDetail. It chooses
 * between an embedded web page for the course code and a status panel with an action button. All
 * building happens once in onCreateView, which reads the data object given to the constructor;
 * onBindView does nothing. The confirm button of the license dialog calls finishCourse, whose
 * success is reported only through two EventBus refresh events. The web view built last is kept in
 * a field so destroy can call a function in its page and then release it, which means destroy only
 * has something to do after onCreateView has run.
 */
package com.mellenix.bxbf.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.API;
import com.quavilio.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.MyCourseDetail;
import com.mellenix.bxbf.manager.entity.Response;
import com.mellenix.bxbf.manager.event.GotoOtherCourseEvent;
import com.mellenix.bxbf.manager.event.RefreshMyCourseDetailEvent;
import com.mellenix.bxbf.manager.event.RefreshMyCourseEvent;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.mine.OrderDetailFragment;
import com.mellenix.bxbf.module.org.CourseDetailFragment;
import com.mellenix.bxbf.widgets.CodeWebView;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程详情信息
 */
public class MyCourseDetailInfoDataHolder extends DataHolder {


    /**
     * Set by each onCreateView call, so it points at the view built most recently; it is null
     * until the first call, which is why destroy checks it.
     */
    private CodeWebView mWebView;

    public MyCourseDetailInfoDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        // The holder's data must be a MyCourseDetail, or this cast fails when the view is created.
        final MyCourseDetail detail = (MyCourseDetail) getData();
        View v = LayoutInflater.from(context).inflate(R.layout.item_my_course_detail_info, null);
        GenericViewHolder holder = new GenericViewHolder(v);
        TextView tvCourseName = (TextView) v.findViewById(R.id.tvCourseName);
        TextView tvSchool = (TextView) v.findViewById(R.id.tvSchool);
        tvCourseName.setText(detail.courseName);
        tvSchool.setText(detail.schoolAddress);

        TextView tvProgressStatus = (TextView) v.findViewById(R.id.tvProgressStatus);
        TextView tvDistance = (TextView) v.findViewById(R.id.tvDistance);
        //按交试车
        if (detail.courseType == 2 && detail.isAllPaidStatus == 1) {
            // The confirm-license link shows only when courseType is 2 and isAllPaidStatus is 1
            // together; type 2 with any other paid status hides it.
            tvProgressStatus.setVisibility(View.VISIBLE);
        } else {
            tvProgressStatus.setVisibility(View.GONE);
        }
        // The listener is attached whatever the visibility, but a GONE view receives no taps, so
        // only the visible case can reach the dialog.
        tvProgressStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("是否确认拿到驾照？")
                        .setMessage("确认后课程关闭并不再显示课程卡")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes before the request starts; the request's
                                // outcome arrives later through finishCourse's callbacks, not
                                // here.
                                dialog.dismiss();
                                finishCourse(context, detail.orderId);
                            }
                        })
                        .show();
            }
        });

        // 如果没有定位信息 or 定位信息获取不到
        if (TextUtils.isEmpty(detail.campusDistanceDes)) {
            // A null or empty campusDistanceDes hides the distance; otherwise the text from
            // Tools.formatDistance is shown after a " | " separator.
            tvDistance.setVisibility(View.GONE);
        } else {
            tvDistance.setVisibility(View.VISIBLE);
            tvDistance.setText(" | " + Tools.formatDistance(detail.campusDistanceDes));
        }


        View llNotNormal = v.findViewById(R.id.llNotNormal);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        Button btnPay = (Button) v.findViewById(R.id.btnPay);
        TextView tvSign = (TextView) v.findViewById(R.id.tvSign);


        // Both areas start in the fallback state, with the web view hidden and the status panel
        // shown. Only courseStatus 1 swaps them, and a status outside 1 to 6 keeps this default
        // with the layout's own text and button.
        mWebView = (CodeWebView) v.findViewById(R.id.webView);
        mWebView.setVisibility(View.GONE);
        llNotNormal.setVisibility(View.VISIBLE);
        // 正常学习中
        if (detail.courseStatus == 1) {
            mWebView.setVisibility(View.VISIBLE);
            llNotNormal.setVisibility(View.GONE);
            // The web view gets full width and a fixed pixel height from the dimension resource,
            // replacing the params it had from the layout.
            int h = context.getResources().getDimensionPixelSize(R.dimen.my_course_detail_code_height);
            mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            // The order id is appended straight onto the base URL constant, with no separator or
            // encoding added here.
            mWebView.loadUrl(API.MY_COURSE_DETAIL_CODE_H5 + detail.orderId);

        } else if (detail.courseStatus == 2 || detail.courseStatus == 5) { // 课程逾期或课时用尽
            // The wording depends on courseType: 1 gets the pay-next-batch text, 2 and 3 the
            // overdue text, and any other type keeps the layout's defaults. The button is wired
            // the same way in every case.
            if (detail.courseType == 1) {
                tvContent.setText("您的课程已没有剩余课时了，\n请尽快支付下一笔分批订单以获取新的课时，\n以便生成课程二维码");
                btnPay.setText("立即支付");
            } else if (detail.courseType == 2 || detail.courseType == 3) {
                tvContent.setText("您的课程处于已逾期状态，\n请尽快完成补交，才能生成课程二维码");
                btnPay.setText("立即补交");
            }
            // The button opens the order detail screen for this order.
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same navigation as the order-detail row below: GenericActivity is opened
                    // with an Action naming OrderDetailFragment and carrying the orderId.
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = OrderDetailFragment.class.getSimpleName();
                    action.put("orderId", detail.orderId);
                    intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "订单详情");
                    intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                    context.startActivity(intent);
                }
            });

        } else if (detail.courseStatus == 3 || detail.courseStatus == 4 || detail.courseStatus == 6) { // 3: 已完结; 4, 6: 已取消
            // The icon and message differ by status, but all three statuses share the same button
            // below.
            if (detail.courseStatus == 3) {
                tvContent.setText("课程已完结");
                ivIcon.setImageResource(R.drawable.success);
            } else if (detail.courseStatus == 4 || detail.courseStatus == 6) {
                ivIcon.setImageResource(R.drawable.fail);
                tvContent.setText("课程已取消");
            }

            btnPay.setText("学习其他课程");
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts GotoOtherCourseEvent, then finishes the host. The cast means the
                    // context given to onCreateView has to be an Activity.
                    EventBus.getDefault().post(new GotoOtherCourseEvent());
                    ((Activity) context).finish();
                }
            });
        }


        // The sign-in line needs signInData, its signList and a non-empty list all at once. The
        // number shown comes from count, not from the list size.
        if (detail.signInData != null && detail.signInData.signList != null && !detail.signInData.signList.isEmpty()) {
            tvSign.setVisibility(View.VISIBLE);
            tvSign.setText("签到次数：" + detail.signInData.count);
        } else {
            tvSign.setVisibility(View.GONE);
        }

        v.findViewById(R.id.rlCourseDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the course home page by courseId, whereas the two order links pass the
                // orderId.
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = CourseDetailFragment.class.getSimpleName();
                action.put("courseId", detail.courseId);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "课程主页");
                context.startActivity(intent);
            }
        });

        v.findViewById(R.id.rlAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the school's latitude, longitude and name to Tools.gotoMap.
                Tools.gotoMap(context, detail.schoolLatitude, detail.schoolLongitude, detail.schoolName);
            }
        });

        v.findViewById(R.id.rlOrderDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = OrderDetailFragment.class.getSimpleName();
                action.put("orderId", detail.orderId);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "订单详情");
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                context.startActivity(intent);
            }
        });


        // The holder wraps only the root view and caches no child views, so nothing built here can
        // be rebound later.
        return holder;
    }

    /**
     * Left empty because every value is written once in onCreateView from the constructor's data.
     * The data argument here is ignored.
     */
    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {

    }

    /**
     * Sends the finish-course request for this order. Failures, and replies with a non-zero code,
     * show a toast.
     */
    private void finishCourse(final Context context, String orderId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The request's only parameter is orderId.
        params.put("orderId", orderId);
        HttpManager.getInstance().doAsynGet(API.FINISH_MY_COURSE, params, new HttpCallback() {
            @Override
            public void onResponse(String body) throws Exception {
                Gson gson = new Gson();
                // The body is parsed as a Response. A code of 0 counts as success; any other code
                // shows the server's msg as a toast.
                Response response = gson.fromJson(body, new TypeToken<Response>() {
                }.getType());
                if (response.code == 0) {
                    // Posts RefreshMyCourseEvent and RefreshMyCourseDetailEvent. None of this
                    // holder's views is changed directly.
                    EventBus.getDefault().post(new RefreshMyCourseEvent());
                    EventBus.getDefault().post(new RefreshMyCourseDetailEvent());
                } else {
                    Toast.makeText(Tools.getContext(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // A failed request shows a fixed toast instead of a server message.
                Toast.makeText(Tools.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Calls the page's closeWebSocket function with '1' and ignores its result, then destroys the
     * web view. Only the view from the latest onCreateView is handled.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:closeWebSocket('1')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
            mWebView.destroy();
        }
    }
}
