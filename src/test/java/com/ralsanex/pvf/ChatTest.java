/*
 * Robolectric tests of the chat flows. They go from My projects to a project's contact screen and
 * its admin or builder chat, and follow sent messages through progress, sent and failed. They also
 * cover pushes from MessagingService, which either update an open chat or post a notification, and
 * the call button's permission request. Each test registers a new account and stores a purchase or
 * credit through RestCredit so My projects has a row. rows() turns the message list into one
 * text|state string that assertions compare whole. push() returns the single posted notification,
 * which fromNotification opens through DrawerMenu as a tap would.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.BaseModel;
import com.ralsanex.pvf.Models.Purchase;
import com.ralsanex.pvf.Models.Response;
import com.ralsanex.pvf.Presentation.Chat.Implementations.ChatActivity;
import com.ralsanex.pvf.Presentation.Firebase.MessagingService;
import com.ralsanex.pvf.Repositories.Connection.IProxyListener;
import com.ralsanex.pvf.Repositories.Production.RestCredit;
import com.ralsanex.pvf.Utils.Constants;
import com.ralsanex.pvf.Utils.ExtensionsKt;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** My projects, contact, chat, chat pushes. */
public class ChatTest extends AppTestBase {

    @Test
    public void myProjectsLeadToTheAdminChatWhereMessagesAndRepliesArrive() {
        DrawerMenu menu = registerAndLogIn("chat1@pvf.test", "clave123");
        // A credit on project 1, model 101, unit 101, so My projects holds that one project.
        buy(menu, 1, "101", "101", false);
        ChatActivity chat = openChat(menu, R.id.clChatAdviser, "Torres del Parque|Modelo Roble|$ 320.000.000|3|2|78 m2|En revisión").get();
        assertEquals("Chat PVF", text(chat.getWindow().getDecorView(), R.id.tvNameConstruction));
        // A builder's push refreshes this admin chat while it has no stored messages yet.
        push(true, "{\"title\":\"Urbanizadora\",\"body\":\"Hola\",\"idrol\":2,\"builder_iduser\":101}");
        // The push has added nothing to the empty chat.
        assertEquals("", rows(chat));

        send(chat, "Hola, quiero información");
        // Before idle the reply is not yet delivered, so the row shows progress; idle turns it to
        // sent.
        assertEquals("Hola, quiero información|progress", rows(chat));
        idle();
        assertEquals("Hola, quiero información|sent", rows(chat));

        push(false, "{\"title\":\"PVF\",\"body\":\"Con gusto te ayudamos\",\"idrol\":1}");
        // With this chat open, the admin push is added as a reply, and no notification is posted.
        assertEquals("Hola, quiero información|sent;Con gusto te ayudamos|reply", rows(chat));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void builderChatIsKeptApartAndItsCallAsksForThePermission() {
        DrawerMenu menu = registerAndLogIn("chat2@pvf.test", "clave123");
        buy(menu, 2, "201", "101", true);
        ActivityController<ChatActivity> admin = openChat(menu, R.id.clChatAdviser, "Reserva de los Andes|Casa Guayacán|$ 580.000.000|4|3|140 m2|En revisión");
        send(admin.get(), "Para el administrador");
        idle();
        // The admin chat is destroyed, so the builder chat opened next is the only chat screen.
        admin.pause().stop().destroy();

        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clContactConstruction);
        ChatActivity chat = next(menu).get();
        assertEquals("Urbanizadora del Pacífico", text(chat.getWindow().getDecorView(), R.id.tvNameConstruction));
        // The message sent to the admin does not appear in the builder chat.
        assertEquals("", rows(chat));
        push(false, "{\"title\":\"Urbanizadora\",\"body\":\"Hola, te llamamos\",\"idrol\":2,\"builder_iduser\":102}");
        // A push with builder_iduser 102 shows in this builder's chat as a reply.
        assertEquals("Hola, te llamamos|reply", rows(chat));

        chat.findViewById(R.id.ivCall).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        chat.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the last request is still the same object, so no new request was made.
        assertSame("a denial is not asked again", asked, shadowOf(chat).getLastRequestedPermission());
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chat.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(chat).getNextStartedActivity();
        // Once granted, the screen starts ACTION_CALL for the builder's number.
        assertEquals(Intent.ACTION_CALL + " tel:+576025550102", call.getAction() + " " + call.getData());
    }

