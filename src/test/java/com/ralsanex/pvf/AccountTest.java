/*
 * Robolectric tests of the account flows, driven through the real screens: login checks, login
 * with a remembered email, registration, code confirmation, password recovery, Facebook sign-in
 * and logout. Most flows begin at launch(), whose login screen keeps the login form in tab 0 and
 * the register form in tab 1. The tests check results on screen, through field errors, alerts
 * found by fragment tag and the next started activity. They also check them on the server, by
 * asking its searchUser endpoint for the stored account directly.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.Settings;
import com.ralsanex.pvf.Models.User;
import com.ralsanex.pvf.Presentation.ConfirmAccount.Implementations.ConfirmAccountActivity;
import com.ralsanex.pvf.Presentation.LogInRegister.Implementations.LogInRegisterActivity;
import com.ralsanex.pvf.Presentation.RecoverPassword.Implementations.RecoverPasswordActivity;
import com.ralsanex.pvf.Utils.ExtensionsKt;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import dmax.dialog.SpotsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log in, register, confirm, recover password, Facebook, log out, push token. */
public class AccountTest extends AppTestBase {

    /**
     * Refreshes the push token before launching, as registerAndLogIn does; the cast fails the test
     * if the launcher opens any other screen.
     */
    private static LogInRegisterActivity loginScreen() {
        refreshToken();
        return (LogInRegisterActivity) launch();
    }

    /**
     * The view is the root of the login screen's fragment at that index: 0 for login, 1 for
     * register.
     */
    private static View tab(LogInRegisterActivity screen, int index) {
        return screen.getListFragment().get(index).getView();
    }

    private static LogInRegisterActivity logOut(DrawerMenu menu) {
        // The close-session entry lives in the menu's window, hence the decor view; the screen it
        // starts must be the login screen.
        click(menu.getWindow().getDecorView(), R.id.clCloseSession);
        return (LogInRegisterActivity) startNext(menu);
    }

    private static void logIn(View tab, String email, String password) {
        type(tab, R.id.etEmail, email);
        type(tab, R.id.etPassword, password);
        click(tab, R.id.btLogin);
    }

    private static CharSequence error(View root, int id) {
        // Null when the field shows no error, which the register test relies on.
        return ((EditText) root.findViewById(id)).getError();
    }

    private static boolean loaderShowing() {
        // Only a SpotsDialog that is still showing counts; dismissed loaders are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof SpotsDialog && d.isShowing()) return true;
        return false;
    }

    /** The text of the alert shown under `tag`; its OK button is clicked when `accept`. */
    private static String alert(Activity screen, String tag, boolean accept) {
        // If no fragment has that tag, dialog is null and the next line throws, so a call also
        // asserts that the alert is up.
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        String text = ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString();
        if (accept) click(dialog.getView(), R.id.bt_accept);
        return text;
    }

    private static Settings settings() {
        return ExtensionsKt.getSettings(RuntimeEnvironment.getApplication());
    }

