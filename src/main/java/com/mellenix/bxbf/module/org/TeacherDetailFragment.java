/*
 * Hosts the teacher detail page as an embedded web fragment, plus a button that opens an online
 * customer-service page. The URL is built from API.TEACHER_DETAIL_H5, the teacher id, the
 * isLookAllCourse flag and any location saved in preferences. It is then handed to a
 * GenericWebFragment child through the same Action this fragment received.
 */
package com.mellenix.bxbf.module.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavilio.util.API;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.GenericWebFragment;

public class TeacherDetailFragment extends BaseFragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_teacher_detail,null);
        Action action = (Action) getSerializable();
        String teacherId = action.getString("teacherId");
        // Defaults to 0 when the caller did not set it.
        int isLookAllCourse = action.getInt("isLookAllCourse",0);
        GenericWebFragment fragment = new GenericWebFragment();
        // Trace: id "12", flag 1, longitude "120.5" and no latitude give TEACHER_DETAIL_H5 +
        // "12&isLookAllCourse=1&longitude=120.5". The id is appended directly, so the base must
        // end exactly where the id value belongs.
        StringBuilder sbUrl = new StringBuilder(API.TEACHER_DETAIL_H5);
        sbUrl.append(teacherId);
        sbUrl.append("&");
        sbUrl.append("isLookAllCourse=");
        sbUrl.append(isLookAllCourse);
        //如果经度不为空，就拼接
        if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LONGITUDE))) {
            sbUrl.append("&longitude=");
            sbUrl.append(PrefUtil.getString(PrefKey.LONGITUDE));
        }
        //如果纬度不为空，就拼接
        if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LATITUDE))) {
            sbUrl.append("&latitude=");
            sbUrl.append(PrefUtil.getString(PrefKey.LATITUDE));
        }
        // The received Action is reused, so the child also sees teacherId and the flag next to
        // "url".
        action.put(GenericWebFragment.URL, sbUrl.toString());
        fragment.setSerializable(action);
        // A child restored with this fragment's view is kept, so the page is not added twice.
        if (getChildFragmentManager().findFragmentById(R.id.content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
        }
        view.findViewById(R.id.ivService).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // GenericActivity is told which fragment to host through the Action's type, here
                // the generic web fragment, and gets the title as a separate extra.
                Intent intent=new Intent(getActivity(),GenericActivity.class);
                Action action=new Action();
                action.type= GenericWebFragment.class.getSimpleName();
                action.put(GenericWebFragment.URL, "https://tb.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&device=android");
                intent.putExtra(GenericActivity.EXTRA_ACTION,action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"在线客服");
                startActivity(intent);
            }
        });
        return view;
    }
}
