package com.ralsanex.pvf;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Presentation.Base.Implementations.LauncherActivity;
import com.ralsanex.pvf.Presentation.ConfirmAccount.Implementations.ConfirmAccountActivity;
import com.ralsanex.pvf.Presentation.Firebase.InstanceIdService;
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity;
import com.ralsanex.pvf.stubserver.StubServer;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The app under Robolectric against the stand-in server, started once on a free port. Proxy's
 * requests run inline, so idle() after a user action delivers the server's answer and whatever it
 * chains.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("pvf.api_base_url", "http://127.0.0.1:" + server.port());
        }
    }

    @Before
    public void runRequestsInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs what the main thread has due. A loader's endless animation keeps a frame due at all
     * times, so at most a few hundred tasks run.
     */
    protected static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** The controller of each activity the tests started, to move it through its lifecycle. */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    protected static <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that `from` started last, as the system would. */
    protected static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        if (from.isFinishing()) {
            // The system takes a finished activity's windows away with it, a loader among them.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context context = dialog.getContext();
                while (context instanceof ContextWrapper && context != from) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context == from) dialog.dismiss();
            }
        }
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start: the launcher and its 700 ms, then the screen it opens. */
    protected static Activity launch() {
        Activity launcher = start(LauncherActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        idle();
        return startNext(launcher);
    }

    /** Runs `action` with the phone offline, then brings the network back. */
    protected static void offline(Runnable action) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            action.run();
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
    }

    /** The push host's token refresh, as on a new install. */
    protected static void refreshToken() {
        Robolectric.setupService(InstanceIdService.class).onTokenRefresh();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types `keys` into the field one key at a time, as a keyboard does. */
    protected static void typeKeys(View root, int id, String keys) {
        EditText field = root.findViewById(id);
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    /** The user switches to another app and back: the activity pauses, stops, restarts, resumes. */
    protected static void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view whose text is `text`, as a user reads the screen. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static Fragment currentFragment(AppCompatActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The view of the screen in the main menu's content_frame. */
    protected static View content(DrawerMenu menu) {
        return currentFragment(menu, R.id.content_frame).getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** The profile form's required fields filled in. */
    protected static void fillProfile(View profile) {
        type(profile, R.id.etDocument, "102030405");
        type(profile, R.id.etDocumentExpedition, "2010-06-01");
        type(profile, R.id.etBornDate, "1990-05-01");
        type(profile, R.id.etMoney, "2500000");
    }

    /** The register tab filled in and sent; returns the code screen it opens. */
    protected static ConfirmAccountActivity register(LogInRegisterActivity login, String email, String password) {
        View register = login.getSupportFragmentManager().getFragments().get(1).getView();
        type(register, R.id.tvName, "Ana");
        type(register, R.id.etLastName, "Gómez");
        type(register, R.id.etEmailR, email);
        type(register, R.id.etPasswordR, password);
        type(register, R.id.etPhone, "3001234567");
        click(register, R.id.btRegister);
        return (ConfirmAccountActivity) startNext(login);
    }

    /** A new account registered and confirmed through the screens; returns the main menu. */
    protected static DrawerMenu registerAndLogIn(String email, String password) {
        refreshToken();
        ConfirmAccountActivity confirm = register((LogInRegisterActivity) launch(), email, password);
        typeCode(confirm, server.codeFor(email));
        clickText(confirm.getWindow().getDecorView(), "Confirmar");
        return (DrawerMenu) startNext(confirm);
    }

    protected static void typeCode(Activity confirm, String code) {
        int[] ids = {R.id.etCodeOne, R.id.etCodeTwo, R.id.etCodeThree, R.id.etCodeFour, R.id.etCodeFive, R.id.etCodeSix};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) confirm.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }
}
