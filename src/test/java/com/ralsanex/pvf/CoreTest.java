/*
 * Checks the shared helpers in ExtensionsKt and the model classes under Robolectric, passing one
 * application context to every stored-value call. Within a test, each value written through a set
 * call is read back through the matching get call. The other tests cover JSON round trips through
 * BaseModel, the email rule, form warnings, a progress view placed under an image, dot-grouped
 * money and elapsed-time wording.
 */
package com.ralsanex.pvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsanex.pvf.Models.BaseModel;
import com.ralsanex.pvf.Models.Country;
import com.ralsanex.pvf.Models.News;
import com.ralsanex.pvf.Models.Settings;
import com.ralsanex.pvf.Models.User;
import com.ralsanex.pvf.Utils.ExtensionsKt;
import com.ralsanex.pvf.Utils.Validator;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core the screens stand on: stored values, model JSON, the email rule, dates and money. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAndUserRoundTrip() {
        Settings settings = new Settings();
        settings.setEmail("ana@pvf.test");
        settings.setRemember(true);
        settings.setLogin(true);
        ExtensionsKt.setSettings(context, settings);
        User user = new User();
        user.setEmail("ana@pvf.test");
        user.setIduser(7);
        // Income goes in through the nested other-information object but is read through
        // User.getIncome, so that getter reads the nested value; setIncome then writes where
        // getIncome reads.
        user.getOther_information().setIncome(2500000);
        ExtensionsKt.setUserSystem(context, user);

        Settings stored = ExtensionsKt.getSettings(context);
        assertEquals("ana@pvf.test", stored.getEmail());
        assertTrue(stored.isRemember() && stored.isLogin());
        User storedUser = ExtensionsKt.getUserSystem(context);
        assertEquals(Integer.valueOf(7), storedUser.getIduser());
        assertEquals(2500000, storedUser.getIncome());
        storedUser.setIncome(3000000);
        assertEquals(3000000, storedUser.getIncome());
    }

    @Test
    public void logoutWipeClearsUserListsAndKeepsLookups() {
        Country country = new Country();
        country.setName_country("Colombia");
        ArrayList<Country> countries = new ArrayList<>();
        countries.add(country);
        ExtensionsKt.setCountries(context, countries);
        ArrayList<News> news = new ArrayList<>();
        news.add(new News());
        ExtensionsKt.setNews(context, news);
        ExtensionsKt.setUserSystem(context, new User());

        // Clearing the user data drops news, channels, drafts and the user, which all read back as
        // null afterwards, but it leaves the country lookup list in place.
        ExtensionsKt.clearPreferencesUser(context);

        assertNull(ExtensionsKt.getNews(context));
        assertNull(ExtensionsKt.getChannels(context));
        assertNull(ExtensionsKt.getDrafts(context));
        assertNull(ExtensionsKt.getUserSystem(context));
        assertEquals("Colombia", ExtensionsKt.getCountries(context).get(0).getName_country());
    }

    @Test
    public void modelsTravelAsJson() {
        User user = new User();
        user.setEmail("a@b.co");
        user.setIdrol(3);
        // toJsonString and objectFromJson must use the same field names for email and idrol to
        // come back unchanged; the result needs a cast to User.
        User back = (User) new BaseModel().objectFromJson(user.toJsonString(), User.class);
        assertEquals("a@b.co", back.getEmail());
        assertEquals(Integer.valueOf(3), back.getIdrol());

        // arrayFromJson yields an ArrayList of News holding the two items in input order, so index
        // 1 is the second object.
        Object list = new BaseModel().arrayFromJson("[{\"idnews\":4,\"title\":\"Obra\"},{\"idnews\":5,\"title\":\"Entrega\"}]", News.class);
        News second = (News) ((ArrayList<?>) list).get(1);
        assertEquals("Entrega", second.getTitle());
    }

    @Test
    public void emailRuleAcceptsAddressesAndLists() {
        assertTrue(Validator.INSTANCE.isValidEmail("ana.gomez@pvf.com.co"));
        // Addresses joined by a semicolon pass, but the whole list fails when one part fails; the
        // remaining cases reject a domain without a dot, a bare name after the semicolon, a space,
        // empty text, a lone semicolon and a comma in the domain.
        assertTrue(Validator.INSTANCE.isValidEmail("a@pvf.co;b@pvf.co"));
        assertFalse(Validator.INSTANCE.isValidEmail("ana@pvf"));
        assertFalse(Validator.INSTANCE.isValidEmail("a@pvf.co;b"));
        assertFalse(Validator.INSTANCE.isValidEmail("ana gomez@pvf.co"));
        assertFalse(Validator.INSTANCE.isValidEmail(""));
        assertFalse(Validator.INSTANCE.isValidEmail(";"));
        assertFalse(Validator.INSTANCE.isValidEmail("ana@pvf.c,o"));
    }

    @Test
    public void formChecksFieldsAfterAHiddenOneAndProgressSitsBelowItsImage() {
        LinearLayout form = new LinearLayout(context);
        View hidden = new View(context);
        // The GONE view comes first to show that the check goes past a hidden child; the empty
        // EditText after it still gets an error, and the call returns true.
        hidden.setVisibility(View.GONE);
        form.addView(hidden);
        EditText required = new EditText(context);
        form.addView(required);
        assertTrue(ExtensionsKt.setWarningsRequest(form));
        assertNotNull(required.getError());

        RelativeLayout frame = new RelativeLayout(context);
        ImageView image = new ImageView(context);
        image.setId(View.generateViewId());
        frame.addView(image, new RelativeLayout.LayoutParams(200, 200));
        // setCallBack adds a progress view to the image's parent as its second child, with a BELOW
        // rule on the image's id; with the image 200 pixels wide, the progress view is 100 wide.
        ExtensionsKt.setCallBack(context, image);
        RelativeLayout.LayoutParams progress = (RelativeLayout.LayoutParams) frame.getChildAt(1).getLayoutParams();
        assertEquals(image.getId(), progress.getRules()[RelativeLayout.BELOW]);
        assertEquals(100, progress.width);
    }

    @Test
    public void moneyAndElapsedTimeAsShown() {
        // Thousands are grouped with dots; getIntValue strips them, so it reads 2.750.000 as
        // 2750000 and empty text as 0.
        assertEquals("1.500.000", ExtensionsKt.getCoinValue(1500000));
        EditText amount = new EditText(context);
        amount.setText("2.750.000");
        assertEquals(2750000, ExtensionsKt.getIntValue(amount));
        amount.setText("");
        assertEquals(0, ExtensionsKt.getIntValue(amount));
        // setFormat regroups the whole text after each change: 123456 shows as 123.456, inserting
        // 9 in front gives 9123456 shown as 9.123.456, and appending 7 gives 91234567 shown as
        // 91.234.567.
        ExtensionsKt.setFormat(amount);
        amount.setText("123456");
        assertEquals("123.456", amount.getText().toString());
        amount.getText().insert(0, "9");
        assertEquals("9.123.456", amount.getText().toString());
        amount.getText().append("7");
        assertEquals("91.234.567", amount.getText().toString());

        // Each date lies one minute past the whole span, so the wording is computed well inside
        // three hours or two days rather than at the boundary.
        Date threeHoursAgo = new Date(System.currentTimeMillis() - 3 * 3600 * 1000L - 60000);
        assertEquals("hace 3 horas", ExtensionsKt.getDiferenceNormal(threeHoursAgo, context));
        Date twoDaysAgo = new Date(System.currentTimeMillis() - 2 * 86400 * 1000L - 60000);
        assertEquals("hace 2 días", ExtensionsKt.getDiferenceNormal(twoDaysAgo, context));
        assertEquals("2026-03-05", ExtensionsKt.toString(ExtensionsKt.toDate("2026-03-05", "yyyy-MM-dd"), "yyyy-MM-dd"));
    }
}
