/*
 * Builds and binds a teacher card in a list. onCreateView inflates the card and wraps its nine
 * child views in a GenericViewHolder. onBindView reads them back by index and fills them from a
 * Teacher: avatar, school, an optional distance, the tvAuthentication view, a styled
 * name-and-title line, an optional student count and up to three tags. Binding also installs a
 * click listener that opens the teacher detail screen in GenericActivity for this teacher's id.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.mellenix.bxbf.manager.entity.Tag;
import com.mellenix.bxbf.manager.entity.Teacher;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.org.TeacherDetailFragment;

import java.util.ArrayList;

public class TeacherDataHolder extends DataHolder {

    public TeacherDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_teacher,null);
        SimpleDraweeView ivIcon= (SimpleDraweeView) view.findViewById(R.id.ivIcon);
        TextView tvAuthentication= (TextView) view.findViewById(R.id.tvAuthentication);
        TextView tvName= (TextView) view.findViewById(R.id.tvName);
        TextView tvSchoolName= (TextView) view.findViewById(R.id.tvSchoolName);
        TextView tvTagOne= (TextView) view.findViewById(R.id.tvTagOne);
        TextView tvTagTwo= (TextView) view.findViewById(R.id.tvTagTwo);
        TextView tvTagThree= (TextView) view.findViewById(R.id.tvTagThree);
        TextView tvStudentCount= (TextView) view.findViewById(R.id.tvStudentCount);
        TextView tvDistance= (TextView) view.findViewById(R.id.tvDistance);
        // The order of these views fixes the indices onBindView reads, so adding or moving one
        // means changing both methods.
        return new GenericViewHolder(view,ivIcon,tvAuthentication,tvName,tvSchoolName,tvTagOne,tvTagTwo,tvTagThree,tvStudentCount,tvDistance);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        View[] views=holder.getParams();
        SimpleDraweeView ivIcon= (SimpleDraweeView) views[0];
        TextView tvAuthentication= (TextView) views[1];
        TextView tvName= (TextView) views[2];
        TextView tvSchoolName= (TextView) views[3];
        TextView tvTagOne= (TextView) views[4];
        TextView tvTagTwo= (TextView) views[5];
        TextView tvTagThree= (TextView) views[6];
        TextView tvStudentCount= (TextView) views[7];
        TextView tvDistance= (TextView) views[8];
        final Teacher teacher= (Teacher) data;
        Tools.setImage(ivIcon,teacher.teacherIcon);
        tvSchoolName.setText(teacher.schoolName);
        // The distance view is hidden when the description is null or empty, so a reused card does
        // not show a stale value.
        if(!TextUtils.isEmpty(teacher.campusDistanceDes)){
            tvDistance.setVisibility(View.VISIBLE);
            tvDistance.setText(Tools.formatDistance(teacher.campusDistanceDes));
        }else{
            tvDistance.setVisibility(View.GONE);
        }
        // Only approveStatus 1 shows tvAuthentication; any other value hides it.
        if(teacher.approveStatus==1){
            tvAuthentication.setVisibility(View.VISIBLE);
        }else{
            tvAuthentication.setVisibility(View.GONE);
        }
        SpannableStringBuilder ssbName=new SpannableStringBuilder(teacher.teacherName);
        ssbName.append("  ");
        // nameLen marks where the title starts, after the name and two spaces. A 3-character name
        // gives nameLen 5, so the spans below cover only the title.
        int nameLen=ssbName.length();
        ssbName.append(teacher.teacherTitle);
        // The title is grayed and shrunk only when the student count is shown; with a count of
        // zero or less it keeps the label's own style.
        if(teacher.studyCount>0){
            tvStudentCount.setVisibility(View.VISIBLE);
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#9b9b9b"));
            ssbName.setSpan(colorSpan,nameLen,ssbName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssbName.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.text_size_eleven)), nameLen, ssbName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For studyCount 12 the text is "12名学生", length 5, so the color span from 2 to 5
            // covers the three-character suffix and leaves the number unstyled. The same span
            // object is also set on ssbName, and each builder keeps its own range for it.
            SpannableStringBuilder ssb=new SpannableStringBuilder(String.valueOf(teacher.studyCount));
            ssb.append("名学生");
            ssb.setSpan(colorSpan,ssb.length()-3,ssb.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvStudentCount.setText(ssb);
        }else{
            tvStudentCount.setVisibility(View.GONE);
        }
        tvName.setText(ssbName);
        // All tag views are hidden first so a reused card never keeps tags from an earlier
        // teacher. The loop then shows one view for each of the first three tags, and any further
        // tags are ignored.
        tvTagOne.setVisibility(View.GONE);
        tvTagTwo.setVisibility(View.GONE);
        tvTagThree.setVisibility(View.GONE);
        ArrayList<Tag> tags=teacher.tagList;
        if(tags!=null&&!tags.isEmpty()){
            int size = tags.size();
            for(int i=0;i<size;i++){
                Tag tag=tags.get(i);
                if(i==0){
                    tvTagOne.setVisibility(View.VISIBLE);
                    tvTagOne.setText(tag.tagName);
                }else if(i==1){
                    tvTagTwo.setVisibility(View.VISIBLE);
                    tvTagTwo.setText(tag.tagName);
                }else if(i==2){
                    tvTagThree.setVisibility(View.VISIBLE);
                    tvTagThree.setText(tag.tagName);
                }
            }
        }
        // The listener is replaced on each bind and captures this teacher, so a click on a reused
        // card opens the teacher currently bound to it. The Action names TeacherDetailFragment by
        // its simple class name and carries teacherId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, GenericActivity.class);
                Action action=new Action();
                action.type= TeacherDetailFragment.class.getSimpleName();
                action.put("teacherId",teacher.teacherId);
                intent.putExtra(GenericActivity.EXTRA_ACTION,action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"老师主页");
                context.startActivity(intent);
            }
        });
    }
}