    @Test
    public void chatNotificationsOpenTheirChatThroughTheMainMenu() {
        DrawerMenu menu = registerAndLogIn("chat3@pvf.test", "clave123");
        buy(menu, 1, "102", "103", false);
        // One project: the administrator chat is the first (and only) project's.
        ChatActivity admin = fromNotification(push(true, "{\"title\":\"PVF\",\"body\":\"Tu crédito avanza\",\"idrol\":1}"));
        assertEquals("1 0", admin.getIntent().getIntExtra("chat", -1) + " " + admin.getIntent().getIntExtra("position", -1));
        assertEquals("Tu crédito avanza|reply", rows(admin));

        // A cash purchase on project 4 adds a second builder, whose push must open that builder's
        // chat.
        buy(menu, 4, "401", "201", true);
        ChatActivity builder = fromNotification(push(true, "{\"title\":\"Istmo\",\"body\":\"Agenda tu visita\",\"idrol\":2,\"builder_iduser\":103}"));
        assertEquals("Inversiones Istmo S.A.", text(builder.getWindow().getDecorView(), R.id.tvNameConstruction));
        assertEquals("Agenda tu visita|reply", rows(builder));
    }

    @Test
    public void failedMessageIsResentOnTapAndOnReturn() throws InterruptedException {
        DrawerMenu menu = registerAndLogIn("chat4@pvf.test", "clave123");
        buy(menu, 3, "301", "101", false);
        ActivityController<ChatActivity> controller = openChat(menu, R.id.clChatAdviser, "Mirador del Valle|Estudio Ceiba|$ 180.000.000|1|1|42 m2|En revisión");
        ChatActivity chat = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        send(chat, "Primero");
        idle();
        // With no active network the send fails, and the row shows its warning.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(chat, "Segundo");
        idle();
        assertEquals("Primero|sent;Segundo|failed", rows(chat));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        send(chat, "Tercero");
        idle();
        // Row 1 is Segundo; tapping its warning resends it, and it moves to the end of the list.
        row(chat, 1).findViewById(R.id.ivWarning).performClick();
        // Rebound before the answer: Tercero's row keeps no warning from Segundo's.
        assertEquals("Primero|sent;Tercero|sent;Segundo|progress", rows(chat));
        idle();
        assertEquals("Primero|sent;Tercero|sent;Segundo|sent", rows(chat));

        // Both messages sent while offline fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(chat, "Cuarto");
        Thread.sleep(2); // a message id is its send's millisecond
        send(chat, "Quinto");
        idle();
        assertEquals("Primero|sent;Tercero|sent;Segundo|sent;Cuarto|failed;Quinto|failed", rows(chat));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Pausing and resuming with the network back resends each failed message, in the order
        // they were sent.
        controller.pause().resume();
        idle();
        assertEquals("Primero|sent;Tercero|sent;Segundo|sent;Cuarto|sent;Quinto|sent", rows(chat));
    }

    /** A purchase (cash) or credit stored on the server through the app's own REST call. */
    private static void buy(Activity activity, int idproj, String model, String numero, boolean cash) {
        Purchase purchase = new Purchase();
        purchase.setIdproj(idproj);
        purchase.setIduser(ExtensionsKt.getUserSystem(activity).getIduser());
        purchase.setId_model(model);
        purchase.setNumero(numero);
        // Any failure ends the test with the server's message; successes are ignored.
        IProxyListener listener = new IProxyListener() {
            @Override public void onProxyResponse(BaseModel response, Constants.RepositoriesTags tag) { }
            @Override public void onProxyArray(ArrayList<BaseModel> response, Constants.RepositoriesTags tag) { }
            @Override public void onFailedResponse(Response response, Constants.RepositoriesTags tag) {
                throw new AssertionError(response.getResponseMessage());
            }
        };
        // cash picks buyPurchaseCash, otherwise buyPurchase.
        if (cash) new RestCredit().buyPurchaseCash(activity, listener, purchase, Constants.RepositoriesTags.BUY_PURCHASE_CASH);
        else new RestCredit().buyPurchase(activity, listener, purchase, Constants.RepositoriesTags.BUY_PURCHASE);
        // Requests run inline, so idle delivers the answer before the caller goes on.
        idle();
    }

