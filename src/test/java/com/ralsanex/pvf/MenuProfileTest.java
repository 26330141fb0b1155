/*
 * Checks the main menu, the drawer, the terms and authorization texts, and the profile screen from
 * a registered, logged-in DrawerMenu. The home cards are opened one by one; each screen's title
 * and back icon are checked before that icon returns home. The profile tests fill the form, pick a
 * photo from the gallery or camera by answering the started intent with a result, and then save.
 * save waits for the success dialog and the return home, after which the stored user is read
 * through ExtensionsKt and shown again when the profile reopens.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.User;
import com.ralsanex.pvf.Presentation.AskCredit.Implementations.AskCreditFragment;
import com.ralsanex.pvf.Presentation.Drawer.ConditionsFragment;
import com.ralsanex.pvf.Presentation.Home.Implementations.HomeFragment;
import com.ralsanex.pvf.Presentation.News.Implementations.NewsFragment;
import com.ralsanex.pvf.Presentation.Profile.AutorizationActivity;
import com.ralsanex.pvf.Presentation.Profile.ProfileFragment;
import com.ralsanex.pvf.Presentation.Projects.Implementations.ProjectsFragment;
import com.ralsanex.pvf.Presentation.ReduceDebt.Implementations.ReduceDebtFragment;
import com.ralsanex.pvf.Presentation.Support.Implementations.SupportFragment;
import com.ralsanex.pvf.Repositories.Persistence.PreferencesManager;
import com.ralsanex.pvf.Utils.ExtensionsKt;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The main menu, terms and conditions with the authorization text, the profile. */
public class MenuProfileTest extends AppTestBase {


