/*
 * Drives a signed-up user through the property screens in DrawerMenu, from a Bogotá search through
 * a model and an apartment to the details screen, and checks what is shown and what reaches the
 * server. The private helpers chain in that order: details opens a model, floor and apartment pick
 * a unit and return the details screen, and finance sets the mortgage spinners. myProjects and
 * openDrafts then read the outcome from the projects screen. userInColombia, click, screen, accept
 * and dialog come from PropertyTestBase.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.MyProjects;
import com.ralsanex.pvf.Presentation.Projects.Implementations.ProjectsFragment;
import com.ralsanex.pvf.Presentation.PropertyDetails.Implementations.PropertyDetailsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Property details, floor, location; cash and financed purchase, drafts. */
public class PurchaseTest extends PropertyTestBase {

    @Test
    public void floorChosenInTheBuildingShowsItsNumberAndPrice() {
        DrawerMenu menu = userInColombia("floor1@pvf.test");
        click(details(menu, 0), R.id.clChooseFloor);
        View build = screen(menu);
        // A floor-high window, scrolled by the tab, shows the lowest floor with apartments.
        build.findViewById(R.id.tvInteriors).performClick();
        // With the window only 40 high, just the first rows are bound, so finding 102 here shows
        // the lowest floor is listed first.
        layout(build.findViewById(R.id.rvBuilding), 40);
        assertNotNull(findText(build.findViewById(R.id.rvBuilding), "102"));
        // 302 on Modelo Roble is priced at 328.000.000 COP, 4.000.000 more than 201 in the other
        // tests.
        View details = apartment(menu, build, "302");
        assertEquals(Arrays.asList("Modelo Roble", "302", "328.000.000 COP"),
                Arrays.asList(text(details, R.id.tvTypeOfModel), text(details, R.id.tvFloor), text(details, R.id.tvCost)));
    }

