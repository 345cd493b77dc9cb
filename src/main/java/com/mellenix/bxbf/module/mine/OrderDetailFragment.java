/*
 * Fetches one order's details off the main thread by id, then builds a screen with its status,
 * course, price split, school, buyer and a horizontal row of payment batches. The numeric order
 * status sets the header colours, an optional countdown, the cancel button and whether the bottom
 * payment bar shows. Both payment buttons open a popup that returns a pay type and server JSON:
 * type 1 builds a WeChat SDK request, and type 2 runs an Alipay auth call on a worker thread whose
 * result comes back through a main-thread Handler that opens a success or failure screen. The
 * fields orderId, remainingPayment and courseName are filled while the view is built and read
 * later by the click handlers and that Handler. The fragment listens on EventBus from view
 * creation until onDestroyView.
 */
package com.mellenix.bxbf.module.mine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.API;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.OrderDetailBatchProgressDataHolder;
import com.mellenix.bxbf.holder.OrderDetailBatchProgressEmptyDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.OrderDetail;
import com.mellenix.bxbf.manager.entity.Response;
import com.mellenix.bxbf.manager.event.FinishOrderDetailEvent;
import com.mellenix.bxbf.manager.event.RefreshOrderListEvent;
import com.mellenix.bxbf.module.BaseLoadFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.GenericWebFragment;
import com.mellenix.bxbf.module.org.OrgDetailFragment;
import com.mellenix.bxbf.module.pay.PayFailActivity;
import com.mellenix.bxbf.module.pay.PaySuccessActivity;
import com.mellenix.bxbf.util.BKPrefUtil;
import com.mellenix.bxbf.util.PayResult;
import com.mellenix.bxbf.widgets.PayPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class OrderDetailFragment extends BaseLoadFragment {

	/**
	 * Created only when a pending order has isCountDown == 1; onDestroyView cancels it so no ticks
	 * arrive after the view is gone.
	 */
	private CountDownTimer mTimer;
	/**
	 * Created in onStart with the WeChat app id; weixinPay sends the pay request through it.
	 */
	private IWXAPI api;
	/**
	 * Created in onStart without an app id; weixinPay registers it with the app id before each
	 * payment.
	 */
	private IWXAPI msgApi;
	/**
	 * Kept as the server's string id; payment code parses it with Integer.parseInt, so it must
	 * hold a decimal integer.
	 */
	private String orderId;
	private String remainingPayment;
	private String courseName;
	
	
	@Override
	protected Serializable doBackgroundLoad(Serializable param) throws Exception {
		Action action = (Action) param;
		return NetManage.getOrderDetail(action.getString("orderId"));
	}

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView, so the fragment receives
		// FinishOrderDetailEvent only while its view exists.
		EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_order_detail, null);
        final OrderDetail detail = (OrderDetail) result;
        // 底下状态栏和按钮
        View bottomLine = view.findViewById(R.id.bottomLine);
        View bottom = view.findViewById(R.id.bottom);
        // 顶部订单状态栏
        View llOrderStatus = view.findViewById(R.id.llOrderStatus);
        TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        TextView tvStatusInfo = (TextView) view.findViewById(R.id.tvStatusInfo);
        TextView tvCancelOrder = (TextView) view.findViewById(R.id.tvCancelOrder);
        tvCancelOrder.setVisibility(View.GONE);
        // Statuses 0 and 1 both read as awaiting payment; they differ only in the countdown
        // suffix, where 1 warns that the order goes overdue and 0 that it closes automatically.
        // Without a countdown the server's statusDescription is shown.
        if (detail.orderStatus == 0 || detail.orderStatus == 1) {
        	tvStatus.setText("订单状态：待支付");
        	if (detail.isCountDown == 1) {
        		long countDownValue = detail.countDownValue;
        		// countDownValue is in milliseconds and a tick is asked for every 1000 ms, so
        		// 90000 counts down for about 90 seconds, each tick reformatting the time left
        		// with Tools.getCountDown.
        		mTimer = new CountDownTimer(countDownValue, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// A tick can still be delivered after the fragment is detached, and
						// writing to its views then is skipped.
						if (!isAdded()) {
							return;
						}
						if (detail.orderStatus == 1) {
							tvStatusInfo.setText("剩余时间：" + Tools.getCountDown(millisUntilFinished) + "  订单进入逾期");
						} else {
							tvStatusInfo.setText("剩余时间：" + Tools.getCountDown(millisUntilFinished) + "  订单自动关闭");
						}
					}
					@Override
					public void onFinish() {
					}
				};
				mTimer.start();
				// The label is filled at once with the full value so it is not blank before the
				// first tick is handled.
				if (detail.orderStatus == 1) {
					tvStatusInfo.setText("剩余时间：" + Tools.getCountDown(countDownValue) + "  订单进入逾期");
				} else {
					tvStatusInfo.setText("剩余时间：" + Tools.getCountDown(countDownValue) + "  订单自动关闭");
				}
        	} else {
        		tvStatusInfo.setText(detail.statusDescription);
        	}
        } else if (detail.orderStatus == 2) {
        	// Status 2 gets an orange header and is the only status that shows the cancel button.
        	llOrderStatus.setBackgroundColor(Color.parseColor("#fff0eb"));
        	tvStatus.setTextColor(Color.parseColor("#f85f30"));
        	tvStatusInfo.setTextColor(Color.parseColor("#f85f30"));
        	tvStatus.setText("订单状态：已逾期");
        	tvStatusInfo.setText(detail.statusDescription);
        	tvCancelOrder.setVisibility(View.VISIBLE);
        	tvCancelOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel request is sent only after the user confirms in this dialog; the
					// negative button just closes it.
					new AlertDialog.Builder(getActivity())
					.setTitle("操作确认")
					.setMessage("您确认需要取消订单吗?取消订单后，对应课程也将同步取消。已支付的分批款将不会退回。")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cancelOrder(detail.orderId);
						}
					}).show();
				}
			});
        } else if (detail.orderStatus == 3) {
        	// Statuses 3 and 4 get a grey header and hide the bottom bar and its line, so no
        	// payment buttons are reachable. Any status outside 0 to 4 keeps the layout defaults.
        	llOrderStatus.setBackgroundColor(Color.parseColor("#f2f2f2"));
        	tvStatus.setTextColor(Color.parseColor("#666666"));
        	tvStatusInfo.setTextColor(Color.parseColor("#666666"));
        	tvStatus.setText("订单状态：已完成");
        	tvStatusInfo.setText(detail.statusDescription);
        	
        	bottomLine.setVisibility(View.GONE);
        	bottom.setVisibility(View.GONE);
        } else if (detail.orderStatus == 4) {
        	llOrderStatus.setBackgroundColor(Color.parseColor("#f2f2f2"));
        	tvStatus.setTextColor(Color.parseColor("#666666"));
        	tvStatusInfo.setTextColor(Color.parseColor("#666666"));
        	tvStatus.setText("订单状态：已取消");
        	tvStatusInfo.setText(detail.statusDescription);
        	
        	bottomLine.setVisibility(View.GONE);
        	bottom.setVisibility(View.GONE);
        }
        
        // 课程图标和名称
        SimpleDraweeView ivCourseIcon = (SimpleDraweeView) view.findViewById(R.id.ivCourseIcon);
        TextView tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
        Tools.setImage(ivCourseIcon, detail.courseLogo);
        tvCourseName.setText(detail.courseName);
        
        // 课程总价
        TextView tvCoursePrice = (TextView) view.findViewById(R.id.tvCoursePrice);
        // Every amount on this screen is the rmb string resource followed by the server's value as
        // text.
        String rmb = getResources().getString(R.string.rmb);
		StringBuilder sbPrice = new StringBuilder();
		sbPrice.append("课程总价：").append(rmb);
		// Saved for the pay-all popup, which runs after this method returns.
		courseName = detail.courseName;
		remainingPayment = detail.remainingPayment;
		sbPrice.append(detail.courseTotalPrice);
		tvCoursePrice.setText(sbPrice);
		
		// 相关说明
		TextView tvPlanDescribe = (TextView) view.findViewById(R.id.tvPlanDescribe);
		// courseType picks the explanatory text. Types 2 and 3 embed payCycle in days; any other
		// type leaves the view as inflated.
		if (1 == detail.courseType) {
			tvPlanDescribe.setText("每笔分批订单获取课时按金额比例分配，可能非整数，余数课时会在支付完成最后一笔分批订单中一并给予，总课时不变。可核销课时和剩余课时显示为累加后整数位。");
		} else if (2 == detail.courseType) {
			tvPlanDescribe.setText("首批支付金额用做交管所建档和体检使用，不可退还。首批支付完成后，每 " + detail.payCycle + " 天支付下批次所需支付金额。未按时支付剩余分批订单造成逾期将面临停课，需补交才可正常上课。");
		} else if (3 == detail.courseType) {
			tvPlanDescribe.setText("不记课时不限次数，购买当日即可前往机构上课。请注意到期剩余天数。每 " + detail.payCycle + " 天支付下批次所需支付金额。未按时支付剩余分批订单造成逾期将面临停课，需补交才可正常上课。");
		}
		
		View rlFirstPeriodNum = view.findViewById(R.id.rlFirstPeriodNum);
		TextView tvFirstPeriodNum = (TextView) view.findViewById(R.id.tvFirstPeriodNum);
		TextView tvFirstBatchPayment = (TextView) view.findViewById(R.id.tvFirstBatchPayment);
		TextView tvLeftBatchPayment = (TextView) view.findViewById(R.id.tvLeftBatchPayment);
		TextView tvPaymentCycleLabel = (TextView) view.findViewById(R.id.tvPaymentCycleLabel);
		TextView tvPaymentCycle = (TextView) view.findViewById(R.id.tvPaymentCycle);
		
		orderId = detail.orderId;
		
		tvFirstBatchPayment.setText(rmb + detail.firstPayment);
		// For example, surplusAveragePrice "100" and surplusBatchTimes 3 give the rmb string
		// followed by "100*3批".
		tvLeftBatchPayment.setText(rmb  + detail.surplusAveragePrice + "*" + detail.surplusBatchTimes + "批");
		// Type 1 courses are counted in lessons, so the first-batch lesson row shows and the cycle
		// row shows lessons per remaining batch. Every other type hides the lesson row and shows
		// the pay cycle in days.
		if (detail.courseType == 1) {
			rlFirstPeriodNum.setVisibility(View.VISIBLE);
			
			tvFirstPeriodNum.setText(detail.courseFirstTimes + "课时");
			tvPaymentCycleLabel.setText("剩余批次包含课时");
			tvPaymentCycle.setText(detail.surplusAverageCourseTimes + "课时");
		} else {
			rlFirstPeriodNum.setVisibility(View.GONE);
			
			tvPaymentCycleLabel.setText("付款周期");
			tvPaymentCycle.setText(detail.payCycle + "天");
		}
		
		// 学校信息
		SimpleDraweeView ivSchoolIcon = (SimpleDraweeView) view.findViewById(R.id.ivSchoolIcon);
		TextView tvSchoolName = (TextView) view.findViewById(R.id.tvSchoolName);
		TextView tvSchoolAddress = (TextView) view.findViewById(R.id.tvSchoolAddress);
		TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
		Tools.setImage(ivSchoolIcon, detail.schoolLogo);
		tvSchoolName.setText(detail.schoolName);
		tvSchoolAddress.setText(detail.schoolAddress);
		// The distance is appended after a separator only when the server sent one; otherwise the
		// label is cleared.
		if (!TextUtils.isEmpty(detail.campusDistanceDes)) {
			tvDistance.setText(" | " + Tools.formatDistance(detail.campusDistanceDes));
		} else {
			tvDistance.setText("");
		}
		// Opens GenericActivity, which hosts the fragment named by Action.type, here the school
		// page for this schoolId.
		view.findViewById(R.id.rlSchoolInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GenericActivity.class);
	            Action action = new Action();
	            action.type = OrgDetailFragment.class.getSimpleName();
	            action.put("schoolId", detail.schoolId);
	            intent.putExtra(GenericActivity.EXTRA_ACTION, action);
	            intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "机构主页");
	            startActivity(intent);
			}
		});
		
		// 订单信息
		TextView tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);
		TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		TextView tvOrderDate = (TextView) view.findViewById(R.id.tvOrderDate);
		TextView tvOrderSn = (TextView) view.findViewById(R.id.tvOrderSn);
		tvStudentName.setText(detail.acctName);
		tvPhone.setText(detail.acctTel);
		tvOrderDate.setText(detail.orderDate);
		tvOrderSn.setText(detail.sn);
		
		TextView tvBatchProgress = (TextView) view.findViewById(R.id.tvBatchProgress);
		tvBatchProgress.setText("分批付进度: " + detail.batchCount);
		RecyclerView rvBatchProgress = (RecyclerView) view.findViewById(R.id.rvBatchProgress);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false);
		rvBatchProgress.setLayoutManager(layoutManager);
		rvBatchProgress.setItemAnimator(null);
		GenericAdapter adapter = new GenericAdapter(getActivity());
		ArrayList<OrderDetail.OrderBatch> orderBatchList = detail.orderBatchList;
		// The adapter gets an empty holder first, then one holder per batch numbered from 1, with
		// the last flagged isNotLine. For three batches that gives five holders: placeholder, 1,
		// 2, 3, placeholder.
		if (orderBatchList != null && !orderBatchList.isEmpty()) {
			// 开头的占位
			adapter.addDataHolder(new OrderDetailBatchProgressEmptyDataHolder("", 1));
			int size = orderBatchList.size();
			for (int i = 0; i < size; i++) {
				OrderDetail.OrderBatch orderBatch = orderBatchList.get(i);
				// Writes the batch number into the detail's own batch objects before they go to
				// the holder.
				orderBatch.curBatch = i + 1; // 第几批，从1开始
				OrderDetailBatchProgressDataHolder holder = new OrderDetailBatchProgressDataHolder(orderBatch, 0);
				if (i == size - 1) {
					// 最后一批
					holder.isNotLine = true;
				}
				adapter.addDataHolder(holder);
			}
		}
		// 末尾的占位
		adapter.addDataHolder(new OrderDetailBatchProgressEmptyDataHolder("", 1)); 
		rvBatchProgress.setAdapter(adapter);

		TextView tvNowPay = (TextView) view.findViewById(R.id.tvNowPay);
		TextView tvBatchMoney = (TextView) view.findViewById(R.id.tvBatchMoney);
		tvNowPay.setText(detail.forthwithDes);
		tvBatchMoney.setText(detail.lastDes);
		
		// 支付全部
		view.findViewById(R.id.tvPaymentAll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parsed id is saved under "orderId" in preferences before the popup opens.
				BKPrefUtil.setInt("orderId", Integer.parseInt(orderId));
				
				// Pay-all passes remainingPayment and a trailing 1. The single-batch button below
				// passes forthwithPayment and no fifth argument.
				final PayPopupWindow payPopupWindow = new PayPopupWindow(getActivity(), Integer.parseInt(orderId), remainingPayment, courseName, 1);
				payPopupWindow.setPayLisenter(new PayPopupWindow.OnPayLisenter() {
					@Override
					public void pay(int payType, JSONObject msg) {
						payPopupWindow.dismiss();
						// The popup is dismissed first. Pay type 1 goes to WeChat, 2 to Alipay,
						// and any other type does nothing more.
						if (payType == 1) {
							weixinPay(msg);
						} else if (payType == 2) {
							aliPay(msg);
						}
					}
				});
				// The anchor is looked up in the host activity, not in this fragment's view, so
				// the activity layout must contain rlOrderDetail.
				payPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rlOrderDetail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		// 支付单批
		view.findViewById(R.id.llPayment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BKPrefUtil.setInt("orderId", Integer.parseInt(orderId));
				
				// Pays only the amount due now, taken straight from the detail instead of a saved
				// field.
				final PayPopupWindow payPopupWindow = new PayPopupWindow(getActivity(), Integer.parseInt(orderId), detail.forthwithPayment, courseName);
				payPopupWindow.setPayLisenter(new PayPopupWindow.OnPayLisenter() {
					@Override
					public void pay(int payType, JSONObject msg) {
						payPopupWindow.dismiss();
						if (payType == 1) {
							weixinPay(msg);
						} else if (payType == 2) {
							aliPay(msg);
						}
					}
				});
				payPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rlOrderDetail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		// Opens the online service page in a web fragment inside GenericActivity.
		view.findViewById(R.id.ivService).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GenericActivity.class);
	            Action action = new Action();
	            action.type = GenericWebFragment.class.getSimpleName();
	            action.put(GenericWebFragment.URL, "https://tb.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&device=android");
	            intent.putExtra(GenericActivity.EXTRA_ACTION, action);
	            intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "在线客服");
	            startActivity(intent);
			}
		});
		
		return view;
	}
	
	
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mTimer != null) {
			mTimer.cancel();
		}
		EventBus.getDefault().unregister(this);
	}
	
	
	@Override
	public void onStart() {
		// Both WeChat API objects are rebuilt on every start, so weixinPay always has them after
		// the fragment is first started.
		super.onStart();
		api = WXAPIFactory.createWXAPI(getActivity(), com.quavilio.util.Constant.WX_APP_ID, true);
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishOrderDetailEvent(FinishOrderDetailEvent event) {
		finish();
	}
	
	/**
	 * The message code that links the Alipay worker thread's result to its case in mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				// Only result status "9000" posts an order-list refresh and opens the success
				// screen. Any other status opens the failure screen with _from set to 1. Both
				// screens receive the order id as an int.
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					EventBus.getDefault().post(new RefreshOrderListEvent());
					
					Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
					intent.putExtra("orderId", Integer.parseInt(orderId));
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), PayFailActivity.class);
					intent.putExtra("orderId", Integer.parseInt(orderId));
					intent.putExtra("_from", 1);
					getActivity().startActivity(intent);
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Reads "alipayKey" from the popup's JSON. If the key is missing, the JSONException is printed
	 * and no thread starts.
	 */
	private void aliPay(JSONObject advanceOrder) {
		try {
			final String authInfo = advanceOrder.getString("alipayKey");
			// authV2 blocks until the SDK returns, so it runs on a separate thread and hands its
			// result map to mHandler instead of touching views.
			Runnable authRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造AuthTask 对象
					AuthTask authTask = new AuthTask(getActivity());
					// 调用授权接口，获取授权结果
					Map<String, String> result = authTask.authV2(authInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
	
			// 在子线程中调用
			Thread authThread = new Thread(authRunnable);
			authThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies seven fields from the server's JSON into a PayReq and sends it through api. The
	 * result comes back through the SDK and not through this fragment.
	 */
	private void weixinPay(JSONObject advanceOrder) {
		// msgApi is created in onStart and registered here with the app id on every payment.
		msgApi.registerApp(com.quavilio.util.Constant.WX_APP_ID);
		
		PayReq req = null;
		try {
			req = new PayReq();
			req.appId = advanceOrder.getString("appid");
			req.partnerId = advanceOrder.getString("partnerid");
			req.prepayId = advanceOrder.getString("prepayid");
			req.packageValue = advanceOrder.getString("package");
			req.nonceStr = advanceOrder.getString("noncestr");
			req.timeStamp = advanceOrder.getString("timestamp");
			req.sign = advanceOrder.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		api.sendReq(req);
	}
	
	/**
	 * Sends the order id as the only query parameter of an asynchronous GET to the cancel
	 * endpoint.
	 */
	private void cancelOrder(String orderId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderId", orderId);
		
		// A failure shows a toast. On code 0 the detail reloads and the order list is told to
		// refresh, so both screens show the cancelled state.
		HttpManager.getInstance().doAsynGet(API.CANCEL_ORDER, params, new HttpCallback() {
			@Override
			public void onFailure(Exception e) {
				Toast.makeText(Tools.getContext(), "取消失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String result) throws Exception {
				Gson gson = new Gson();
				// The body is parsed into Response. Code 0 counts as success, and any other code
				// shows the server's msg text.
				Response response = gson.fromJson(result, new TypeToken<Response>() {}.getType());
				if (response.code == 0) {
					refresh();
					EventBus.getDefault().post(new RefreshOrderListEvent());
				} else {
					Toast.makeText(Tools.getContext(), response.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
