/*
 * The bottom navigation only acts on home: selecting or reselecting it clears the back stack.
 * HomeFragment becomes the container's root on a fresh start, outside the back stack, so popping
 * every entry returns to it. openMenuEntry pushes screens through CbreFragment.display. A
 * registered BackPressListener takes every back press; otherwise the current CbreFragment may
 * consume it, and only then does the default handling run.
 */
package com.dalteza.fusionapplication.common;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper;
import com.dalteza.fusionapplication.feature.buildinginfo.floorplans.FloorPlansFragment;
import com.dalteza.fusionapplication.feature.chubb.ChubbFragment;
import com.dalteza.fusionapplication.feature.concierge.FragmentConciergeServices;
import com.dalteza.fusionapplication.feature.concierge.list.ConciergeListFragment;
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment;
import com.dalteza.fusionapplication.feature.dallanex.registration.DallanexRegisterFragment;
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment;
import com.dalteza.fusionapplication.feature.gallagher.invitation.GallagherInvitationFragment;
import com.dalteza.fusionapplication.feature.loadingbay.LoadingBayMainFragment;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment;
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationFragment;
import com.dalteza.fusionapplication.feature.servicerequest.FragmentITService;
import com.dalteza.fusionapplication.feature.settings.SettingsFragment;
import com.dalteza.hosty.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The app's one activity: a fragment container with the bottom navigation below it. Home lists
 * the app config's menu entries; each opens its screen on the back stack. Back presses go to the
 * registered {@link BackPressListener} (event 1), else to the current screen.
 */
@AndroidEntryPoint(CbreActivity.class)
public class MainActivity extends Hilt_MainActivity {

    /**
     * Screens set and clear it through setListener. While it is non-null, no back press reaches
     * the fragments or the system.
     */
    private BackPressListener listener;
    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Returning true lets any item show as selected, but only home runs code.
        bottomNavigation.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_home) {
                startFragmentHome();
            }
            return true;
        });
        // Reselecting home, for example tapping it while deep inside a feature, also clears the
        // stack.
        bottomNavigation.setOnItemReselectedListener(item -> startFragmentHome());
        // On recreation the fragment manager restores the container itself, so HomeFragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment())
                    .commit();
        }
    }

    public BackPressListener getListener() {
        return listener;
    }

    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

    public void setBottomNavigationVisibility(int visibility) {
        bottomNavigation.setVisibility(visibility);
    }

    /** Back to home: the whole back stack is popped and the bottom navigation shows home. */
    public void startFragmentHome() {
        // A null name with INCLUSIVE pops every entry, leaving the root HomeFragment. The pop is
        // asynchronous and takes effect when the transaction runs.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Screens may have hidden the bar through setBottomNavigationVisibility; going home always
        // shows it again.
        bottomNavigation.setVisibility(View.VISIBLE);
        bottomNavigation.getMenu().findItem(R.id.nav_home).setChecked(true);
    }

    public void openMenuEntry(MenuModel entry) {
        CbreFragment screen = screenFor(entry);
        // An unknown id gives null, and the tap is ignored.
        if (screen != null) {
            screen.display(this);
        }
    }

    /** The screen of a home menu entry, by the entry's id; null for an unknown id. */
    CbreFragment screenFor(MenuModel entry) {
        // Entry ids are matched exactly and case-sensitively against these strings.
        switch (entry.id) {
            case "concierge":
                return ConciergeListFragment.newInstance(entry.title, entry.itemId, entry.category, entry.url, false);
            case "concierge_services":
                return FragmentConciergeServices.newInstance(entry.url);
            case "it_service_request":
                return FragmentITService.newInstance(entry.title);
            case "event_and_classes":
                return EventMainFragment.newInstance(entry.title, entry.itemId, entry.category);
            case "food_and_beverage":
                return OrderingMainFragment.newInstance(entry.title, entry.itemId, entry.category);
            case "mobile_access":
                // A stored Dallanex user model opens the presence screen; without one, the
                // register screen opens.
                return new SharedPrefWrapper(this).getDallanexUserModel() != null
                        ? DallanexPresenceFragment.Companion.newInstance()
                        : DallanexRegisterFragment.Companion.create();
            case "gallagher":
                return GallagherInvitationFragment.Companion.newInstance(entry.title);
            case "proxy":
                return ProxyAuthenticationFragment.Companion.newInstance(null);
            case "chubb":
                return ChubbFragment.newInstance();
            case "floor_plans":
                return FloorPlansFragment.newInstance();
            case "loading_bay":
                return LoadingBayMainFragment.Companion.create(entry.title);
            case "my_profile":
                return SettingsFragment.newInstance(entry.title);
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            // Any navigation is up to the listener; the activity does nothing more for this press.
            listener.onEvent(1);
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A CbreFragment that returns true has handled the press. By default it pops one
        // back-stack entry whenever there is one.
        if (current instanceof CbreFragment && ((CbreFragment) current).onBackPressed()) {
            return;
        }
        // This is reached, for example, with HomeFragment at the root, which is not a
        // CbreFragment; with an empty back stack the default finishes the activity.
        super.onBackPressed();
    }
}
