/*
 * Robolectric tests that drive the news and support screens through the DrawerMenu activity, each
 * with a user registered under its own email, tapping views and reading the stored lists back
 * through ExtensionsKt. Push messages are simulated by calling MessagingService.onMessageReceived
 * with a one-key data map and then idling, so the UI work the service posts has run before the
 * assertions. Lists are only read after rows() forces a measure and layout, because a RecyclerView
 * that was never laid out holds no view holders. The ticket tests share sendTicket, which leaves
 * each of them inside the conversation of the ticket it just created.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.BaseModel;
import com.ralsanex.pvf.Models.Channel;
import com.ralsanex.pvf.Models.Messages;
import com.ralsanex.pvf.Models.News;
import com.ralsanex.pvf.Presentation.Firebase.MessagingService;
import com.ralsanex.pvf.Presentation.News.Implementations.NewsFragment;
import com.ralsanex.pvf.Presentation.News.Implementations.SeeNewFragment;
import com.ralsanex.pvf.Presentation.Support.Implementations.PendingFragment;
import com.ralsanex.pvf.Presentation.Support.Implementations.SupportFragment;
import com.ralsanex.pvf.Presentation.Support.Implementations.TextFragment;
import com.ralsanex.pvf.Utils.Constants;
import com.ralsanex.pvf.Utils.ExtensionsKt;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** News, support tickets and the push messages that update them. */
public class NewsSupportTest extends AppTestBase {

    @Test
    public void newsListedNewestFirstAndOpenedDetailIsSeen() {
        DrawerMenu menu = registerAndLogIn("news1@pvf.test", "clave123");
        // The clNews card on the Home screen swaps the news list into content_frame.
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clNews);
        NewsFragment news = (NewsFragment) currentFragment(menu, R.id.content_frame);
        RecyclerView rv = rows(news.getView(), R.id.rvNotification);
        List<News> stored = ExtensionsKt.getNews(menu);
        assertEquals(stored.size(), rv.getAdapter().getItemCount());
        // Each id must be strictly greater than the next, so the stored news runs newest first;
        // two equal ids would also fail here.
        for (int i = 1; i < stored.size(); i++) assertTrue(stored.get(i - 1).getIdnews() > stored.get(i).getIdnews());
        assertEquals(stored.get(0).getTitle(), text(row(rv, 0), R.id.tvTitle));
        // The test treats view type 2 as an unseen row; once the detail has been opened, the same
        // row reports type 1.
        assertEquals(2, rv.getAdapter().getItemViewType(0));