    @Test
    public void locationShowsTheProjectOnTheMapAndInStreetView() {
        DrawerMenu menu = userInColombia("map1@pvf.test");
        // With GPS disabled, opening the location screen shows a dialog carrying the no_gps text,
        // read from the latest dialog's window.
        shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(details(menu, 0), R.id.clLocation);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), menu.getString(R.string.no_gps)));
        Fragment street = currentFragment(menu, R.id.content_frame);
        layout(street.getView());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        // getMapAsync hands the map to map::add; reading map.get(0) right after relies on the
        // callback having run before getMapAsync returns.
        List<GoogleMap> map = new ArrayList<>();
        ((SupportMapFragment) street.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::add);
        // The first marker sits on the project at 4.6584, -74.0937, and the camera has been moved
        // onto the same point.
        LatLng marker = map.get(0).getMarkers().get(0).getPosition();
        assertEquals(Arrays.asList(4.6584, -74.0937), Arrays.asList(marker.latitude, marker.longitude));
        assertEquals(marker, map.get(0).getCameraTarget());
        // Denied at first, granted when asked again: my location is shown.
        answerPermission(menu, PackageManager.PERMISSION_DENIED);
        // The grant is recorded in the application before the second answer, so the app's own
        // permission check agrees with the GRANTED result.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermission(menu, PackageManager.PERMISSION_GRANTED);
        assertTrue(map.get(0).isMyLocationEnabled());

        // Each click swaps the child fragment in R.id.map between map and Street View and flips
        // the button label to the other view.
        click(street.getView(), R.id.btStreetView);
        assertTrue(street.getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportStreetViewPanoramaFragment);
        assertEquals(menu.getString(R.string.watchMap), text(street.getView(), R.id.btStreetView));
        click(street.getView(), R.id.btStreetView);
        assertTrue(street.getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        assertEquals(menu.getString(R.string.watchStreetView), text(street.getView(), R.id.btStreetView));
    }

    @Test
    public void cashPurchaseIsStoredAndLeadsBackToTheProjects() {
        DrawerMenu menu = userInColombia("cash1@pvf.test");
        // Apartment 101 with the financing spinner untouched is bought outright. accept closes the
        // successPurchase dialog, after which ProjectsFragment is shown.
        click(floor(menu, details(menu, 0), "101"), R.id.btApplyPurchase);
        accept(menu, "successPurchase");
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof ProjectsFragment);
        MyProjects mine = myProjects(menu);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(mine.getCompras().size(), mine.getCreditos().size()));
    }

    @Test
    public void financedPurchaseNeedsTheConditionsAndIsNotTakenTwice() {
        DrawerMenu menu = userInColombia("financed1@pvf.test");
        View details = floor(menu, details(menu, 0), "201");
        // The screen comes back (as after the authorization text): the rate list stays as it was.
        currentFragment(menu, R.id.content_frame).onResume();
        finance(details);
        // Spinner sizes after the resume: 20 terms, 70 percent choices and 50 rate choices. A
        // resume that appended to the lists would raise these counts.
        assertEquals(Arrays.asList(20, 70, 50), counts(details, R.id.spYears, R.id.spPercent, R.id.spPercentRate));
        assertEquals("162.000.000 COP", text(details, R.id.tvValueFinancing));
        // Worked numbers: apartment 201 costs 324.000.000 COP, and 50 % of it is 162.000.000.
        // Spread over 10 years of 12 months, that is 1.350.000 per month.
        assertEquals("1.350.000 COP/mes", text(details, R.id.tvValuePerMonths));
        click(details, R.id.btApplyPurchase);
        // Without tvSecondHolder1 clicked, the purchase is refused with conditions_necessary;
        // after clicking it, the same request succeeds.
        assertEquals(menu.getString(R.string.conditions_necessary), dialog(menu, "ok"));
        accept(menu, "ok");
        click(details, R.id.tvSecondHolder1);
        click(details, R.id.btApplyPurchase);
        accept(menu, "successPurchase");
        assertEquals(1, myProjects(menu).getCreditos().size());

        // Reopening the same apartment and sending the same financed request is refused with
        // purchaseDone, whose text names the unit and the project.
        details = floor(menu, details(menu, 0), "201");
        finance(details);
        click(details, R.id.tvSecondHolder1);
        click(details, R.id.btApplyPurchase);
        assertEquals("Ya enviaste una solicitud para el inmueble 201 de Torres del Parque", dialog(menu, "purchaseDone"));
    }

    @Test
    public void purchaseFlagsTheEmptyFieldAndTheSecondHolderHasItsForm() {
        DrawerMenu menu = userInColombia("form1@pvf.test");
        View details = details(menu, 0);
        click(details, R.id.btApplyPurchase);
        // Applying before a floor is chosen marks tvCost with an error instead of sending.
        assertNotNull(((EditText) details.findViewById(R.id.tvCost)).getError());
        details = floor(menu, details, "101");
        click(details, R.id.clSecondH);
        // Sizes of the second holder's lists: 4 document types, 5 civil states, 3 labour
        // activities, 5 study levels, 40 and 11 seniority entries, 4 contract types.
        assertEquals(Arrays.asList(4, 5, 3, 5, 40, 11, 4), counts(details, R.id.spTypeDocument, R.id.spCivilStatus,
                R.id.spLaboralActivity, R.id.spLvlStudy, R.id.spOldLaboralYear, R.id.spOldLaboralMonth, R.id.spContratType));
        click(details, R.id.etBornDate);
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // The birth date picker's latest selectable date is no later than today minus 18 years.
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate() <= adult.getTimeInMillis());
        ShadowDialog.getLatestDialog().dismiss();
        type(details, R.id.etFullName, "Luis Pérez");
        // Validation moves on to the next empty field: the typed name loses its error, email gets
        // one, and no successPurchase dialog appears.
        click(details, R.id.btApplyPurchase);
        assertNull(((EditText) details.findViewById(R.id.etFullName)).getError());
        assertNotNull(((EditText) details.findViewById(R.id.etEmail)).getError());
        assertNull(dialog(menu, "successPurchase"));
    }

    @Test
    public void draftsAreSavedListedResumedAndBoughtOnce() {
        DrawerMenu menu = userInColombia("draft1@pvf.test");
        View details = floor(menu, details(menu, 0), "201");
        finance(details);
        // Position 4 of spYears replaces the 10 years finance chose; it is restored as selection 4
        // and sent as year_pay 60.
        pick(details, R.id.spYears, 4);
        click(details, R.id.clSecondH);
        String[] form = {"Luis Pérez", "luis@pvf.test", "3009876543", "79123456", "1990-05-05", "2010-05-05", "4000000"};
        int[] ids = {R.id.etFullName, R.id.etEmail, R.id.etCellphone, R.id.etDocument, R.id.etBornDate, R.id.etDocumentExpedition, R.id.etMoney};
        // form[i] is typed into ids[i], so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) type(details, ids[i], form[i]);
        pick(details, R.id.spTypeDocument, 2);
        pick(details, R.id.spCivilStatus, 2);
        pick(details, R.id.spLaboralActivity, 1);
        click(details, R.id.btSaveDraft);
        accept(menu, "ok");
        // Back to the model list, where the second model (position 1) gets apartment 104 saved as
        // a second draft.
        menu.onBackPressed();
        idle();
        click(row(screen(menu), R.id.rvModels, 1), R.id.btChooseType);
        click(floor(menu, screen(menu), "104"), R.id.btSaveDraft);
        accept(menu, "ok");

        View drafts = openDrafts(menu);
        // Three drafts are listed here; buying one below leaves two, so a bought draft drops out
        // of the list.
        assertEquals(3, ((RecyclerView) drafts.findViewById(R.id.rvFeaturedProperties)).getAdapter().getItemCount());
        row(drafts, R.id.rvFeaturedProperties, 0).findViewById(R.id.ivPlace).performClick();
        idle();
        details = screen(menu);
        assertEquals(Arrays.asList("Modelo Roble", "201", "324.000.000 COP"),
                Arrays.asList(text(details, R.id.tvTypeOfModel), text(details, R.id.tvFloor), text(details, R.id.tvCost)));
        // The resumed draft restores the saved spinner positions, including percent 49 from
        // finance and the three second holder lists.
        assertEquals(Arrays.asList(1, 4, 49, 2, 2, 1), selections(details, R.id.spTypeOfFinancing, R.id.spYears, R.id.spPercent,
                R.id.spTypeDocument, R.id.spCivilStatus, R.id.spLaboralActivity));
        assertTrue(((CheckBox) details.findViewById(R.id.rdSecondH)).isChecked());
        assertEquals("luis@pvf.test", text(details, R.id.etEmail));

        click(details, R.id.tvSecondHolder1);
        click(details, R.id.btApplyPurchase);
        PropertyDetailsFragment sent = (PropertyDetailsFragment) currentFragment(menu, R.id.content_frame);
        // What the purchase holds: civil status position 2 as the text Casado/a, document type
        // position 2 as 3, years position 4 as 60, and the income as typed.
        assertEquals(Arrays.asList("Casado/a", 3, 60, "4000000"), Arrays.asList(sent.getPurchase().getCivilstatus_per_2(),
                sent.getPurchase().getDoctype_per_2(), sent.getPurchase().getYear_pay(), sent.getPurchase().getIncome_per_2()));
        accept(menu, "successPurchase");
        assertEquals(2, ((RecyclerView) openDrafts(menu).findViewById(R.id.rvFeaturedProperties)).getAdapter().getItemCount());
    }

    @Test
    public void secondHolderIncomeTypedAfterComingBackIsFormattedAndSent() {
        DrawerMenu menu = userInColombia("income1@pvf.test");
        View details = floor(menu, details(menu, 0), "202");
        click(details, R.id.clSecondH);
        // The form is filled only after leaving and coming back, which checks that the income
        // formatting still works then.
        leaveAndReturn(menu);
        String[] form = {"Ana Gómez", "ana@pvf.test", "3001234567", "52123456", "1988-03-03", "2008-03-03"};
        int[] ids = {R.id.etFullName, R.id.etEmail, R.id.etCellphone, R.id.etDocument, R.id.etBornDate, R.id.etDocumentExpedition};
        for (int i = 0; i < ids.length; i++) type(details, ids[i], form[i]);
        // Typed key by key, so the field formats while typing: 2150000 shows as 2.150.000, yet the
        // purchase carries the digits without separators.
        typeKeys(details, R.id.etMoney, "2150000");
        assertEquals("2.150.000", text(details, R.id.etMoney));
        click(details, R.id.btApplyPurchase);
        PropertyDetailsFragment sent = (PropertyDetailsFragment) currentFragment(menu, R.id.content_frame);
        assertEquals("2150000", sent.getPurchase().getIncome_per_2());
        accept(menu, "successPurchase");
    }

    /** The system's answer to the last permission request; its dispatch first ends the request. */
    private static void answerPermission(DrawerMenu menu, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        // Calling onRequestPermissionsResult directly skips the framework step that clears this
        // FragmentActivity flag. Left true, it would make the activity ignore the next permission
        // request, such as the one answered after the denial.
        ReflectionHelpers.setField(menu, "mHasCurrentPermissionsRequest", false);
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        idle();
    }

    /** Search Bogotá, tap Torres del Parque, choose its model at `model`: the details screen. */
    private static View details(DrawerMenu menu, int model) {
        row(searchCity(menu, 0), R.id.rvFeaturedProperties, 0).findViewById(R.id.ivPlace).performClick();
        idle();
        click(row(screen(menu), R.id.rvModels, model), R.id.btChooseType);
        return screen(menu);
    }

    /** clChooseFloor, then the apartment `numero`: the details screen again. */
    private static View floor(DrawerMenu menu, View details, String numero) {
        click(details, R.id.clChooseFloor);
        return apartment(menu, screen(menu), numero);
    }

    /** On the building screen, the apartment `numero` (on its tab) and choose: the details screen. */
    private static View apartment(DrawerMenu menu, View build, String numero) {
        // Rows of the building list exist only after layout, so the search for numero needs it; a
        // miss means the unit is on the other tab.
        layout(build);
        if (findText(build, numero) == null) {
            click(build, R.id.tvInteriors);
            layout(build);
        }
        ((View) findText(build, numero).getParent()).performClick();
        idle();
        click(build, R.id.btChooseApartment);
        return screen(menu);
    }

    /** Crédito hipotecario (70 %), 10 years, 50 %. */
    private static void finance(View details) {
        pick(details, R.id.spTypeOfFinancing, 1);
        pick(details, R.id.spYears, 9);
        pick(details, R.id.spPercent, 49);
    }

    private static View openDrafts(DrawerMenu menu) {
        searchCity(menu, 0);
        menu.onBackPressed();
        idle();
        click(screen(menu), R.id.btWatchDraft);
        return screen(menu);
    }

    /** From the projects screen, btMyProjects: what the server holds for the user. */
    private static MyProjects myProjects(DrawerMenu menu) {
        click(screen(menu), R.id.btMyProjects);
        // The server's data travels to the next fragment as the Serializable argument myProjects,
        // read here instead of from the views.
        return (MyProjects) currentFragment(menu, R.id.content_frame).getArguments().getSerializable("myProjects");
    }

    private static List<Integer> counts(View root, int... spinners) {
        List<Integer> out = new ArrayList<>();
        for (int id : spinners) out.add(((Spinner) root.findViewById(id)).getAdapter().getCount());
        return out;
    }

    private static List<Integer> selections(View root, int... spinners) {
        List<Integer> out = new ArrayList<>();
        // Zero-based selected positions, in the order the ids are given.
        for (int id : spinners) out.add(((Spinner) root.findViewById(id)).getSelectedItemPosition());
        return out;
    }
}
