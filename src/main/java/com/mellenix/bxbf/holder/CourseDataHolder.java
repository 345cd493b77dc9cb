/*
 * Renders one course as a list row and opens the course page when the row is tapped. onCreateView
 * inflates the row and stores ten child views in a GenericViewHolder in a fixed order, and
 * onBindView reads them back by array index. onBindView fills them from the Course and resets
 * every optional view, since a holder may be reused for another course. Tapping the row starts
 * GenericActivity with an Action whose type is the simple name of CourseDetailFragment and which
 * carries the courseId.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Course;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.org.CourseDetailFragment;

import java.util.ArrayList;

public class CourseDataHolder extends DataHolder {

    public CourseDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_course, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) item.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        TextView tvSchoolName = (TextView) item.findViewById(R.id.tvSchoolName);
        TextView tvStudentCount = (TextView) item.findViewById(R.id.tvStudentCount);
        TextView tvTagOne = (TextView) item.findViewById(R.id.tvTagOne);
        TextView tvTagTwo = (TextView) item.findViewById(R.id.tvTagTwo);
        TextView tvTagThree = (TextView) item.findViewById(R.id.tvTagThree);
        TextView tvPrice = (TextView) item.findViewById(R.id.tvPrice);
        TextView tvHot = (TextView) item.findViewById(R.id.tvHot);
        TextView tvDistance = (TextView) item.findViewById(R.id.tvDistance);
        // The argument order sets the indices 0–9 that onBindView casts from, so adding or moving
        // a view means changing both methods together.
        return new GenericViewHolder(item, ivIcon, tvName, tvSchoolName, tvStudentCount, tvTagOne, tvTagTwo, tvTagThree, tvPrice, tvHot, tvDistance);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        View[] views = holder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];
        TextView tvSchoolName = (TextView) views[2];
        TextView tvStudentCount = (TextView) views[3];
        TextView tvTagOne = (TextView) views[4];
        TextView tvTagTwo = (TextView) views[5];
        TextView tvTagThree = (TextView) views[6];
        TextView tvPrice = (TextView) views[7];
        TextView tvHot = (TextView) views[8];
        TextView tvDistance = (TextView) views[9];
        final Course course = (Course) data;
        Tools.setImage(ivIcon, course.courseLogo);
        tvName.setText(course.courseName);
        tvSchoolName.setText(course.schoolName);
        // Distance is hidden first on every bind so that a reused row never keeps a distance from
        // an earlier course.
        tvDistance.setVisibility(View.GONE);
        // Inside MainActivity a hot course (isHot == 1) shows the hot badge instead of the
        // distance; everywhere else the badge is hidden, and the distance appears only when
        // campusDistanceDes is non-empty.
        if (context instanceof MainActivity && course.isHot == 1) {
            tvHot.setVisibility(View.VISIBLE);
        } else {
            tvHot.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(course.campusDistanceDes)) {
                tvDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(Tools.formatDistance(course.campusDistanceDes));
            }
        }
        if (course.studyCount > 0) {
            tvStudentCount.setVisibility(View.VISIBLE);
            // Example: studyCount 25 gives "25人学过", with only the suffix coloured grey.
            SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(course.studyCount));
            ssb.append("人学过");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#9b9b9b"));
            // The offset 3 is the length of the appended suffix "人学过", so the span covers only the
            // suffix and the number keeps the view's own colour; changing the suffix means
            // changing this offset.
            ssb.setSpan(colorSpan, ssb.length() - 3, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvStudentCount.setText(ssb);
        } else {
            tvStudentCount.setVisibility(View.GONE);
        }
        // All three tag views are hidden before the loop because a reused row may still show tags
        // from a previous course.
        tvTagOne.setVisibility(View.GONE);
        tvTagTwo.setVisibility(View.GONE);
        tvTagThree.setVisibility(View.GONE);
        ArrayList<Course.Tag> tags = course.tagList;
        if (tags != null && !tags.isEmpty()) {
            int size = tags.size();
            // Only the first three tags are shown. With five tags, indices 3 and 4 match no branch
            // and are dropped; with one tag, the second and third views stay hidden.
            for (int i = 0; i < size; i++) {
                Course.Tag tag = tags.get(i);
                if (i == 0) {
                    tvTagOne.setVisibility(View.VISIBLE);
                    tvTagOne.setText(tag.tagName);
                } else if (i == 1) {
                    tvTagTwo.setVisibility(View.VISIBLE);
                    tvTagTwo.setText(tag.tagName);
                } else if (i == 2) {
                    tvTagThree.setVisibility(View.VISIBLE);
                    tvTagThree.setText(tag.tagName);
                }
            }
        }
        // The price is the rmb string resource joined directly to firstPayment, with no further
        // formatting.
        tvPrice.setText(context.getResources().getString(R.string.rmb) + course.firstPayment);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course is captured from this bind, so a reused row's listener is replaced
                // and always opens the course it currently shows.
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = CourseDetailFragment.class.getSimpleName();
                action.put("courseId", course.courseId);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "课程主页");
                context.startActivity(intent);
            }
        });
    }
}
