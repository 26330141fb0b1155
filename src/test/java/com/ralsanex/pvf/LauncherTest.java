/*
 * Starts the launcher in two states: with no session it must open LogInRegisterActivity with login
 * and create-account tabs, and after registering and logging in it must reach DrawerMenu showing
 * HomeFragment.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Presentation.Home.Implementations.HomeFragment;
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity;

import org.junit.Test;

/** The launcher leads to the login screen on first run, to the main menu once logged in. */
public class LauncherTest extends AppTestBase {

    @Test
    public void firstRunShowsLoginWithBothTabs() {
        refreshToken();
        Activity screen = launch();
        assertTrue(screen instanceof LogInRegisterActivity);
        TabLayout tabs = screen.findViewById(R.id.tbLogInRegister);
        assertEquals(2, tabs.getTabCount());
        assertEquals(screen.getString(R.string.login), tabs.getTabAt(0).getText().toString());
        assertEquals(screen.getString(R.string.createAccount), tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void loggedInUserReachesMainMenu() {
        // The menu from the login is finished, so the check runs on the screen that launch opens.
        registerAndLogIn("launcher@pvf.test", "clave123").finish();
        DrawerMenu menu = (DrawerMenu) launch();
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof HomeFragment);
    }
}
