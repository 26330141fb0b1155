package com.ralsanex.pvf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatTest extends AppTestBase {

    static String t(View v, int id) { return String.valueOf(((TextView) v.findViewById(id)).getText()); }

    static void buy(Activity a, int iduser, int idproj, String model, String numero) {
        Purchase p = new Purchase();
        p.setIdproj(idproj); p.setIduser(iduser); p.setId_model(model); p.setNumero(numero);
        new RestCredit().buyPurchase(a, new IProxyListener() {
            public void onProxyResponse(BaseModel o, Constants.RepositoriesTags t) { System.out.println("BUY ok " + ((Response) o).getResponseMessage()); }
            public void onProxyArray(ArrayList<BaseModel> o, Constants.RepositoriesTags t) { }
            public void onFailedResponse(Response r, Constants.RepositoriesTags t) { System.out.println("BUY fail " + r.getResponseMessage()); }
        }, p, Constants.RepositoriesTags.BUY_PURCHASE);
        idle();
    }

    static void rows(RecyclerView rv) {
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h == null) { System.out.println("ROW " + i + " null"); continue; }
            View v = h.itemView;
            View pb = v.findViewById(R.id.progressBar), w = v.findViewById(R.id.ivWarning);
            System.out.println("ROW " + i + " " + t(v, R.id.tvDescription) + " pb=" + (pb == null ? "-" : pb.getVisibility()) + " warn=" + (w == null ? "-" : w.getVisibility()));
        }
    }

    @Test
    public void explore() {
        DrawerMenu menu = registerAndLogIn("chat1@pvf.test", "clave123");
        int iduser = com.ralsanex.pvf.Utils.ExtensionCalls.getUserSystem(menu).getIduser();
        buy(menu, iduser, 1, "101", "101");
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clProjects);
        Fragment pf = currentFragment(menu, R.id.content_frame);
        System.out.println("FRAG " + pf);
        click(pf.getView(), R.id.btMyProjects);
        Fragment mp = currentFragment(menu, R.id.content_frame);
        System.out.println("FRAG " + mp);
        RecyclerView rv = mp.getView().findViewById(R.id.rvMyProjects);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        System.out.println("ROW " + t(row, R.id.tvNameHouseProjects) + "|" + t(row, R.id.tvNameModelProjects) + "|" + t(row, R.id.tvCostHouseProjects) + "|" + t(row, R.id.tvCountRoom) + "|" + t(row, R.id.tvCountWc) + "|" + t(row, R.id.tvCountSquareMeter) + "|" + t(row, R.id.tvApprovedProjects));
        row.performClick(); idle();
        Fragment cf = currentFragment(menu, R.id.content_frame);
        System.out.println("FRAG " + cf);
        View c = cf.getView();
        System.out.println("CONTACT " + t(c, R.id.tvNameHouseContact) + "|" + t(c, R.id.tvCostHouseContact) + "|" + t(c, R.id.tvCountRoomContact) + "|" + t(c, R.id.tvCountWcContact) + "|" + t(c, R.id.tvCountSquareMeterContact) + "|" + t(c, R.id.tvApproved));
        click(c, R.id.clChatAdviser);
        ChatActivity chat = (ChatActivity) startNext(menu);
        System.out.println("CHAT " + t(chat.findViewById(android.R.id.content), R.id.tvNameConstruction) + " " + t(chat.findViewById(android.R.id.content), R.id.tvConstruction));
        ((TextView) chat.findViewById(R.id.etMessage)).setText("Hola, quiero información");
        chat.findViewById(R.id.btSendMessage).performClick();
        rows(chat.findViewById(R.id.rvMessages));
        idle();
        rows(chat.findViewById(R.id.rvMessages));
        Map<String, String> data = new HashMap<>();
        data.put("chat", "{\"title\":\"PVF\",\"body\":\"Con gusto te ayudamos\",\"idrol\":1}");
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("NOTIF before idle " + shadowOf(nm).size());
        idle();
        System.out.println("NOTIF after idle " + shadowOf(nm).size());
        rows(chat.findViewById(R.id.rvMessages));
        Notification n = shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
        if (n != null) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("INTENT " + i);
            ActivityController<DrawerMenu> ctl = Robolectric.buildActivity(DrawerMenu.class, i).setup();
            idle();
            Intent next = shadowOf(ctl.get()).getNextStartedActivity();
            System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        }
    }
}
