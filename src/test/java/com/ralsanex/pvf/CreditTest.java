/*
 * Drives the credit request and debt reduction screens from a freshly registered, logged-in
 * DrawerMenu, tapping, typing and picking spinner items through the helpers inherited from
 * AppTestBase. A credit request first needs the conditions and a complete profile; after that it
 * returns home and lists the credit, whose row opens a read-only view. The debt tests fill the
 * reduce-debt form, check that field errors appear before any dialog, and read the request body
 * from the fragment's private purchase field. accept reads and dismisses each message dialog in
 * turn, so the next dialog can be checked.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.evapartner.Presentation.Drawer.DrawerMenu;
import com.ralsanex.pvf.Models.BaseModel;
import com.ralsanex.pvf.Presentation.AskCredit.Implementations.AskCreditFragment;
import com.ralsanex.pvf.Presentation.Home.Implementations.HomeFragment;
import com.ralsanex.pvf.Presentation.Profile.ProfileFragment;
import com.ralsanex.pvf.Presentation.ReduceDebt.Implementations.ReduceDebtFragment;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Ask for a credit (form, profile first, list, read-only view) and reduce debt. */
public class CreditTest extends AppTestBase {

    @Test
    public void newUserSendsAMonthCreditAfterTheProfileAndSeesItListed() {
        DrawerMenu menu = registerAndLogIn("credit1@pvf.test", "clave123");
        click(content(menu), R.id.clAskCredit);
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof AskCreditFragment);
        View form = content(menu);
        // The amount field groups thousands as it is typed, so 12000000 reads back as 12.000.000.
        type(form, R.id.tvFinancingCost, "12000000");
        assertEquals("12.000.000", text(form, R.id.tvFinancingCost));
        // Financing type index 2 is the month credit: it hides the house-type section, and spYears
        // then counts months, so index 5 is shown later as 6 months.
        select(form, R.id.spTypeOfFinancing, 2);
        assertEquals(View.GONE, form.findViewById(R.id.clTypeHouse).getVisibility());
        select(form, R.id.spYears, 5);
        click(form, R.id.btNextStep);
        // The first tap is refused with the conditions message; only after tvSecondHolder is
        // tapped does btNextStep move on.
        assertEquals(menu.getString(R.string.conditions_necessary), accept());

