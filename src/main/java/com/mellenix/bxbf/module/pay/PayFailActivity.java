/*
 * Screen shown after a failed payment, where the done text and both buttons lead to the same
 * place. Each tap posts FinishOrderDetailEvent and opens the order detail for the launching
 * Intent's order id inside GenericActivity. It then closes this screen.
 */
package com.mellenix.bxbf.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellenix.bxbf.BaseActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.event.FinishOrderDetailEvent;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.mine.OrderDetailFragment;

import org.greenrobot.eventbus.EventBus;

public class PayFailActivity extends BaseActivity
{
    private TextView tvDone;
    private Button btnSee;
    private Button btnRePay;
    /**
     * Read from the "orderId" int extra, and 0 when that extra is absent.
     */
    private int orderId;
    /**
     * Extra key for the caller's origin value, which is read into mFrom with 0 as the default.
     */
    public static final String FROM = "_from";
    private int mFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fail);
        btnRePay = (Button) findViewById(R.id.btnRePay);
        btnSee = (Button) findViewById(R.id.btnSee);
        tvDone = (TextView) findViewById(R.id.tvDone);
        orderId = getIntent().getIntExtra("orderId", 0);
        mFrom = getIntent().getIntExtra(FROM, 0);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                goDetail();
                finish();
            }
        });
        btnSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                goDetail();
                finish();
            }
        });
        btnRePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Takes the same path as the other two controls: open the order detail, then
                // finish.
                goDetail();
                finish();
            }
        });
    }

    /**
     * Builds the order detail launch. The Action type names OrderDetailFragment, and the id
     * travels as a String, so order 57 becomes "57".
     */
    private void goDetail()
    {
        // Posted before startActivity, so subscribers registered at this moment are notified
        // before the new detail screen is launched.
        EventBus.getDefault().post(new FinishOrderDetailEvent());
        Intent intent = new Intent(PayFailActivity.this,GenericActivity.class);
        Action action = new Action();
        action.type= OrderDetailFragment.class.getSimpleName();
        action.put("orderId", String.valueOf(orderId));
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"订单详情");
        intent.putExtra(GenericActivity.EXTRA_ACTION,action);
        startActivity(intent);
    }
}
