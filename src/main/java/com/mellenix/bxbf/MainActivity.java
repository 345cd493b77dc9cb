/*
 * Hosts the main screen. A radio group picks one of four fragments in a shared container, and a
 * title bar with the city and a search box is visible only on the first tab. TAGS and TAB_IDS are
 * parallel arrays, so index i ties together a radio button, a fragment tag and a case in newTab.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy. While registered,
 * ShowMainTabEvent switches tabs by checking a button, which runs the same listener as a tap.
 * GotoLoginEvent clears the account and replaces the task with the login screen.
 */
package com.mellenix.bxbf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.event.ShowMainTabEvent;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.module.category.CategoryFragment;
import com.mellenix.bxbf.module.login.LoginActivity;
import com.mellenix.bxbf.module.main.MainFragment;
import com.mellenix.bxbf.module.mine.MineFragment;
import com.mellenix.bxbf.module.org.OrganizationFragment;
import com.mellenix.bxbf.module.search.SearchActivity;
import com.mellenix.bxbf.util.BKPrefUtil;
import com.mellenix.bxbf.widgets.CityPopupWindow;
import com.quavilio.util.GotoLoginEvent;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: four tabs (0 home, 1 category, 2 organisations, 3 mine) shown and hidden in one
 * container, and over the home list a title bar with the city and a search box.
 */
public class MainActivity extends BaseActivity {

    /**
     * Fragment tags by tab index. showTab and showCity find existing fragments by these tags, so
     * the order must match TAB_IDS and the cases in newTab.
     */
    private static final String[] TAGS = {"MainFragment", "CategoryFragment", "OrganizationFragment", "MineFragment"};
    /**
     * Radio button ids in the same order as TAGS. An event's tab number indexes this array
     * directly, so it must be 0 to 3.
     */
    private static final int[] TAB_IDS = {R.id.rbMainHome, R.id.rbMainCategory, R.id.rbMainOrg, R.id.rbMainMine};

    private View llMainTitleBar;
    private TextView tvMainCity;
    private RadioGroup rgMainTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        llMainTitleBar = findViewById(R.id.llMainTitleBar);
        tvMainCity = (TextView) findViewById(R.id.tvMainCity);
        // The label starts from the stored home city. LocationUtil fills that preference only when
        // it is empty, so on a first launch the label may start blank.
        tvMainCity.setText(PrefUtil.getString(PrefKey.MAIN_CITY));
        tvMainCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCity();
            }
        });
        findViewById(R.id.tvMainSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        rgMainTab = (RadioGroup) findViewById(R.id.rgMainTab);
        rgMainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its index. An id not in TAB_IDS, such as -1 after
                // the group is cleared, matches nothing and switches no tab.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // On a fresh start, checking the home button fires the listener and so adds the first
        // fragment. After recreation, the fragment manager restores the fragments that were added
        // before.
        if (savedInstanceState == null) {
            rgMainTab.check(TAB_IDS[0]);
        }
    }

    /**
     * Adds the tab's fragment the first time, shows it and hides the others; the title bar belongs
     * to the home tab.
     */
    private void showTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // One transaction covers all tabs. For example, switching from tab 0 to tab 2 the first
        // time adds OrganizationFragment and hides MainFragment, while tabs 1 and 3, never
        // created, are left alone.
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    ft.add(R.id.flMainContent, newTab(i), TAGS[i]);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // Commits at once, so a following tag lookup in showCity or the next showTab sees the
        // change. Allowing state loss lets an event that arrives after onSaveInstanceState still
        // switch tabs.
        ft.commitNowAllowingStateLoss();
        llMainTitleBar.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the fragment for an index. Any index other than 1, 2 or 3 falls through to the home
     * fragment.
     */
    private Fragment newTab(int tab) {
        switch (tab) {
            case 1:
                return new CategoryFragment();
            case 2:
                return new OrganizationFragment();
            case 3:
                return new MineFragment();
            default:
                return new MainFragment();
        }
    }

    /**
     * The city list; a picked city becomes the home city and the home tab reloads for it.
     */
    private void showCity() {
        // Passes the current city and a "from" value of "1" to the popup in an Action. The popup
        // is anchored below the whole title bar, not below the label.
        Action action = new Action();
        action.put("city", PrefUtil.getString(PrefKey.MAIN_CITY));
        action.put("from", "1");
        CityPopupWindow window = new CityPopupWindow(this, action, tvMainCity);
        window.setOnItemCityClickListener(new CityPopupWindow.OnItemCityClickListener() {
            @Override
            public void onItemCityClickListener(String city) {
                // Stores the city before the refresh, so anything the refresh reads from
                // preferences already holds the new value. The refresh runs only if the home
                // fragment exists, that is, if the home tab was shown at least once.
                PrefUtil.setString(PrefKey.MAIN_CITY, city);
                BaseFragment home = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAGS[0]);
                if (home != null) {
                    home.refresh();
                }
            }
        });
        window.showAsDropDown(llMainTitleBar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMainTabEvent(ShowMainTabEvent event) {
        // Checking the button runs the group listener, so this goes through showTab exactly like a
        // tap. event.tab must be 0 to 3.
        rgMainTab.check(TAB_IDS[event.tab]);
    }

    /**
     * Logout or a lost login: the token goes and the login screen starts a new task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoLoginEvent(GotoLoginEvent event) {
        BKPrefUtil.clearAccount();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back from the
        // login screen cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, EventBus would keep a reference to
        // the destroyed activity and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
