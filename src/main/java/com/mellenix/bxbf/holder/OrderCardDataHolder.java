/*
 * Shows one in-progress course as an order card in a RecyclerView row, with links to pay the
 * order, open the course screen and navigate to the school. onCreateView only inflates and caches
 * nine child views in a fixed order. onBindView reads them back by index, sizes the card, fills
 * the texts from a LearningCourse and rebinds the three click handlers. The isCenter flag chosen
 * at construction decides whether the card spans the screen minus margins or uses a fixed width.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.LearningCourse;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.mine.MyCourseDetailFragment;
import com.mellenix.bxbf.module.mine.OrderDetailFragment;

/**
 * 订单卡
 */
public class OrderCardDataHolder extends DataHolder {

    /**
     * Fixed for the holder's life. True stretches the card to the screen width minus a margin on
     * each side; false uses a fixed width resource.
     */
    private boolean isCenter;

    public OrderCardDataHolder(Object data, int type, boolean isCenter) {
        super(data, type);
        this.isCenter = isCenter;
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_order_card, null);

        TextView tvCourseName = (TextView) v.findViewById(R.id.tvCourseName);
        TextView tvSchoolName = (TextView) v.findViewById(R.id.tvSchoolName);
        TextView tvPeriod = (TextView) v.findViewById(R.id.tvPeriod);
        TextView tvPeriodLabel = (TextView) v.findViewById(R.id.tvPeriodLabel);
        TextView tvBatch = (TextView) v.findViewById(R.id.tvBatch);
        TextView tvBatchLabel = (TextView) v.findViewById(R.id.tvBatchLabel);
        View llNavigation = v.findViewById(R.id.llNavigation);
        View llPayOrder = v.findViewById(R.id.llPayOrder);
        View llScan = v.findViewById(R.id.llScan);

        // The order of these nine views sets the indices onBindView uses, from views[0] for the
        // course name to views[8] for the scan link.
        return new GenericViewHolder(v, tvCourseName, tvSchoolName, tvPeriod,
                tvPeriodLabel, tvBatch, tvBatchLabel, llNavigation, llPayOrder, llScan);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {


        if (isCenter) {
            // The width is recomputed on every bind. For example, a 1080 px screen with a 24 px
            // space resource gives 1080 - 2*24 = 1032 px. Height wraps content in both branches.
            int padding = context.getResources().getDimensionPixelSize(R.dimen.item_order_card_space);
            int screenWidth = Tools.getScreenSize()[0];
            int width = screenWidth - padding * 2;
            // RecyclerView.LayoutParams are set here, so this row's view is expected to be a
            // direct child of a RecyclerView.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            int width = context.getResources().getDimensionPixelSize(R.dimen.item_order_card_width);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        // The row's data must be a LearningCourse. The final reference lets the listeners below
        // act on this bind's course.
        final LearningCourse course = (LearningCourse) data;
        View[] views = holder.getParams();
        TextView tvCourseName = (TextView) views[0];
        TextView tvSchoolName = (TextView) views[1];
        TextView tvPeriod = (TextView) views[2];
        TextView tvPeriodLabel = (TextView) views[3];
        TextView tvBatch = (TextView) views[4];
        TextView tvBatchLabel = (TextView) views[5];
        View llNavigation = views[6];
        View llPayOrder = views[7];
        View llScan = views[8];


        tvCourseName.setText(course.courseName);
        tvSchoolName.setText(course.schoolName);

        // Each courseType fills the main figure and its label differently. A type other than 1, 2
        // or 3 leaves both texts as they were.
        if (course.courseType == 1) { // 分批
            tvPeriod.setText(course.leftHour);
            tvPeriodLabel.setText("剩余课时");
        } else if (course.courseType == 2) { // 按交试车
            tvPeriod.setText("学车进行中");
            tvPeriodLabel.setText("学车完成后请于订单确认");
        } else if (course.courseType == 3) { // 按天
            // leftDay is turned into a string by concatenation before it is set.
            tvPeriod.setText(course.leftDay + "");
            tvPeriodLabel.setText("到期剩余天数");
        }
        // Shows batch progress as current/total; for example, curCycle 2 and totalCycle 5 show
        // 2/5.
        tvBatch.setText(course.curCycle + "/" + course.totalCycle);

        // The pay link is hidden only for orderStatus 2; every other value, unknown ones included,
        // shows it.
        if (course.orderStatus == 2) { // 已支付
            llPayOrder.setVisibility(View.GONE);
        } else {
            llPayOrder.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on each bind, so a recycled row acts on the course it now shows.
        llPayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = OrderDetailFragment.class.getSimpleName();
                action.put("orderId", course.orderId);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "订单详情");
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                context.startActivity(intent);
            }
        });
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyCourseDetailFragment by orderId, using the same GenericActivity and
                // Action scheme as the pay link but with a different fragment and title.
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = MyCourseDetailFragment.class.getSimpleName();
                action.put("orderId", course.orderId);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "我的课程");
                context.startActivity(intent);
            }
        });
        llNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the course's latitude, longitude and school name to Tools.gotoMap.
                Tools.gotoMap(context, course.latitude, course.longitude, course.schoolName);
            }
        });


    }
}
