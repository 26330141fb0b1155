/*
 * Robolectric tests of the project screens: the search by city, the favourite hearts, the filter
 * and a project's models, each run through DrawerMenu with its own user. Most start from
 * userInColombia and searchCity, so the user has a country and the list screen shows that city's
 * projects; screen() lays out the current fragment before its rows are read. Offline failures are
 * checked by accepting the tagged error dialog and then reading the heart's drawable resource or
 * the stored favourites. The filter test reads the ListProjects request that FilterFragment built,
 * then the list shown for the answer.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.ListProjects;
import com.ralsanex.pvf.Presentation.FeaturedProperties.Implementations.FilterFragment;
import com.ralsanex.pvf.Presentation.Profile.ProfileFragment;
import com.ralsanex.pvf.Utils.ExtensionsKt;

import java.util.Arrays;

import org.junit.Test;

/** Project search, favourites, filter, models. */
public class ProjectsTest extends PropertyTestBase {

    @Test
    public void withoutCountryTheSearchSendsToTheProfile() {
        DrawerMenu menu = registerAndLogIn("search0@pvf.test", "clave123");
        click(menu.findViewById(R.id.content_frame), R.id.clProjects);
        View projects = screen(menu);
        // Without a country in the profile, all three list buttons stay disabled.
        for (int id : new int[]{R.id.btFavoriteProperties, R.id.btMyProjects, R.id.btWatchDraft}) {
            assertFalse(projects.findViewById(id).isEnabled());
        }
        // dialog() returns the message only while the dialog tagged "noProfile" is visible, and
        // accepting it must open the profile screen.
        assertEquals(menu.getString(R.string.not_profile), dialog(menu, "noProfile"));
        accept(menu, "noProfile");
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof ProfileFragment);
    }

    @Test
    public void searchListsTheCityAndTheHeartsKeepFavourites() {
        DrawerMenu menu = userInColombia("search1@pvf.test");
        View list = searchCity(menu, 0);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvFeaturedProperties)).getAdapter().getItemCount());
        assertEquals("Torres del Parque", text(row(list, R.id.rvFeaturedProperties, 0), R.id.tvNameHouse));
        // The price is shown with dots as thousands separators and a "desde $" prefix.
        assertEquals("desde $ 250.000.000", text(row(list, R.id.rvFeaturedProperties, 0), R.id.tvCostHouse));
        // Offline the heart is refused: it empties again and nothing is stored.
        View first = row(list, R.id.rvFeaturedProperties, 0);
        offline(() -> click(first, R.id.ivFavorite));
        accept(menu, "onFailedResponse");
        // The view is read again, since accepting the dialog may rebind the rows.
        list = screen(menu);
        assertEquals(R.drawable.ic_favorite_empty, shadowOf(((ImageView) row(list, R.id.rvFeaturedProperties, 0)
                .findViewById(R.id.ivFavorite)).getDrawable()).getCreatedFromResId());
        // Online this time, the heart is stored, which enables the favourites button back on the
        // projects screen.
        row(list, R.id.rvFeaturedProperties, 0).findViewById(R.id.ivFavorite).performClick();
        idle();

        menu.onBackPressed();
        idle();
        View projects = screen(menu);
        assertTrue(projects.findViewById(R.id.btFavoriteProperties).isEnabled());
        click(projects, R.id.btFavoriteProperties);
        assertEquals(menu.getString(R.string.favorites), text(menu.getWindow().getDecorView(), R.id.tvTitle));
        View favourites = screen(menu);
        assertEquals("Torres del Parque", text(row(favourites, R.id.rvFeaturedProperties, 0), R.id.tvNameHouse));

        // ivPlace opens the project's models screen, where ivFavorite removes the favourite again;
        // after the two backs the favourites button is disabled once more.
        row(favourites, R.id.rvFeaturedProperties, 0).findViewById(R.id.ivPlace).performClick();
        idle();
        click(screen(menu), R.id.ivFavorite);
        menu.onBackPressed();
        idle();
        menu.onBackPressed();
        idle();
        assertFalse(screen(menu).findViewById(R.id.btFavoriteProperties).isEnabled());
    }

    @Test
    public void filterSendsWhatWasChosenAndListsTheMatches() throws InterruptedException {
        DrawerMenu menu = userInColombia("filter1@pvf.test");
        click(searchCity(menu, 0), R.id.btFilter);
        FilterFragment filter = awaitFilter(menu);
        View view = filter.getView();
        assertEquals("$ 3.000.000.000 COP", ((Spinner) view.findViewById(R.id.spDesde)).getAdapter().getItem(2950));
        pick(view, R.id.spCity, 1);
        row(view, R.id.rvTypeHouse, 0).performClick();
        row(view, R.id.rvCategory, 0).performClick();
        pick(view, R.id.spDesde, 400);
        pick(view, R.id.spHasta, 2050);
        type(view, R.id.etRooms, "3");
        click(view, R.id.btApplyFilters);

        ListProjects sent = filter.getListProjects();
        assertEquals(Arrays.asList("Casa"), sent.getTyep_pro());
        assertEquals(Arrays.asList("Planos"), sent.getType_inmu());
        // List.equals compares elements with equals, and an Integer never equals a Long, so this
        // checks the types too: city and rooms are Integers, both prices Longs, and 2500000000
        // does not fit in an int anyway.
        assertEquals(Arrays.asList(2, 3, 450000000L, 2500000000L),
                Arrays.asList(sent.getIdcity(), sent.getHab(), sent.getPrecioMe(), sent.getPrecioMa()));
        View list = screen(menu);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvFeaturedProperties)).getAdapter().getItemCount());
        assertEquals("Reserva de los Andes", text(row(list, R.id.rvFeaturedProperties, 0), R.id.tvNameHouse));

        // A floor above 2^31 pesos reaches the server as such: nothing costs that much.
        click(list, R.id.btFilter);
        filter = awaitFilter(menu);
        view = filter.getView();
        pick(view, R.id.spDesde, 2450);
        // 99999999999 does not fit in a Java int; together with the high floor, the test expects
        // the filter_failed dialog instead of a list.
        type(view, R.id.etRooms, "99999999999");
        click(view, R.id.btApplyFilters);
        assertEquals(menu.getString(R.string.filter_failed), dialog(menu, "error"));
        accept(menu, "error");
        type(view, R.id.etRooms, "3");
        // Applied with performClick and no idle, so this request is still unanswered while the
        // next steps change the form.
        view.findViewById(R.id.btApplyFilters).performClick();
        // Before the answer: the rooms cleared, Apply again, then a type chip.
        type(view, R.id.etRooms, "");
        view.findViewById(R.id.btApplyFilters).performClick();
        row(view, R.id.rvTypeHouse, 1).performClick();
        // Emptying etRooms leaves hab null, and the second type chip replaces Casa with
        // Apartamento in the request.
        assertEquals(Arrays.asList(null, Arrays.asList("Apartamento")),
                Arrays.asList(filter.getListProjects().getHab(), filter.getListProjects().getTyep_pro()));
        idle();
        // Once idle, one project is listed, matching the request as it stood at the end.
        assertEquals(1, ((RecyclerView) screen(menu).findViewById(R.id.rvFeaturedProperties)).getAdapter().getItemCount());
    }

    @Test
    public void modelsShowTheirDataAndTheLastChoiceOpensTheDetails() {
        DrawerMenu menu = userInColombia("models1@pvf.test");
        row(searchCity(menu, 0), R.id.rvFeaturedProperties, 0).findViewById(R.id.ivPlace).performClick();
        idle();
        View models = screen(menu);
        View roble = row(models, R.id.rvModels, 0);
        // The first model row shows its name, rooms, bathrooms, square metres and price, and its
        // gallery has two pages.
        assertEquals(Arrays.asList("Modelo Roble", "3", "2", "78", "$ 320.000.000"), Arrays.asList(text(roble, R.id.tvModelName),
                text(roble, R.id.tvCountRoom), text(roble, R.id.tvCountWc), text(roble, R.id.tvCountSquareMeter), text(roble, R.id.tvCostModel)));
        assertEquals(2, ((ViewPager) roble.findViewById(R.id.vpGallery)).getAdapter().getCount());
        // Offline the project's heart is refused and shows what the server keeps.
        offline(() -> click(models, R.id.ivFavorite));
        accept(menu, "onFailedResponse");
        assertEquals(R.drawable.ic_favorite_empty, shadowOf(((ImageView) models.findViewById(R.id.ivFavorite)).getDrawable()).getCreatedFromResId());
        // The refused heart leaves the stored favourites null or empty.
        assertTrue(ExtensionsKt.getListFavorites(menu) == null || ExtensionsKt.getListFavorites(menu).isEmpty());

        // Choosing the second model opens the details on Modelo Cedro; clTypeOfModel returns to
        // the models, and choosing the first one shows Modelo Roble.
        click(row(models, R.id.rvModels, 1), R.id.btChooseType);
        View details = screen(menu);
        assertEquals("Modelo Cedro", text(details, R.id.tvTypeOfModel));
        click(details, R.id.clTypeOfModel);
        click(row(screen(menu), R.id.rvModels, 0), R.id.btChooseType);
        assertEquals("Modelo Roble", text(screen(menu), R.id.tvTypeOfModel));
    }

    /** The filter fills its lists on a worker thread; waits until Apply is wired. */
    private static FilterFragment awaitFilter(DrawerMenu menu) throws InterruptedException {
        FilterFragment filter = (FilterFragment) currentFragment(menu, R.id.content_frame);
        View view = filter.getView();
        // Polls up to 500 times with 20 ms sleeps, about 10 s in all, idling each pass so the work
        // posted from the worker thread runs; after a timeout it returns anyway, and the caller's
        // later steps fail instead.
        for (int i = 0; i < 500 && (((Spinner) view.findViewById(R.id.spDesde)).getAdapter() == null
                || !view.findViewById(R.id.btApplyFilters).hasOnClickListeners()); i++) {
            Thread.sleep(20);
            idle();
        }
        // Laid out twice, as screen() does, so the filled lists and spinners bind before their
        // rows are read.
        layout(view);
        layout(view);
        return filter;
    }
}