    /** Home > Projects > My projects > the only project (row and contact show `details`) > a chat. */
    private static ActivityController<ChatActivity> openChat(DrawerMenu menu, int chatButton, String details) {
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clProjects);
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.btMyProjects);
        RecyclerView list = currentFragment(menu, R.id.content_frame).getView().findViewById(R.id.rvMyProjects);
        // A fixed measure and layout make the RecyclerView bind its holders; without them
        // findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(details, texts(row, R.id.tvNameHouseProjects, R.id.tvNameModelProjects, R.id.tvCostHouseProjects,
                R.id.tvCountRoom, R.id.tvCountWc, R.id.tvCountSquareMeter, R.id.tvApprovedProjects));
        row.performClick();
        idle();
        View contact = currentFragment(menu, R.id.content_frame).getView();
        // The contact screen shows the same details without the model name; for example, "|Modelo
        // Roble" is dropped from the row's string.
        assertEquals(details.replace("|" + text(row, R.id.tvNameModelProjects), ""), texts(contact, R.id.tvNameHouseContact,
                R.id.tvCostHouseContact, R.id.tvCountRoomContact, R.id.tvCountWcContact, R.id.tvCountSquareMeterContact, R.id.tvApproved));
        click(contact, chatButton);
        return next(menu);
    }

    private static ActivityController<ChatActivity> next(Activity from) {
        // Builds the chat from the intent the screen started last; the starting screen is left as
        // it is.
        ActivityController<ChatActivity> controller =
                Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    /** The push host delivers a chat push; returns its notification when `posted` is expected. */
    private static Notification push(boolean posted, String chat) {
        // The push carries its JSON under the key "chat".
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("chat", chat)));
        idle();
        ArrayList<Notification> all = new ArrayList<>(shadowOf(notifications()).getAllNotifications());
        if (!posted) return null;
        // Exactly one notification must be posted; cancelAll then clears it so the next push
        // starts from none.
        assertEquals(1, all.size());
        notifications().cancelAll();
        return all.get(0);
    }

    /** Tapping the notification: the main menu opens on its action and starts the chat. */
    private static ChatActivity fromNotification(Notification notification) {
        // The saved intent is the one a tap would deliver.
        Intent action = shadowOf(notification.contentIntent).getSavedIntent();
        DrawerMenu menu = Robolectric.buildActivity(DrawerMenu.class, action).setup().get();
        idle();
        return next(menu).get();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void send(ChatActivity chat, String message) {
        ((TextView) chat.findViewById(R.id.etMessage)).setText(message);
        chat.findViewById(R.id.btSendMessage).performClick();
    }

    private static View row(ChatActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.rvMessages);
        list.measure(0, 0);
        // The tall layout lets every row of these tests bind at once.
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each message as text|state: progress, failed, sent (own) or reply (from the other side). */
    private static String rows(ChatActivity chat) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((RecyclerView) chat.findViewById(R.id.rvMessages)).getAdapter().getItemCount(); i++) {
            View row = row(chat, i);
            View progress = row.findViewById(R.id.progressBar), warning = row.findViewById(R.id.ivWarning);
            // Rows with no progressBar are replies; other rows read progress when the bar is
            // visible, failed when the warning is, and sent otherwise.
            String state = progress == null ? "reply" : progress.getVisibility() == View.VISIBLE ? "progress"
                    : warning.getVisibility() == View.VISIBLE ? "failed" : "sent";
            out.append(i > 0 ? ";" : "").append(text(row, R.id.tvDescription)).append('|').append(state);
        }
        return out.toString();
    }


    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        // Joins the texts with "|", as in "Chat PVF|Modelo Roble".
        for (int id : ids) out.append(out.length() > 0 ? "|" : "").append(text(root, id));
        return out.toString();
    }
}