        click(form, R.id.tvSecondHolder);
        click(form, R.id.btNextStep);
        // A user with an incomplete profile is sent to ProfileFragment with a message; saving the
        // profile then sends the pending credit and lands on HomeFragment.
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof ProfileFragment);
        assertEquals(menu.getString(R.string.complete_profile), accept());
        View profile = content(menu);
        fillProfile(profile);
        click(profile, R.id.btSaveData);
        assertEquals(menu.getString(R.string.succes_send_credit), accept());
        assertTrue(currentFragment(menu, R.id.content_frame) instanceof HomeFragment);

        click(content(menu), R.id.clAskCredit);
        View row = row(content(menu).findViewById(R.id.rvCredits), 0);
        assertEquals("12.000.000 " + menu.getString(R.string.in_process),
                text(row, R.id.tvNumberCredit) + " " + text(row, R.id.tvAproved));
        row.performClick();
        idle();
        View seen = content(menu);
        // 12.000.000 spread over 6 months is 2.000.000 a month; the read-only view also hides
        // btNextStep.
        assertEquals("100% 6 mes(es) $ 12.000.000 COP $ 2.000.000 COP/mes", text(seen, R.id.tvFinancing) + " "
                + text(seen, R.id.tvYears) + " " + text(seen, R.id.tvValueFinancing) + " " + text(seen, R.id.tvValuePerMonths));
        assertEquals(View.GONE, seen.findViewById(R.id.btNextStep).getVisibility());

        // After going back from the read-only view, btCreateCredit opens an editable form again
        // with btNextStep visible.
        menu.onBackPressed();
        idle();
        click(content(menu), R.id.btCreateCredit);
        assertEquals(View.VISIBLE, content(menu).findViewById(R.id.btNextStep).getVisibility());
    }

    @Test
    public void formLabelsFollowPercentageTermAndRateOrTheMonths() throws InterruptedException {
        DrawerMenu menu = registerAndLogIn("credit2@pvf.test", "clave123");
        click(content(menu), R.id.clAskCredit);
        click(menu.getWindow().getDecorView(), R.id.clTermsConditions);
        TextView terms = content(menu).findViewById(R.id.etConditions);
        // Waits up to 200 rounds of 10 ms for the terms text, idling the main looper each round so
        // the loaded text can be posted to the view.
        for (int i = 0; i < 200 && terms.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        menu.onBackPressed();
        idle();
        View form = content(menu);
        type(form, R.id.tvFinancingCost, "300000000");
        select(form, R.id.spTypeOfFinancing, 0);
        select(form, R.id.spFinancingValue, 50);
        select(form, R.id.spYears, 19);
        select(form, R.id.spPercentRate, 14);
        // 70% of 300.000.000 is 210.000.000; over 240 months that is 875.000 a month, and 1.5% on
        // top gives 875.000 × 1.015 = 888.125. The rate spinner runs from 0.1 to 5.0 in 50 steps,
        // so index 14 is 1.5, and visiting the terms and coming back must not add its items a
        // second time.
        assertEquals("70% of 300M over 240 months, +1.5%", "$ 210.000.000 COP | $ 875.000 COP/mes | $ 888.125 COP/mes", labels(form));
        assertEquals("0.1% to 5.0% once, after the terms and back", 50, ((Spinner) form.findViewById(R.id.spPercentRate)).getCount());

        // Switching to the month credit relabels the property value as the credit value; spYears
        // index 23 is 24 months, so 300.000.000 / 24 = 12.500.000, and 12.500.000 × 1.015 =
        // 12.687.500.
        select(form, R.id.spTypeOfFinancing, 2);
        assertEquals(menu.getString(R.string.value_of_credit), text(form, R.id.tvValueProperty));
        select(form, R.id.spYears, 23);
        assertEquals("all of 300M over 24 months, +1.5%", "$ 300.000.000 COP | $ 12.500.000 COP/mes | $ 12.687.500 COP/mes", labels(form));
    }

    @Test
    public void reduceDebtFlagsEmptyFieldsThenShowsTheServerMessage() {
        DrawerMenu menu = registerAndLogIn("debt1@pvf.test", "clave123");
        click(content(menu), R.id.clReduceDebt);
        // The screen opens with a message asking for the data to be registered, and it is
        // dismissed before the form is used.
        assertEquals(menu.getString(R.string.registerDates), accept());
        View form = content(menu);
        Spinner banks = form.findViewById(R.id.spChooseBank);
        // The bank spinner holds five entries, and the first one is preselected.
        assertEquals(5, banks.getCount());
        assertEquals("Bancolombia", banks.getSelectedItem());
        type(form, R.id.etCreditCode, "CR-778");
        type(form, R.id.etTotalCredit, "150000000");
        type(form, R.id.etBalanceValue, "90000000");
        click(form, R.id.btAskInformation);
        // An empty share value is flagged on its own field and no dialog appears, so the check
        // runs before anything is sent.
        assertNotNull(((EditText) form.findViewById(R.id.etShareValue)).getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(form, R.id.etShareValue, "1500000");
        // Ticking the second holder reveals its extra fields with the document type defaulting to
        // CC; those fields then become required, so an empty full name is flagged.
        click(form, R.id.clSecondHolder);
        assertEquals(View.VISIBLE, form.findViewById(R.id.clRestDates).getVisibility());
        assertEquals("CC", ((Spinner) form.findViewById(R.id.spTypeDocument)).getSelectedItem());
        click(form, R.id.btAskInformation);
        assertNotNull(((EditText) form.findViewById(R.id.etFullName)).getError());

        type(form, R.id.etFullName, "Luis Pérez");
        type(form, R.id.etEmail, "luis@pvf.test");
        type(form, R.id.etCellphone, "3109876543");
        type(form, R.id.etDocument, "80123456");
        type(form, R.id.etBornDate, "1985-05-20");
        type(form, R.id.etDocumentExpedition, "2003-06-01");
        type(form, R.id.etMoney, "4000000");
        click(form, R.id.clGetInsurance);
        click(form, R.id.btAskInformation);
        // With every field filled, the server's reply is shown, and accepting it leaves the
        // reduce-debt screen.
        assertTrue(accept().startsWith("Recibimos tu solicitud"));
        assertFalse(currentFragment(menu, R.id.content_frame) instanceof ReduceDebtFragment);
    }

    @Test
    public void reduceDebtSendsTheChosenRateAndNoUntickedSecondHolder() throws Exception {
        DrawerMenu menu = registerAndLogIn("debt2@pvf.test", "clave123");
        click(content(menu), R.id.clReduceDebt);
        accept();
        ReduceDebtFragment debt = (ReduceDebtFragment) currentFragment(menu, R.id.content_frame);
        View form = debt.getView();
        type(form, R.id.etCreditCode, "CR-779");
        type(form, R.id.etTotalCredit, "150000000");
        type(form, R.id.etBalanceValue, "90000000");
        type(form, R.id.etShareValue, "1500000");
        // Rate index 14 is sent as 1.5 in interest_rate.
        select(form, R.id.spInterestRate, 14);
        // Two taps tick and then untick the second holder, so no field ending in _per_2 may hold a
        // quoted string or a number starting with a nonzero digit, which the regex below checks.
        click(form, R.id.clSecondHolder);
        click(form, R.id.clSecondHolder);
        click(form, R.id.btAskInformation);
        assertTrue(accept().startsWith("Recibimos tu solicitud"));
        String sent = sent(debt);
        assertTrue(sent, sent.contains("\"interest_rate\":1.5"));
        assertFalse("no second-holder value: " + sent, Pattern.compile("_per_2\":(\"|[1-9])").matcher(sent).find());
    }

    @Test
    public void reduceDebtAmountTypedAfterComingBackIsFormattedAndSent() throws Exception {
        DrawerMenu menu = registerAndLogIn("debt3@pvf.test", "clave123");
        click(content(menu), R.id.clReduceDebt);
        accept();
        ReduceDebtFragment debt = (ReduceDebtFragment) currentFragment(menu, R.id.content_frame);
        View form = debt.getView();
        type(form, R.id.etCreditCode, "CR-780");
        // Amounts entered with typeKeys before and after leaveAndReturn must both show dot
        // grouping, while pay_month is sent as the bare digits 2150000.
        typeKeys(form, R.id.etTotalCredit, "210000000");
        assertEquals("210.000.000", text(form, R.id.etTotalCredit));
        leaveAndReturn(menu);
        typeKeys(form, R.id.etShareValue, "2150000");
        assertEquals("2.150.000", text(form, R.id.etShareValue));
        type(form, R.id.etBalanceValue, "137800000");
        click(form, R.id.btAskInformation);
        assertTrue(accept().startsWith("Recibimos tu solicitud"));
        assertTrue(sent(debt), sent(debt).contains("\"pay_month\":\"2150000\""));
    }

    private static String labels(View form) {
        return text(form, R.id.tvValueFinancing) + " | " + text(form, R.id.tvValuePerMonths) + " | " + text(form, R.id.tvRate);
    }


    /** The body the reduce-debt screen sent: its purchase as RestCredit writes it. */
    private static String sent(ReduceDebtFragment debt) throws Exception {
        // Reads the private purchase field by reflection; setAccessible lets the test read a
        // non-public field, and renaming that field breaks these tests with NoSuchFieldException.
        Field purchase = ReduceDebtFragment.class.getDeclaredField("purchase");
        purchase.setAccessible(true);
        return ((BaseModel) purchase.get(debt)).toJsonString();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the dialog showing, after tapping its OK. */
    private static String accept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, so a message that was never shown or
        // was already dismissed is caught; the message is read before OK is tapped.
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        click(dialog.findViewById(R.id.bt_accept).getRootView(), R.id.bt_accept);
        return message;
    }
}
