package com.ralsanex.pvf;

import static org.junit.Assert.assertNotNull;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;

/** The steps the property screens share: a user with a country, a city's projects, dialogs. */
public abstract class PropertyTestBase extends AppTestBase {

    /** A new user whose profile names Colombia, saved through the profile screen; back on Home. */
    protected static DrawerMenu userInColombia(String email) {
        DrawerMenu menu = registerAndLogIn(email, "clave123");
        click(menu.findViewById(R.id.content_frame), R.id.clMyProfile);
        View profile = screen(menu);
        fillProfile(profile);
        click(profile, R.id.btSaveData);
        accept(menu, "successUpdateUser");
        return menu;
    }

    /** Drawer's Home, card clProjects, the country's city at `city`, Search: the list screen. */
    protected static View searchCity(DrawerMenu menu, int city) {
        click(menu.getWindow().getDecorView(), R.id.clProfile);
        click(menu.findViewById(R.id.content_frame), R.id.clProjects);
        View projects = screen(menu);
        pick(projects, R.id.spCity, city);
        click(projects, R.id.btSearchProjects);
        return screen(menu);
    }

    /** The current screen's view, laid out (spinners report their selection on layout). */
    protected static View screen(DrawerMenu menu) {
        View view = currentFragment(menu, R.id.content_frame).getView();
        layout(view);
        layout(view);
        return view;
    }

    protected static void layout(View view) {
        layout(view, 8000);
    }

    protected static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
        idle();
    }

    protected static void pick(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        layout(root);
    }

    protected static View row(View root, int list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }


    /** The message of the app dialog shown under `tag`, or null when none is. */
    protected static String dialog(DrawerMenu menu, String tag) {
        DialogFragment dialog = (DialogFragment) menu.getFragmentManager().findFragmentByTag(tag);
        return dialog == null || !dialog.isVisible() ? null : text(dialog.getView(), R.id.tv_message);
    }

    protected static void accept(DrawerMenu menu, String tag) {
        assertNotNull("no dialog " + tag, dialog(menu, tag));
        click(((DialogFragment) menu.getFragmentManager().findFragmentByTag(tag)).getView(), R.id.bt_accept);
    }
}