    /** The account as the server keeps it (its searchUser answer). */
    private static JsonObject serverUser(String email) throws Exception {
        // Calls the server directly, outside the app, on the port it was started on; the account
        // object sits under responseData in the answer.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/user/searchUser").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The email goes into the JSON body as it is, so test emails must hold no quote or
            // backslash.
            out.write(("{\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("responseData");
    }


    @Test
    public void logInChecksItsFields() {
        View v = tab(loginScreen(), 0);
        String required = RuntimeEnvironment.getApplication().getString(R.string.requestField);
        // Each press checks one rule: an empty email first, then an empty password once the email
        // is filled, then an email without an at sign once both are filled.
        click(v, R.id.btLogin);
        assertEquals(required, error(v, R.id.etEmail));
        type(v, R.id.etEmail, "campos@pvf.test");
        click(v, R.id.btLogin);
        assertEquals(required, error(v, R.id.etPassword));
        logIn(v, "campos-pvf.test", "clave123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.emailNotValid), error(v, R.id.etEmail));
        // None of the rejected presses showed the loader, so these checks run before any request.
        assertFalse(loaderShowing());
    }

    @Test
    public void logInOpensMenuSendsTokenAndRemembersEmail() throws Exception {
        // The account is registered, confirmed and logged out through the screens, so login starts
        // from a known account.
        LogInRegisterActivity screen = logOut(registerAndLogIn("login@pvf.test", "clave123"));
        View v = tab(screen, 0);
        logIn(v, "login@pvf.test", "otra");
        // The wrong password's alert text is the server's message; accepting it clears the way for
        // the next attempt.
        assertEquals("La contraseña es incorrecta", alert(screen, "onFailedResponse", true));
        ((CheckBox) v.findViewById(R.id.rdRemember)).setChecked(true);
        logIn(v, "login@pvf.test", "clave123");
        DrawerMenu menu = (DrawerMenu) startNext(screen);
        assertTrue(screen.isFinishing());
        assertTrue(settings().isLogin());
        // The server's stored token_firebase must equal the device's push token, so the login has
        // sent it.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), serverUser("login@pvf.test").get("token_firebase").getAsString());
        View again = tab(logOut(menu), 0);
        // Logging out opens a new login screen, yet its email field is filled in and the checkbox
        // still ticked.
        assertEquals("login@pvf.test", ((EditText) again.findViewById(R.id.etEmail)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rdRemember)).isChecked());
    }

    @Test
    public void registerFlagsEachEmptyFieldThenOpensConfirm() throws Exception {
        LogInRegisterActivity screen = loginScreen();
        View v = tab(screen, 1);
        // fields and values run in parallel: after fields 0 to i-1 are filled, a press must put an
        // error on field i, which is then filled.
        int[] fields = {R.id.tvName, R.id.etLastName, R.id.etEmailR, R.id.etPasswordR, R.id.etPhone};
        String[] values = {"Eva", "Ruiz", "nuevo@pvf.test", "clave123", "3001112233"};
        for (int i = 0; i < fields.length; i++) {
            click(v, R.id.btRegister);
            assertTrue(error(v, fields[i]) != null);
            type(v, fields[i], values[i]);
        }
        click(v, R.id.btRegister);
        assertTrue(startNext(screen) instanceof ConfirmAccountActivity);
        JsonObject user = serverUser("nuevo@pvf.test");
        // The new account is stored with status 0, the phone typed as phoneper, and the device's
        // push token.
        assertEquals(0, user.get("status").getAsInt());
        assertEquals("3001112233", user.get("phoneper").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.get("token_firebase").getAsString());
    }

    @Test
    public void unconfirmedAccountIsConfirmedWithTheIssuedCode() {
        LogInRegisterActivity screen = loginScreen();
        // Finishing the code screen that register opened leaves the login screen live, with a code
        // already issued for the account.
        register(screen, "confirma@pvf.test", "clave123").finish();
        String first = server.codeFor("confirma@pvf.test");
        // Logging in with the still unconfirmed account starts ConfirmAccountActivity instead of
        // the menu.
        logIn(tab(screen, 0), "confirma@pvf.test", "clave123");
        // Built from the intent the login screen started; the controller is kept so the screen can
        // be recreated later.
        ActivityController<ConfirmAccountActivity> screenOfCode = Robolectric.buildActivity(
                ConfirmAccountActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        idle();
        String code = server.codeFor("confirma@pvf.test");
        assertNotEquals("a new code is sent on arrival", first, code);
        screenOfCode.recreate();
        idle();
        assertEquals("no new code when the screen is recreated", code, server.codeFor("confirma@pvf.test"));
        ConfirmAccountActivity confirm = screenOfCode.get();
        View root = confirm.getWindow().getDecorView();
        typeCode(confirm, code);
        ((EditText) confirm.findViewById(R.id.etCodeSix)).setText("");
        clickText(root, "Confirmar");
        assertEquals(confirm.getString(R.string.completeFields), alert(confirm, "warning", true));
        assertFalse(loaderShowing());
        // A wrong code: 111111, or 222222 when 111111 happens to be the issued one.
        typeCode(confirm, code.equals("111111") ? "222222" : "111111");
        clickText(root, "Confirmar");
        // The alert, restored with the recreated screen, still answers its OK.
        screenOfCode.recreate();
        idle();
        confirm = screenOfCode.get();
        root = confirm.getWindow().getDecorView();
        assertEquals("El código no es válido", alert(confirm, "onFailedResponse", true));
        // Accepting the restored alert removes its fragment.
        assertNull(confirm.getFragmentManager().findFragmentByTag("onFailedResponse"));
        // Resending issues a code that differs from the last one, and that new code confirms the
        // account, opening the menu logged in.
        clickText(root, "Reenviar código");
        assertNotEquals(code, server.codeFor("confirma@pvf.test"));
        typeCode(confirm, server.codeFor("confirma@pvf.test"));
        clickText(root, "Confirmar");
        assertTrue(startNext(confirm) instanceof DrawerMenu);
        assertTrue(settings().isLogin());
    }

    @Test
    public void recoveredPasswordLogsIn() {
        LogInRegisterActivity screen = logOut(registerAndLogIn("olvido@pvf.test", "vieja123"));
        // btRecover opens RecoverPasswordActivity.
        click(tab(screen, 0), R.id.btRecover);
        RecoverPasswordActivity recover = (RecoverPasswordActivity) startNext(screen);
        View root = recover.getWindow().getDecorView();
        type(root, R.id.etEmailRecover, "olvido@pvf.test");
        clickText(root, "Enviar");
        alert(recover, "successEmailRecover", true);
        // After the first Enviar and its accepted alert, both the code section and the
        // new-password section are shown.
        assertEquals(View.VISIBLE, recover.findViewById(R.id.constraintCodeRecover).getVisibility());
        assertEquals(View.VISIBLE, recover.findViewById(R.id.constraintPasswordRecover).getVisibility());
        type(root, R.id.etCodeRecover, server.codeFor("olvido@pvf.test"));
        type(root, R.id.etPasswordRecover, "nueva123");
        // The second Enviar sends the issued code with the new password; accepting its alert
        // returns to the login screen.
        clickText(root, "Enviar");
        alert(recover, "successPasswordRecover", true);
        LogInRegisterActivity login = (LogInRegisterActivity) startNext(recover);
        // The new password now logs in.
        logIn(tab(login, 0), "olvido@pvf.test", "nueva123");
        assertTrue(startNext(login) instanceof DrawerMenu);
    }

    @Test
    public void recoverStepsGoOnWhenTheServerSendsNoMessage() {
        refreshToken();
        // The recovery screen is started alone and its success callbacks are called with null, as
        // when an answer carries no message.
        RecoverPasswordActivity recover = start(RecoverPasswordActivity.class);
        recover.successEmailRecovery(null);
        idle();
        assertEquals(View.VISIBLE, recover.findViewById(R.id.constraintCodeRecover).getVisibility());
        recover.successDatesRecover(null);
        idle();
        // The password-success alert still appears, with empty text, and is left open.
        assertEquals("", alert(recover, "successPasswordRecover", false));
    }

    @Test
    public void facebookRegistersThenLogsIn() {
        // The Facebook profile is supplied as system properties; finally clears them, so later
        // tests see none.
        System.setProperty("facebook.id", "fb-777");
        System.setProperty("facebook.email", "face@pvf.test");
        System.setProperty("facebook.first_name", "Fabio");
        System.setProperty("facebook.last_name", "Libro");
        try {
            LogInRegisterActivity screen = loginScreen();
            click(tab(screen, 1), R.id.btFacebook);
            // The phone prompt is found under the register fragment's tag.
            DialogFragment alert = (DialogFragment) screen.getFragmentManager()
                    .findFragmentByTag(screen.getListFragment().get(1).getTag());
            // Accepting with an empty phone puts an error on etCellphone.
            click(alert.getView(), R.id.bt_accept);
            assertTrue(error(alert.getView(), R.id.etCellphone) != null);
            type(alert.getView(), R.id.etCellphone, "3205550000");
            click(alert.getView(), R.id.bt_accept);
            ConfirmAccountActivity confirm = (ConfirmAccountActivity) startNext(screen);
            typeCode(confirm, server.codeFor("face@pvf.test"));
            clickText(confirm.getWindow().getDecorView(), "Confirmar");
            LogInRegisterActivity login = logOut((DrawerMenu) startNext(confirm));
            // For the now-confirmed account, the Facebook button on the login tab goes straight to
            // the menu, with no code step.
            click(tab(login, 0), R.id.btFacebook);
            assertTrue(startNext(login) instanceof DrawerMenu);
        } finally {
            for (String p : new String[]{"id", "email", "first_name", "last_name"}) System.clearProperty("facebook." + p);
        }
    }

    @Test
    public void logOutReachesServerAndClosesMenu() throws Exception {
        DrawerMenu menu = registerAndLogIn("salir@pvf.test", "clave123");
        // While logged in, the server holds a non-empty session token; logout must clear it to an
        // empty string.
        assertFalse(serverUser("salir@pvf.test").get("token").getAsString().isEmpty());
        assertTrue(logOut(menu) instanceof LogInRegisterActivity);
        assertTrue(menu.isFinishing());
        assertEquals("", serverUser("salir@pvf.test").get("token").getAsString());
        // The stored user loses its email but keeps the push token.
        User stored = ExtensionsKt.getUserSystem(menu);
        assertEquals("", stored.getEmail());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored.getToken_firebase());
        assertFalse(settings().isLogin());
    }

    @Test
    public void logOutWithoutNetworkStillClosesMenu() {
        DrawerMenu menu = registerAndLogIn("sinred@pvf.test", "clave123");
        // Without a network, logout still returns to the login screen and clears the local login
        // state.
        offline(() -> assertTrue(logOut(menu) instanceof LogInRegisterActivity));
        assertTrue(menu.isFinishing());
        assertEquals("", ExtensionsKt.getUserSystem(menu).getEmail());
        assertFalse(settings().isLogin());
    }
}
