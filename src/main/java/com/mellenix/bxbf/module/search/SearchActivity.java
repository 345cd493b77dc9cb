/*
 * Search screen with a text field for queries, a history fragment shown first and a
 * SearchAndFilterFragment for results. The first search saves the text to history and replaces the
 * history fragment with the results fragment on the back stack. Later searches reuse the results
 * fragment: they drop its three result-tab children and refresh it with a reset Action. Every
 * back-stack change reloads the history list, and the activity stays registered with EventBus from
 * onCreate to onDestroy so that posted UpdateSearchTextEvent text reaches the field.
 */
package com.mellenix.bxbf.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mellenix.bxbf.BaseActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.DataBaseManager;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.event.UpdateSearchTextEvent;
import com.mellenix.bxbf.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity
{
    private EditText etText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search);
        etText = (EditText) findViewById(R.id.etText);
        // Back first pops the results fragment, which brings the history back. Only when the back
        // stack is empty does it close the screen.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    fm.popBackStackImmediate();
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                etText.setText(null);
            }
        });

        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Both the search and go keyboard actions submit. Empty text is ignored and not
                // stored in history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH||actionId == EditorInfo.IME_ACTION_GO) {
                    String content = etText.getText().toString();
                    if (!TextUtils.isEmpty(content)){
                        DataBaseManager.addSearchHistory(content);
                        FragmentManager fm = getSupportFragmentManager();
                        BaseFragment bf= (BaseFragment) fm.findFragmentByTag("SearchAndFilterFragment");
                        // No results fragment yet, meaning this is the first search since the
                        // history was last shown.
                        if (bf == null)
                        {
                            SearchAndFilterFragment fragment = new SearchAndFilterFragment();
                            Action action = new Action();
                            action.put("SearchContent",content);
                            action.put(SearchAndFilterFragment.FROM,1);
                            fragment.setSerializable(action);

                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.searchContent, fragment, "SearchAndFilterFragment")
                                    .addToBackStack(null);
                            ft.commit();
                        }else
                        {
                            // Results are already showing, so the existing fragment is updated in
                            // place instead of stacking another one.
                            fm =bf.getChildFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            BaseFragment fragmentCourse= (BaseFragment) fm.findFragmentByTag("CourseContent");
                            BaseFragment fragmentOrg= (BaseFragment) fm.findFragmentByTag("OrgContent");
                            BaseFragment fragmentTeacher= (BaseFragment) fm.findFragmentByTag("TeacherContent");
                            // Each result-tab child is removed only if present under its tag, so
                            // none of the previous query's content stays attached.
                            if (fragmentCourse!=null)
                            {
                                ft.remove(fragmentCourse);
                            }
                            if (fragmentOrg!=null)
                            {
                                ft.remove(fragmentOrg);
                            }
                            if (fragmentTeacher!=null)
                            {
                                ft.remove(fragmentTeacher);
                            }
                            ft.commitAllowingStateLoss();
                            Action action = (Action) bf.getSerializable();
                            // The fragment's own Action is cleared before the new text and origin
                            // go in, so no key from the last query carries over. Then refresh is
                            // called on it.
                            action.removeAll();
                            action.put("SearchContent",content);
                            action.put(SearchAndFilterFragment.FROM,1);
                            bf.refresh();
                        }
                    }
                }
                // Returning false leaves the key event to default handling.
                return false;
            }
        });
        //返回栈变化后刷新搜索历史
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged()
            {
                // Runs on every push and pop, so after returning from results the history list
                // includes the search just saved.
                SearchHistoryFragment historyFragment = (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag("SearchHistoryFragment");
                historyFragment.setHistory();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Initial content; the results fragment later replaces it in the same container. A
        // recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.searchContent,searchHistoryFragment,"SearchHistoryFragment").commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSearchTextEvent(UpdateSearchTextEvent event)
    {
        // Sets the posted text and moves the cursor to its end, so "piano" puts the cursor at 5.
        // The null check covers an event arriving before the field is bound.
        if (etText != null){
            etText.setText(event.text);
            etText.setSelection(event.text.length());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