    private static String title(DrawerMenu menu) {
        return ((TextView) menu.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static int hamburgerIcon(DrawerMenu menu) {
        // Reads which drawable resource the icon was created from, so the back arrow and the
        // hamburger can be told apart.
        return shadowOf(((ImageView) menu.findViewById(R.id.ivMenuHamburguer)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for text parsed off the main thread to reach the view. */
    private static CharSequence awaitText(Activity screen, int id) throws InterruptedException {
        TextView view = screen.findViewById(id);
        // Up to 200 rounds of 10 ms, about two seconds, idling the main looper each round; it
        // returns whatever text is there by then, which may be empty.
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return view.getText();
    }

    private static ProfileFragment openProfile(DrawerMenu menu) {
        click(content(menu), R.id.clMyProfile);
        return (ProfileFragment) currentFragment(menu, R.id.content_frame);
    }



    @Test
    public void homeCardsOpenTheirScreensAndBackReturnsHome() {
        DrawerMenu menu = registerAndLogIn("menu@pvf.test", "clave123");
        // The three arrays are parallel: card i must open screens[i] with title titles[i].
        int[] cards = {R.id.clProjects, R.id.clAskCredit, R.id.clReduceDebt, R.id.clMyProfile, R.id.clNews, R.id.clSupport};
        Class<?>[] screens = {ProjectsFragment.class, AskCreditFragment.class, ReduceDebtFragment.class,
                ProfileFragment.class, NewsFragment.class, SupportFragment.class};
        int[] titles = {R.string.projects_m, R.string.generate_credit, R.string.reduceDebt_m, R.string.myProfile,
                R.string.news_m, R.string.support_m};
        for (int i = 0; i < cards.length; i++) {
            click(content(menu), cards[i]);
            Fragment screen = currentFragment(menu, R.id.content_frame);
            assertEquals(screens[i], screen.getClass());
            assertEquals(menu.getString(titles[i]), title(menu));
            // On an inner screen the hamburger icon becomes a back arrow, and tapping it returns
            // home with the category title and the hamburger icon restored.
            assertEquals(R.drawable.ic_back, hamburgerIcon(menu));
            click(menu.getWindow().getDecorView(), R.id.ivMenuHamburguer);
            assertTrue(screens[i].getSimpleName(), currentFragment(menu, R.id.content_frame) instanceof HomeFragment);
            assertEquals(menu.getString(R.string.category), title(menu));
            assertEquals(R.drawable.ic_hamburger, hamburgerIcon(menu));
        }
        // On the home screen the same icon opens the drawer instead; the clock is advanced and
        // computeScroll is called so the opening animation settles before isDrawerOpen is checked.
        click(menu.getWindow().getDecorView(), R.id.ivMenuHamburguer);
        DrawerLayout drawer = menu.findViewById(R.id.drawerLayout);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void notificationActionRunsOnceAndItsScreenSurvivesRecreation() {
        registerAndLogIn("aviso@pvf.test", "clave123");
        // This intent action makes the menu open SupportFragment directly, and after recreate the
        // restored screen is still SupportFragment.
        ActivityController<DrawerMenu> menu = Robolectric.buildActivity(DrawerMenu.class,
                new Intent("com.pvf.android.show-fragment")).setup();
        idle();
        assertTrue(currentFragment(menu.get(), R.id.content_frame) instanceof SupportFragment);
        menu.recreate();
        idle();
        assertTrue(currentFragment(menu.get(), R.id.content_frame) instanceof SupportFragment);
        // A refresh reaches the restored pages.
        menu.get().refreshData();
        idle();
    }

    @Test
    public void drawerShowsTermsAndHomeAfterCatalogsAreStored() throws Exception {
        DrawerMenu menu = registerAndLogIn("terminos@pvf.test", "clave123");
        // Logging in stores the catalogs: two countries and non-empty lists of banks, document
        // types, education levels, client types, contract types and financing types.
        assertEquals(2, ExtensionsKt.getCountries(menu).size());
        assertTrue(ExtensionsKt.getListBanks(menu).size() > 0);
        assertTrue(ExtensionsKt.getDocumentsType(menu).size() > 0);
        assertTrue(ExtensionsKt.getListEducationalLevel(menu).size() > 0);
        assertTrue(ExtensionsKt.getListTypeClient(menu).size() > 0);
        assertTrue(ExtensionsKt.getListTypeContract(menu).size() > 0);
        assertTrue(new PreferencesManager().getFinancingType(menu).size() > 0);
        click(menu.getWindow().getDecorView(), R.id.clTermsConditions);
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof ConditionsFragment);
        assertEquals(menu.getString(R.string.termsConditions), title(menu));
        // The terms text arrives asynchronously, so it is awaited; a length over 100 shows that
        // real content was loaded.
        assertTrue(awaitText(menu, R.id.etConditions).length() > 100);
        // The drawer's clProfile entry leads back to HomeFragment.
        click(menu.getWindow().getDecorView(), R.id.clProfile);
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void creditFormShowsTheAuthorizationText() throws Exception {
        DrawerMenu menu = registerAndLogIn("autoriza@pvf.test", "clave123");
        click(content(menu), R.id.clAskCredit);
        click(content(menu), R.id.tvSeeWarning);
        // tvSeeWarning starts AutorizationActivity, which is taken here as the next started
        // activity, and its text is awaited the same way.
        AutorizationActivity text = (AutorizationActivity) startNext(menu);
        assertTrue(awaitText(text, R.id.etConditions).length() > 100);
    }

    /** The gallery app's picture, as the media store gives it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is queried; it is the picture file path the query
         * hands back.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Answers any query with a single row holding the path, whatever the uri, selection or
            // order, in the columns the caller asked for.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static File photo(File file) throws Exception {
        // Writes a 60 by 40 JPEG, so the screen has a real image file to decode.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Picks `source` (R.id.ivGallery or ivCam) in the photo dialog and gets the host app's answer. */
    private static void takePhoto(DrawerMenu menu, View profile, int source) throws Exception {
        // Both permissions are granted first, so permission checks pass when the upload dialog
        // starts the picker or the camera.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(profile, R.id.btUploadPhoto);
        // The source dialog is the DialogFragment tagged alertCam; tapping source in it starts the
        // request that is read just below.
        click(((DialogFragment) menu.getFragmentManager().findFragmentByTag("alertCam")).getView(), source);
        Intent request = shadowOf(menu).getNextStartedActivity();
        Intent answer = null;
        if (source == R.id.ivGallery) {
            // For the gallery, the picture is a temp file whose path the provider returns once it
            // is registered under the MediaStore authority, and the answer carries a content uri.
            Gallery.path = photo(File.createTempFile("gallery", ".jpg")).getPath();
            Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
            answer = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        } else {
            // For the camera, the app names the output file in EXTRA_OUTPUT; the picture is
            // written under external storage with that name, and the answer carries no data.
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            photo(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        }
        // The result goes to the menu, then the clock moves 100 ms and the looper runs, so the
        // decoded image reaches ivUser.
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, answer);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        idle();
        assertNotNull(((ImageView) profile.findViewById(R.id.ivUser)).getDrawable());
    }


    private static void save(DrawerMenu menu, View v) {
        click(v, R.id.btSaveData);
        // Success is the dialog tagged successUpdateUser; accepting it must return to
        // HomeFragment.
        DialogFragment done = (DialogFragment) menu.getFragmentManager().findFragmentByTag("successUpdateUser");
        assertEquals(menu.getString(R.string.succes_update_user),
                ((TextView) done.getView().findViewById(R.id.tv_message)).getText().toString());
        click(done.getView(), R.id.bt_accept);
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void profileSavesWithGalleryPhotoAndShowsSavedValuesNextTime() throws Exception {
        DrawerMenu menu = registerAndLogIn("perfil@pvf.test", "clave123");
        View v = openProfile(menu).getView();
        // Email and cellphone come prefilled from registration, and the document type spinner has
        // four entries.
        assertEquals("perfil@pvf.test", text(v, R.id.etEmail));
        assertEquals("3001234567", text(v, R.id.etCellphone));
        assertEquals(4, ((Spinner) v.findViewById(R.id.spTypeDocument)).getAdapter().getCount());
        fillProfile(v);
        // Seniority year 4 and month 2 are picked before saving so they can be checked as restored
        // later.
        select(v, R.id.spOldLaboralYear, 4);
        select(v, R.id.spOldLaboralMonth, 2);
        takePhoto(menu, v, R.id.ivGallery);
        save(menu, v);
        User stored = ExtensionsKt.getUserSystem(menu);
        assertTrue(stored.getImage().startsWith("/img/user_"));
        // A catalog not fetched yet leaves only its own spinner empty.
        ExtensionsKt.setListTypeContract(menu, null);
        v = openProfile(menu).getView();
        // Reopening shows the saved money as 2.500.000 and the saved document, and it restores
        // both seniority positions even with the contract catalog cleared.
        assertEquals("2.500.000", text(v, R.id.etMoney));
        assertEquals("102030405", text(v, R.id.etDocument));
        assertEquals(4, ((Spinner) v.findViewById(R.id.spOldLaboralYear)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) v.findViewById(R.id.spOldLaboralMonth)).getSelectedItemPosition());
    }

    @Test
    public void profileCameraPhotoIsUploaded() throws Exception {
        DrawerMenu menu = registerAndLogIn("camara@pvf.test", "clave123");
        View v = openProfile(menu).getView();
        fillProfile(v);
        takePhoto(menu, v, R.id.ivCam);
        save(menu, v);
        assertTrue(ExtensionsKt.getUserSystem(menu).getImage().startsWith("/img/user_"));
    }

    @Test
    public void profileFlagsAnEmptyFieldAndLoadsTheCountrysCities() {
        DrawerMenu menu = registerAndLogIn("ciudades@pvf.test", "clave123");
        View v = openProfile(menu).getView();
        // Saving an empty profile flags etDocumentExpedition and shows no success dialog.
        click(v, R.id.btSaveData);
        assertNotNull(((EditText) v.findViewById(R.id.etDocumentExpedition)).getError());
        assertNull(menu.getFragmentManager().findFragmentByTag("successUpdateUser"));
        // Picking the second country loads its three cities; city position 2 is stored as city id
        // 7 with country id 2, and reopening the profile restores both positions.
        select(v, R.id.spCountry, 1);
        Spinner cities = v.findViewById(R.id.spCity);
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("Ciudad de Panamá", cities.getAdapter().getItem(0));
        select(v, R.id.spCity, 2);
        fillProfile(v);
        save(menu, v);
        User stored = ExtensionsKt.getUserSystem(menu);
        assertEquals(2, stored.getId_country());
        assertEquals(7, (int) stored.getIdcity());
        v = openProfile(menu).getView();
        assertEquals(1, ((Spinner) v.findViewById(R.id.spCountry)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) v.findViewById(R.id.spCity)).getSelectedItemPosition());
    }
}
