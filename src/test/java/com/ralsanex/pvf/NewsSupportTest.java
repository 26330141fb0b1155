package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.News;
import com.ralsanex.pvf.Presentation.News.Implementations.NewsFragment;
import com.ralsanex.pvf.Presentation.News.Implementations.SeeNewFragment;
import com.ralsanex.pvf.Utils.ContextCalls;

import java.util.List;

import org.junit.Test;

/** Jobs 20-22: news, support tickets and the push messages that update them. */
public class NewsSupportTest extends AppTestBase {

    @Test
    public void newsListedNewestFirstAndOpenedDetailIsSeen() {
        DrawerMenu menu = registerAndLogIn("news1@pvf.test", "clave123");
        click(currentFragment(menu, R.id.content_frame).getView(), R.id.clNews);
        NewsFragment news = (NewsFragment) currentFragment(menu, R.id.content_frame);
        RecyclerView rv = rows(news.getView(), R.id.rvNotification);
        List<News> stored = ContextCalls.getNews(menu);
        assertEquals(stored.size(), rv.getAdapter().getItemCount());
        for (int i = 1; i < stored.size(); i++) assertTrue(stored.get(i - 1).getIdnews() > stored.get(i).getIdnews());
        assertEquals(stored.get(0).getTitle(), text(row(rv, 0), R.id.tvTitle));
        assertEquals(2, rv.getAdapter().getItemViewType(0));

        row(rv, 0).performClick();
        idle();
        SeeNewFragment detail = (SeeNewFragment) currentFragment(menu, R.id.content_frame);
        assertEquals(stored.get(0).getContenido(), text(detail.getView(), R.id.tvDescription));
        assertFalse(text(detail.getView(), R.id.tvAgo).isEmpty());
        assertTrue(ContextCalls.getNews(menu).get(0).isSee());
        menu.onBackPressed();
        idle();
        assertEquals(1, rows(currentFragment(menu, R.id.content_frame).getView(), R.id.rvNotification).getAdapter().getItemViewType(0));
    }

    private static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
