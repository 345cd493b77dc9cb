/*
 * Receives payment callbacks through the IWXAPI handle. onCreate and onNewIntent both hand their
 * intent to handleIntent with this activity as handler. onResp turns the result code into a toast
 * and a follow-up screen, passing along the order id read from preferences, and then closes the
 * activity.
 */
package com.mellenix.bxbf.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.event.RefreshOrderListEvent;
import com.mellenix.bxbf.module.pay.PayFailActivity;
import com.mellenix.bxbf.module.pay.PaySuccessActivity;
import com.mellenix.bxbf.util.BKPrefUtil;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler
{

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		// The handle is created once here and reused for later intents in onNewIntent.
		api = WXAPIFactory.createWXAPI(this, com.quavilio.util.Constant.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the newest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq)
	{
		Log.e("dsaddassadasdas", "----------" + baseReq.toString());
		Toast.makeText(this.getApplicationContext(), "onReq", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		Log.e("------qwer---->", "code:" + baseResp.errCode);

		// The id stored under "orderId" is forwarded unchanged to whichever result screen opens.
		int orderId  = BKPrefUtil.getInt("orderId");

		int code = baseResp.errCode;
		// On code 0, posting RefreshOrderListEvent lets subscribers reload order lists before the
		// success screen opens.
		if (code == 0)
		{
			EventBus.getDefault().post(new RefreshOrderListEvent());
			Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
			Intent intent =new Intent(this, PaySuccessActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}

		// Codes -1 and -2 both open the fail screen and differ only in the toast text.
		if (code == -1)
		{
			Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
			Intent intent =new Intent(this, PayFailActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}

		if (code == -2)
		{
			Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
			Intent intent =new Intent(this, PayFailActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}

		// Runs for every code; a code other than 0, -1 or -2 closes the activity without opening
		// any screen.
		finish();
	}

}
