/*
 * Binds one order row in a list. onCreateView inflates the row once and keeps its eight child
 * views in a GenericViewHolder, and onBindView fills them from an Order. The orderStatus value
 * decides which rows are shown, the price label and date text, the status word and its color, and
 * how the action button is painted. Tapping anywhere on the row opens GenericActivity with an
 * Action that names OrderDetailFragment and carries the orderId.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Order;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.mine.OrderDetailFragment;

public class OrderChildDataHolder extends DataHolder {

    public OrderChildDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_order_child, null);
        TextView tvSchoolName = (TextView) itemView.findViewById(R.id.tvSchoolName);
        TextView tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        SimpleDraweeView ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
        TextView tvCourseName = (TextView) itemView.findViewById(R.id.tvCourseName);
        TextView tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        TextView btnAction = (TextView) itemView.findViewById(R.id.btnAction);
        TextView tvPriceLabel = (TextView) itemView.findViewById(R.id.tvPriceLabel);

        // The order of views passed here is the contract for onBindView, which reads them back by
        // index 0 to 7. Adding or reordering a view means changing both places.
        return new GenericViewHolder(itemView, tvSchoolName, tvStatus, ivIcon, tvCourseName, tvDate, tvPrice, btnAction, tvPriceLabel);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        View[] views = holder.getParams();

        final Order order = (Order) data;
        TextView tvSchoolName = (TextView) views[0];
        TextView tvStatus = (TextView) views[1];
        SimpleDraweeView ivIcon = (SimpleDraweeView) views[2];
        TextView tvCourseName = (TextView) views[3];
        TextView tvDate = (TextView) views[4];
        TextView tvPrice = (TextView) views[5];
        TextView btnAction = (TextView) views[6];
        TextView tvPriceLabel = (TextView) views[7];

        tvSchoolName.setText(order.orgName);
        Tools.setImage(ivIcon, order.courseLogo);
        tvCourseName.setText(order.courseName);


        // Only status 0 (shown as 待支付) and status 1 (shown as 已逾期) display the date, price label
        // and price; every other status hides those three views. Both branches set visibility
        // explicitly, so a reused row does not keep the previous order's state.
        if (order.orderStatus == 0 || order.orderStatus == 1) {//待支付或已逾期
            tvDate.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceLabel.setVisibility(View.VISIBLE);

            String priceLabel;
            if (order.orderStatus == 0) {
                // For status 0, the first batch (cycle 1) always shows days left. A later batch
                // builds its label from the cycle number, so cycle 3 gives 第3批金额：.
                if (order.cycle == 1) {//首批
                    priceLabel = "首批金额：";
                    tvDate.setText("剩余时间：" + order.timeLeft + "天");
                } else {
                    priceLabel = "第" + order.cycle + "批金额：";
                    // courseType 1 shows remaining class hours and types 2 and 3 show days left.
                    // Any other type leaves tvDate with whatever text it already had.
                    if (order.courseType == 1) {
                        tvDate.setText("剩余课时：" + order.surplusCourseTime);
                    } else if (order.courseType == 2 || order.courseType == 3) {
                        tvDate.setText("剩余时间：" + order.timeLeft + "天");
                    }
                }
            } else {
                // For status 1, more than one overdue batch switches the label to the combined
                // total. For example, cycleOverCount 3 gives 合计支付金额： and 逾期批次：3批, while a single
                // overdue batch labels the amount with its cycle number.
                if (order.cycleOverCount > 1) {
                    priceLabel = "合计支付金额：";
                } else {
                    priceLabel = "第" + order.cycle + "批金额：";
                }
                tvDate.setText("逾期批次：" + order.cycleOverCount + "批");
            }

            tvPriceLabel.setText(priceLabel);

            tvPrice.setText(context.getResources().getString(R.string.rmb) + order.amount);
            btnAction.setBackgroundResource(R.drawable.button_order_paying_bg_shape);
        } else {
            tvDate.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            tvPriceLabel.setVisibility(View.GONE);
            btnAction.setBackgroundResource(R.drawable.button_order_paid_bg_shape);
        }

        // The background is reloaded from a resource in both branches above, and mutate() gives
        // this view its own drawable state, so setColor and setStroke below do not recolor other
        // buttons built from the same shape. The cast requires both button shapes to be
        // GradientDrawables.
        GradientDrawable mGroupDrawable = (GradientDrawable) btnAction.getBackground().mutate();

        // Statuses 0 and 1 fill the button with a color, while 2, 3 and 4 only draw a 1-pixel
        // outline on the paid-style shape. A status outside 0 to 4 leaves the status text, its
        // color and the button text as they were from the last bind.
        if (order.orderStatus == 0) {
            tvStatus.setText("待支付");
            tvStatus.setTextColor(Color.parseColor("#ff9f00"));
            btnAction.setText("立即付款");
            mGroupDrawable.setColor(Color.parseColor("#ffdd12"));
        } else if (order.orderStatus == 1) {
            tvStatus.setText("已逾期");
            tvStatus.setTextColor(Color.parseColor("#f85f30"));
            btnAction.setText("立即补交");
            mGroupDrawable.setColor(Color.parseColor("#ff9f00"));
        } else if (order.orderStatus == 2) {
            tvStatus.setText("支付完成");
            tvStatus.setTextColor(Color.parseColor("#ff9f00"));
            btnAction.setText("查看详情");
            mGroupDrawable.setStroke(1, Color.parseColor("#666666"));
        } else if (order.orderStatus == 3) {
            tvStatus.setText("已取消");
            tvStatus.setTextColor(Color.parseColor("#999999"));
            btnAction.setText("查看详情");
            mGroupDrawable.setStroke(1, Color.parseColor("#666666"));
        } else if (order.orderStatus == 4) {
            tvStatus.setText("课程到期");
            tvStatus.setTextColor(Color.parseColor("#999999"));
            btnAction.setText("查看详情");
            mGroupDrawable.setStroke(1, Color.parseColor("#666666"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = OrderDetailFragment.class.getSimpleName();
                action.put("orderId", order.orderId);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "订单详情");
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                context.startActivity(intent);
            }
        });
    }
}