        // Opening the newest item must both show its detail and mark the stored copy as seen.
        row(rv, 0).performClick();
        idle();
        SeeNewFragment detail = (SeeNewFragment) currentFragment(menu, R.id.content_frame);
        assertEquals(stored.get(0).getTitle(), text(detail.getView(), R.id.tvTitle));
        assertEquals(stored.get(0).getContenido(), text(detail.getView(), R.id.tvDescription));
        assertFalse(text(detail.getView(), R.id.tvAgo).isEmpty());
        assertTrue(ExtensionsKt.getNews(menu).get(0).isSee());
        menu.onBackPressed();
        idle();
        // Back on the list, the first row now reports view type 1 for the item that was just read.
        assertEquals(1, rows(currentFragment(menu, R.id.content_frame).getView(), R.id.rvNotification).getAdapter().getItemViewType(0));
    }

    @Test
    public void newsPushStoresItUnseenAndItsNotificationOpensTheNewsList() {
        DrawerMenu menu = registerAndLogIn("news2@pvf.test", "clave123");
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clNews);
        RecyclerView rv = rows(currentFragment(menu, R.id.content_frame).getView(), R.id.rvNotification);
        // The last row holds the oldest stored item. Its id is reused by the push below, so the
        // push targets news the user has already seen.
        int oldest = ExtensionsKt.getNews(menu).get(rv.getAdapter().getItemCount() - 1).getIdnews();
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        idle();
        // Opening it marks it seen; the two backs leave the detail and then the list, so the
        // notification has to bring the list back on its own.
        menu.onBackPressed();
        menu.onBackPressed();
        idle();
        // Published on the test server after the list was loaded; right after the push, index 0 of
        // the stored list is still the pushed item, not these.
        long first = server.publishNews("Subsidio de vivienda 2025", "Nuevos topes del subsidio.");
        long second = server.publishNews("Sala de ventas en Medellín", "Abre este sábado.");

        // The push has the same idnews as the seen item but a new title; afterwards the stored
        // head carries that id, the new title and the unseen flag.
        push("news", "{\"title\":\"Nuevas torres: segunda etapa\",\"body\":\"Precios de lanzamiento.\","
                + "\"image\":\"/img/news_2.png\",\"idnews\":" + oldest + "}");
        News pushed = ExtensionsKt.getNews(menu).get(0);
        assertEquals(oldest, (int) pushed.getIdnews());
        assertEquals("Nuevas torres: segunda etapa", pushed.getTitle());
        assertFalse(pushed.isSee());

        // The notification the push posted is found by its tag and id 0 in Robolectric's
        // NotificationManager shadow.
        Notification notification = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("com.pvf.android.show-news", 0);
        // onNewIntent is protected in Activity, so the notification's saved content intent is
        // handed to the activity by reflection.
        ReflectionHelpers.callInstanceMethod(menu, "onNewIntent",
                ClassParameter.from(Intent.class, shadowOf(notification.contentIntent).getSavedIntent()));
        idle();
        rv = rows(((NewsFragment) currentFragment(menu, R.id.content_frame)).getView(), R.id.rvNotification);
        List<News> stored = ExtensionsKt.getNews(menu);
        // After the news screen reopens, the two published items lead the stored list with the
        // later one first, and the pushed item's row sits at position 2, still unseen (view type
        // 2).
        assertEquals(second, (long) stored.get(0).getIdnews());
        assertEquals(first, (long) stored.get(1).getIdnews());
        assertEquals("Nuevas torres: segunda etapa", text(row(rv, 2), R.id.tvTitle));
        assertEquals(2, rv.getAdapter().getItemViewType(2));
    }

    @Test
    public void ticketCreatedListedAndMessageSent() {
        DrawerMenu menu = registerAndLogIn("ticket1@pvf.test", "clave123");
        View form = openTicketForm(menu);
        // With an empty form only the title gets an error; the description error appears only once
        // a title has been typed, so the title is checked first.
        click(form, R.id.btSendTicket);
        assertNotNull(((EditText) form.findViewById(R.id.etTitle)).getError());
        type(form, R.id.etTitle, "Pago duplicado");
        click(form, R.id.btSendTicket);
        assertNotNull(((EditText) form.findViewById(R.id.etDescription)).getError());

        // Row 0 of the conversation is the ticket itself, so messages start at row 1 and at index
        // 1 of the stored channel's messages.
        TextFragment conversation = sendTicket(menu, form, "Pago duplicado", "Me cobraron dos veces");
        RecyclerView rv = rows(conversation.getView(), R.id.rvText);
        assertEquals("Pago duplicado", text(row(rv, 0), R.id.tvTitle));
        assertEquals("Me cobraron dos veces", text(row(rv, 0), R.id.tvDescription));
        type(conversation.getView(), R.id.etMessage, "¿Ya lo revisaron?");
        click(conversation.getView(), R.id.btSendMessage);
        // Channel 0 is the ticket just created, so its messages mirror the conversation rows.
        Messages sent = ExtensionsKt.getChannels(menu).get(0).getMessages().get(1);
        assertEquals("¿Ya lo revisaron?", sent.getMessage());
        assertEquals(Constants.Status.Companion.getSEND(), sent.getStatus());
        assertEquals("¿Ya lo revisaron?", text(row(rows(conversation.getView(), R.id.rvText), 1), R.id.tvDescription));

        // Offline the failure names no message: the conversation stays as it was.
        type(conversation.getView(), R.id.etMessage, "¿Hay respuesta?");
        offline(() -> click(conversation.getView(), R.id.btSendMessage));
        // Three rows: the ticket, the delivered message and the offline attempt, which the failure
        // leaves in the list.
        assertEquals(3, rows(conversation.getView(), R.id.rvText).getAdapter().getItemCount());

        // Leaving before the answer arrives: it is still stored as sent.
        type(conversation.getView(), R.id.etMessage, "Gracias");
        // performClick without idle, then back at once, so the answer is still pending when the
        // conversation closes.
        conversation.getView().findViewById(R.id.btSendMessage).performClick();
        menu.onBackPressed();
        idle();
        // Index 3 comes after the ticket, the delivered message and the offline one.
        assertEquals(Constants.Status.Companion.getSEND(), ExtensionsKt.getChannels(menu).get(0).getMessages().get(3).getStatus());
    }

    @Test
    public void ticketRefusedByServerClosesLoaderAndShowsWhy() {
        DrawerMenu menu = registerAndLogIn("ticket3@pvf.test", "clave123");
        View form = openTicketForm(menu);
        // A title of spaces gets past the form and is refused by the server, which is the path
        // this test covers.
        type(form, R.id.etTitle, "   ");
        type(form, R.id.etDescription, "Sin título");
        click(form, R.id.btSendTicket);
        // No loader may stay open after the refusal: every SpotsDialog that was shown must have
        // been dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof SpotsDialog && dialog.isShowing());
        assertEquals("El título y el mensaje son obligatorios",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
    }

    @Test
    public void supportPushUpdatesOpenConversationAndCloseMovesTicketToSolvedTab() {
        DrawerMenu menu = registerAndLogIn("ticket2@pvf.test", "clave123");
        TextFragment conversation = sendTicket(menu, openTicketForm(menu), "Visita", "Quiero agendar una visita");
        // The new ticket is the first stored channel; its id addresses both pushes.
        int id = ExtensionsKt.getChannels(menu).get(0).getIdchannel();
        // A support push for the open channel appends its body to the visible conversation as row
        // 1, after the ticket row.
        push("support", "{\"title\":\"Soporte PVF\",\"body\":\"El jueves a las 10\",\"idchannel\":" + id + "}");
        RecyclerView rv = rows(conversation.getView(), R.id.rvText);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("El jueves a las 10", text(row(rv, 1), R.id.tvDescription));

        menu.onBackPressed();
        idle();
        SupportFragment support = (SupportFragment) currentFragment(menu, R.id.content_frame);
        // With close set to 1, the pending tab (list fragment 0) empties and the channel moves to
        // the closed list.
        push("support", "{\"title\":\"Soporte PVF\",\"body\":\"Ticket cerrado\",\"idchannel\":" + id + ",\"close\":1}");
        assertEquals(0, rows(support.getListFragment().get(0).getView(), R.id.rvNotification).getAdapter().getItemCount());
        assertEquals(id, (int) ExtensionsKt.getChannelsClose(menu).get(0).getIdchannel());
        // Opened from the solved tab (list fragment 1), the conversation shows with
        // constraintLayout2 hidden.
        row(rows(support.getListFragment().get(1).getView(), R.id.rvNotification), 0).performClick();
        idle();
        conversation = (TextFragment) currentFragment(menu, R.id.content_frame);
        assertEquals(View.GONE, conversation.getView().findViewById(R.id.constraintLayout2).getVisibility());
    }

    @Test
    public void ticketClosedAfterOfflineVisitShowsInSolvedTab() {
        DrawerMenu menu = registerAndLogIn("ticket4@pvf.test", "clave123");
        // The support screen is first entered while offline; the ticket itself is then created
        // online.
        offline(() -> click(content(menu), R.id.clSupport));
        click(menu.getWindow().getDecorView(), R.id.ivEdit);
        sendTicket(menu, content(menu), "Llaves", "¿Cuándo entregan?");
        menu.onBackPressed();
        idle();

        int id = ExtensionsKt.getChannels(menu).get(0).getIdchannel();
        // The close push must still move the ticket to the solved tab, even though the support
        // screen's first load happened offline.
        push("support", "{\"title\":\"Soporte PVF\",\"body\":\"Ticket cerrado\",\"idchannel\":" + id + ",\"close\":1}");
        SupportFragment support = (SupportFragment) currentFragment(menu, R.id.content_frame);
        assertEquals("Llaves", text(row(rows(support.getListFragment().get(1).getView(), R.id.rvNotification), 0), R.id.tvNombre));
    }

    @Test
    public void pendingMergesServerTicketsIntoStoredOnes() {
        DrawerMenu menu = registerAndLogIn("merge@pvf.test", "clave123");
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clSupport);
        SupportFragment support = (SupportFragment) currentFragment(menu, R.id.content_frame);
        TabLayout tabs = support.getView().findViewById(R.id.tbSupport);
        // Tab 1 is titled with the solved string, matching list fragment 1; list fragment 0 is the
        // pending list.
        assertEquals(menu.getString(R.string.solved), tabs.getTabAt(1).getText().toString());
        PendingFragment pending = (PendingFragment) support.getListFragment().get(0);
        // Nothing stored: closed tickets go to the solved tab, the rest stay pending.
        ExtensionsKt.setChannels(menu, null);
        // With both the stored channels and the fragment's list cleared to null, the merge starts
        // from nothing.
        pending.setList(null);
        // In these calls status 0 marks a closed ticket, while 1 and 2 are open ones.
        pending.onProxyArray(channels(channel(1, "A", 1), channel(2, "B", 0)), Constants.RepositoriesTags.LIST_TICKET);
        assertEquals("[1]", ids(ExtensionsKt.getChannels(menu)));
        assertEquals("[2]", ids(ExtensionsKt.getChannelsClose(menu)));
        assertEquals(1, rows(support.getListFragment().get(1).getView(), R.id.rvNotification).getAdapter().getItemCount());
        // Stored list: known open tickets take the server's name and status, new open ones are
        // appended, closed ones are left to the close push.
        pending.onProxyArray(channels(channel(1, "A2", 2), channel(3, "C", 1), channel(4, "D", 0)), Constants.RepositoriesTags.LIST_TICKET);
        List<Channel> stored = ExtensionsKt.getChannels(menu);
        assertEquals("[1, 3]", ids(stored));
        assertEquals("A2", stored.get(0).getNamechannel());
        assertEquals(2, (int) stored.get(0).getStatuschannel());
        // The closed list still holds only 2, so channel 4, which is new and closed, went to
        // neither list.
        assertEquals("[2]", ids(ExtensionsKt.getChannelsClose(menu)));
        assertEquals("C", text(row(rows(pending.getView(), R.id.rvNotification), 1), R.id.tvNombre));
    }

    /**
     * Builds a RemoteMessage whose data holds a single key ("news" or "support") mapped to a JSON
     * string, and runs the service's handler directly.
     */
    private static void push(String key, String json) {
        Map<String, String> data = new HashMap<>();
        data.put(key, json);
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    /**
     * From Home, clSupport opens the support screen, and ivEdit, found through the window's decor
     * view, opens the new-ticket form.
     */
    private static View openTicketForm(DrawerMenu menu) {
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clSupport);
        click(menu.getWindow().getDecorView(), R.id.ivEdit);
        return currentFragment(menu, R.id.content_frame).getView();
    }

    /** Sends the form, accepts the success dialog and opens the new ticket from the pending tab. */
    private static TextFragment sendTicket(DrawerMenu menu, View form, String title, String description) {
        type(form, R.id.etTitle, title);
        type(form, R.id.etDescription, description);
        click(form, R.id.btSendTicket);
        // Accepting the success dialog returns to the support screen, where the new ticket must be
        // the first pending row.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt_accept);
        SupportFragment support = (SupportFragment) currentFragment(menu, R.id.content_frame);
        View first = row(rows(support.getListFragment().get(0).getView(), R.id.rvNotification), 0);
        assertEquals(title, text(first, R.id.tvNombre));
        first.performClick();
        idle();
        return (TextFragment) currentFragment(menu, R.id.content_frame);
    }

    private static Channel channel(int id, String name, int status) {
        Channel channel = new Channel();
        channel.setIdchannel(id);
        channel.setNamechannel(name);
        channel.setStatuschannel(status);
        // A fixed timestamp, so each test channel carries a creation date.
        channel.setCreatedAt("2025-01-15T14:30:00.000Z");
        return channel;
    }

    private static ArrayList<BaseModel> channels(Channel... list) {
        // onProxyArray takes an ArrayList of BaseModel; Arrays.asList alone gives a fixed-size
        // list, so it is copied into a new ArrayList.
        return new ArrayList<>(Arrays.asList(list));
    }

    private static String ids(List<Channel> list) {
        List<Integer> ids = new ArrayList<>();
        for (Channel channel : list) ids.add(channel.getIdchannel());
        // List.toString gives a form like "[1, 3]", so a whole list of ids can be compared as one
        // string.
        return ids.toString();
    }

    private static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A RecyclerView binds no rows until it is measured and laid out; a fixed 1000 by 2000
        // pixel box gives every row that fits a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // The holder is null when the position is missing or lies beyond the laid-out height, and
        // that fails here with the position in the message.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

}
