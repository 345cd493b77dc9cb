/*
 * Screen shown after a successful payment. Its done text and its button both post
 * FinishOrderDetailEvent, open the order detail for the Intent's order id in GenericActivity, and
 * then finish this screen.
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

public class PaySuccessActivity extends BaseActivity
{
    private TextView tvDone;
    private Button btnSee;
    private int orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        btnSee = (Button) findViewById(R.id.btnSee);
        tvDone = (TextView) findViewById(R.id.tvDone);
        // Defaults to 0 when the launching Intent carries no "orderId".
        orderId = getIntent().getIntExtra("orderId", 0);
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
    }

    /**
     * Follows the same order as the failure screen: notify subscribers first, then start
     * GenericActivity. The Action's type names OrderDetailFragment, and its "orderId" holds the id
     * as a String.
     */
    private void goDetail()
    {
        EventBus.getDefault().post(new FinishOrderDetailEvent());

        Intent intent = new Intent(PaySuccessActivity.this,GenericActivity.class);
        Action action = new Action();
        action.type= OrderDetailFragment.class.getSimpleName();
        action.put("orderId", String.valueOf(orderId));
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"订单详情");
        // GenericActivity reads the title and the Action from these two extra keys.
        intent.putExtra(GenericActivity.EXTRA_ACTION,action);
        startActivity(intent);
    }
}
