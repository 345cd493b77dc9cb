/*
 * Binds one step of an order's batch payment progress: a ball showing curBatch, a status word, an
 * explanation line and a connector line. Each bind first paints every element in neutral colors,
 * then orderChildStatus overrides some of them for overdue and paid batches. The public isNotLine
 * flag, set by whoever creates the holder, hides the connector for this item.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.OrderDetail;

public class OrderDetailBatchProgressDataHolder extends DataHolder {

    public boolean isNotLine;

    public OrderDetailBatchProgressDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_batch_progress, null);

        TextView tvBall = (TextView) itemView.findViewById(R.id.tvBall);
        TextView tvPayStatus = (TextView) itemView.findViewById(R.id.tvPayStatus);
        TextView tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        View llLine = itemView.findViewById(R.id.llLine);
        View ivLine = itemView.findViewById(R.id.ivLine);

        return new GenericViewHolder(itemView, tvBall, tvPayStatus, tvDate, llLine, ivLine);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        View[] views = holder.getParams();

        TextView tvBall = (TextView) views[0];
        TextView tvPayStatus = (TextView) views[1];
        TextView tvDate = (TextView) views[2];
        View llLine = views[3];
        View ivLine = views[4];

        // Visibility is set in both branches because the view may be reused by an item with the
        // opposite flag.
        if (isNotLine) {
            llLine.setVisibility(View.GONE);
        } else {
            llLine.setVisibility(View.VISIBLE);
        }

        OrderDetail.OrderBatch orderBatch = (OrderDetail.OrderBatch) data;

        // mutate() keeps the recoloring of the ball's background on this view instead of on every
        // view sharing the same drawable.
        GradientDrawable mGroupDrawable = (GradientDrawable) tvBall.getBackground().mutate();

        // Defaults are applied before the status check so a reused row never keeps colors from
        // another batch. Status 3 (已取消) keeps all of them; an unknown status keeps them and also
        // keeps the previous status text.
        mGroupDrawable.setColor(Color.parseColor("#e2e2e2"));
        ivLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
        tvPayStatus.setTextColor(Color.parseColor("#e2e2e2"));
        tvDate.setTextColor(Color.parseColor("#b8b8b8"));


        // Status 0 changes only the status text color. Status 1 paints the ball, line, status and
        // date in one accent color. Status 2 paints the ball and line in another color and darkens
        // the status text, leaving the date in its default color.
        if (orderBatch.orderChildStatus == 0) {
            tvPayStatus.setText("待支付");
            tvPayStatus.setTextColor(Color.parseColor("#666666"));
        } else if (orderBatch.orderChildStatus == 1) {
            tvPayStatus.setText("已逾期");

            mGroupDrawable.setColor(Color.parseColor("#f85f30"));
            ivLine.setBackgroundColor(Color.parseColor("#f85f30"));
            tvPayStatus.setTextColor(Color.parseColor("#f85f30"));
            tvDate.setTextColor(Color.parseColor("#f85f30"));

        } else if (orderBatch.orderChildStatus == 2) {
            tvPayStatus.setText("已支付");

            mGroupDrawable.setColor(Color.parseColor("#ffbb3f"));
            ivLine.setBackgroundColor(Color.parseColor("#ffbb3f"));
            tvPayStatus.setTextColor(Color.parseColor("#666666"));
        } else if (orderBatch.orderChildStatus == 3) {
            tvPayStatus.setText("已取消");
        }

        tvBall.setText(String.valueOf(orderBatch.curBatch));

        tvDate.setText(orderBatch.orderChildExplain);

    }
}
