/*
 * Binds an organization list row: logo, name, address, an optional distance, a learner count and
 * up to three tags. Tapping the row opens the organization page. Each optional view is reset on
 * every bind, because the holder's views are reused across rows with different data.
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
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Org;
import com.mellenix.bxbf.manager.entity.Tag;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.org.OrgDetailFragment;

import java.util.ArrayList;

public class OrgDataHolder extends DataHolder {

    public OrgDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_org, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
        TextView tvSchoolName = (TextView) itemView.findViewById(R.id.tvSchoolName);
        TextView tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
        TextView tvStudentCount = (TextView) itemView.findViewById(R.id.tvStudentCount);
        TextView tvTagOne = (TextView) itemView.findViewById(R.id.tvTagOne);
        TextView tvTagTwo = (TextView) itemView.findViewById(R.id.tvTagTwo);
        TextView tvTagThree = (TextView) itemView.findViewById(R.id.tvTagThree);
        TextView tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);

        // onBindView relies on this index order, with the icon at 0 through the distance at 7.
        return new GenericViewHolder(itemView, ivIcon, tvSchoolName, tvAddress, tvStudentCount, tvTagOne, tvTagTwo, tvTagThree, tvDistance);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        View[] views = holder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) views[0];
        TextView tvSchoolName = (TextView) views[1];
        TextView tvAddress = (TextView) views[2];
        TextView tvStudentCount = (TextView) views[3];
        TextView tvTagOne = (TextView) views[4];
        TextView tvTagTwo = (TextView) views[5];
        TextView tvTagThree = (TextView) views[6];
        TextView tvDistance = (TextView) views[7];

        final Org org = (Org) data;

        Tools.setImage(ivIcon, org.schoolLogo);

        tvSchoolName.setText(org.schoolName);
        tvAddress.setText(org.schoolAddress);

        // A null or empty distance clears the text instead of leaving a reused row's value.
        // Otherwise a " | " separator is put in front of the text returned by
        // Tools.formatDistance.
        if (!TextUtils.isEmpty(org.campusDistanceDes)) {
            tvDistance.setText(" | " + Tools.formatDistance(org.campusDistanceDes));
        } else {
            tvDistance.setText("");
        }

        // A count of zero or less hides the view.
        if (org.studyCount > 0) {
            tvStudentCount.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(org.studyCount));
            ssb.append("人学过");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#9b9b9b"));
            // The span covers the last three characters, which are exactly the appended 人学过, so
            // only the number keeps the default color. For example, a count of 25 gives 25人学过,
            // which has length 5, so the span runs from 2 to 5. Changing the suffix length means
            // changing the 3.
            ssb.setSpan(colorSpan, ssb.length() - 3, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvStudentCount.setText(ssb);
        } else {
            tvStudentCount.setVisibility(View.GONE);
        }

        // All three tag views are hidden first, so a row with fewer tags does not show tags left
        // from a previous bind.
        tvTagOne.setVisibility(View.GONE);
        tvTagTwo.setVisibility(View.GONE);
        tvTagThree.setVisibility(View.GONE);

        ArrayList<Tag> tags = org.tagList;

        // A null or empty list leaves all three tags hidden. With more than three tags the loop
        // still runs over all of them, but only indexes 0 to 2 are shown.
        if (tags != null && !tags.isEmpty()) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                Tag tag = tags.get(i);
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

        // The captured org supplies schoolId, and the page opens with the title 机构主页.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = OrgDetailFragment.class.getSimpleName();
                action.put("schoolId", org.schoolId);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "机构主页");
                context.startActivity(intent);
            }
        });
    }
}
