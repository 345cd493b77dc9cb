/*
 * Shows a teacher's album as three tabs, each backed by its own frame and a lazily added
 * OrgAlbumContentFragment child. The incoming Action supplies the teacher id and a "type" from "1"
 * to "3" that picks which tab opens first. Selecting a tab shows its frame and hides the other
 * two. The first time only, it also adds the child fragment with FROM "2", the teacher id and that
 * tab's type. Later selections only toggle visibility, so each tab keeps the content it already
 * loaded.
 */
package com.mellenix.bxbf.module.org;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseFragment;

public class TeacherAlbumFragment extends BaseFragment
{
    /**
     * Tab labels. Index i maps to album type i+1, to frame flOne, flTwo or flThree, and to child
     * tag "One", "Two" or "Three".
     */
    private static final String[] TITLES = new String[]{"资质证书", "荣誉证书", "教学成果"};
    /**
     * The three frames share one screen area, and each selection makes exactly one of them
     * visible.
     */
    private FrameLayout flOne;
    private FrameLayout flTwo;
    private FrameLayout flThree;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_teacher_album,null);
        Action action = (Action) getSerializable();
        // Final because the tab listener below reads it when building each child's Action.
        final String teacherId = action.getString("teacherId");
        String type = action.getString("type");
        flOne = (FrameLayout) view.findViewById(R.id.flOne);
        flTwo = (FrameLayout) view.findViewById(R.id.flTwo);
        flThree = (FrameLayout) view.findViewById(R.id.flThree);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Registered before any tab is added, so the selections made while the loop below adds the
        // tabs already reach it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                int pos=tab.getPosition();
                if (pos==0){
                    flOne.setVisibility(View.VISIBLE);
                    flTwo.setVisibility(View.GONE);
                    flThree.setVisibility(View.GONE);
                    // The tag lookup makes creation happen once per tab. Coming back to a tab
                    // finds the existing child, and only the frame visibility changes.
                    if (getChildFragmentManager().findFragmentByTag("One")==null)
                    {
                        OrgAlbumContentFragment fragment = new OrgAlbumContentFragment();
                        Action action = new Action();
                        // The teacher id goes in as "id", alongside FROM "2" and this tab's album
                        // type.
                        action.put("FROM","2");
                        action.put("id",teacherId);
                        action.put("type","1");
                        fragment.setSerializable(action);
                        getChildFragmentManager().beginTransaction().add(R.id.flOne,fragment,"One").commit();
                    }
                }else if (pos==1)
                {
                    flOne.setVisibility(View.GONE);
                    flTwo.setVisibility(View.VISIBLE);
                    flThree.setVisibility(View.GONE);
                    if (getChildFragmentManager().findFragmentByTag("Two")==null)
                    {
                        OrgAlbumContentFragment fragment = new OrgAlbumContentFragment();
                        Action action = new Action();
                        action.put("FROM","2");
                        action.put("id",teacherId);
                        action.put("type","2");
                        fragment.setSerializable(action);
                        getChildFragmentManager().beginTransaction().add(R.id.flTwo,fragment,"Two").commit();
                    }
                }else if (pos==2)
                {
                    flOne.setVisibility(View.GONE);
                    flTwo.setVisibility(View.GONE);
                    flThree.setVisibility(View.VISIBLE);
                    if (getChildFragmentManager().findFragmentByTag("Three")==null)
                    {
                        OrgAlbumContentFragment fragment = new OrgAlbumContentFragment();
                        Action action = new Action();
                        action.put("FROM","2");
                        action.put("id",teacherId);
                        action.put("type","3");
                        fragment.setSerializable(action);
                        getChildFragmentManager().beginTransaction().add(R.id.flThree,fragment,"Three").commit();
                    }
                }
            }

            // Nothing to undo on deselect, because the next onTabSelected hides this frame.
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // Tabs are matched to the incoming type by position. For type "3" the check succeeds at i
        // = 2, so the third tab is selected, flThree is shown and the "Three" child is added.
        for (int i = 0; i < TITLES.length; i++)
        {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(TITLES[i]);
            tabLayout.addTab(tab);
            if (type.equals(String.valueOf(i+1)))
            {
                tab.select();
            }
        }
        return view;
    }

}
