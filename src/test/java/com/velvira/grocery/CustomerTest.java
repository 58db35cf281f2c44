/*
 * Drives the customer account screens end to end under Robolectric against ApiServer: login,
 * registration confirmed by a texted code, forgotten and changed passwords, and the delivery
 * address. Each test launches an activity, types into views by id, clicks, and then waits on the
 * main looper for the expected toast or started intent. The four-digit codes the server sends are
 * read back with lastCode. Results are checked in three places: the session, the intent extras,
 * and the customer records kept by the server. Those records are read and added under a lock on
 * the server object, as signIn does.
 */
package com.velvira.grocery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.velvira.grocery.activity.AccountActivity;
import com.velvira.grocery.activity.ChangePasswordActivity;
import com.velvira.grocery.activity.ForgotPasswordActivity;
import com.velvira.grocery.activity.LoginActivity;
import com.velvira.grocery.activity.MainActivity;
import com.velvira.grocery.activity.NewPasswordActivity;
import com.velvira.grocery.activity.OTPActivity;
import com.velvira.grocery.activity.RegistrationActivity;
import com.velvira.grocery.activity.SettingActivity;
import com.velvira.grocery.model.registration.Society;
import com.velvira.grocery.session.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerTest extends AppTest {

    /**
     * Another SessionManager over the same application that signIn and the activities use, so each
     * test can read back or preset what the app keeps in its session.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /**
     * Sets the text straight on the view found by id. The TextView cast covers the EditText and
     * AutoCompleteTextView fields used here.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Clears the latest toast first, so a toast with the same text from an earlier click cannot
     * satisfy the wait. The wait then allows up to 250 rounds of idling the looper and sleeping 20
     * ms.
     */
    private static void clickFor(Activity activity, int id, String toast) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitForToast(toast);
    }

    /**
     * An activity may start intents that name no component before the one that opens a screen.
     * Those are skipped until an intent with a class arrives, and that class must be the expected
     * one. The intent is returned so the caller can launch the screen with its extras.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = nextStarted(activity);
        while (intent.getComponent() == null) {
            intent = nextStarted(activity);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Puts one character of the code in each of the four boxes; for example "4821" puts "4" in
     * et_first and "1" in et_fourth. A code shorter than four characters throws from substring.
     */
    private static void enterCode(OTPActivity otp, String code) {
        int[] boxes = {R.id.et_first, R.id.et_second, R.id.et_third, R.id.et_fourth};
        for (int i = 0; i < 4; i++) {
            type(otp, boxes[i], code.substring(i, i + 1));
        }
    }

    /**
     * Gives a four-digit code that surely differs from the given one: "1111" yields "2222", and
     * any other code yields "1111".
     */
    private static String otherCode(String code) {
        return code.equals("1111") ? "2222" : "1111";
    }

    /**
     * Reads one string field of the server's record for this reg_id while holding the server lock.
     * The field must exist, since get returns null for a missing key.
     */
    private static String field(String regId, String key) {
        synchronized (server) {
            return server.customer(regId).get(key).getAsString();
        }
    }

    @Test
    public void logInOpensHomeAndFillsTheSession() {
        // signIn both adds the customer and fills the session. Calling logout starts the test
        // signed out while the server still holds the customer, whose password is "secret".
        String id = signIn("120.00");
        String mobile = field(id, "customer_mobile");
        session.logout();
        LoginActivity login = launch(LoginActivity.class);
        shot(login, "login");
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "wrong");
        // A wrong password must give the error toast and start no screen. Only then is the right
        // password tried.
        clickFor(login, R.id.btn_login, "Please enter your valid username and password");
        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.btn_login).performClick();
        // Once MainActivity is started, the session must hold the server record's values, for
        // example wallet "120.00" and society "Green Park" from signIn.
        next(login, MainActivity.class);
        assertEquals(id, session.getString("id"));
        assertEquals("120.00", session.getString("wallet"));
        assertEquals("12", session.getString("flat"));
        assertEquals("Green Park", session.getString("society"));
        assertTrue(session.getBoolean("auth"));
    }

    @Test
    public void loginChecksBackKeyAndLinks() {
        LoginActivity login = launch(LoginActivity.class);
        // Each click shows the first failing check. An empty mobile is rejected first, then the
        // five-digit "98765" as invalid, while "9876512345" gets through to the password check.
        clickFor(login, R.id.btn_login, "Please enter your mobile no.");
        type(login, R.id.et_username, "98765");
        clickFor(login, R.id.btn_login, "Please enter valid mobile no.");
        type(login, R.id.et_username, "9876512345");
        clickFor(login, R.id.btn_login, "Please enter your password");

        // The back key opens an exit question. Pressing its negative button and idling the looper
        // must leave the login screen running.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit application?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());

        // The fab opens registration and the forgot-password link opens ForgotPasswordActivity.
        // After both clicks the login screen is finishing.
        login.findViewById(R.id.fab).performClick();
        next(login, RegistrationActivity.class);
        login.findViewById(R.id.tv_forgot_password).performClick();
        next(login, ForgotPasswordActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithTheTextedCode() {
        // A number that no signIn customer has, because signIn mobiles are "98765" followed by an
        // id from 90001 upward.
        String mobile = "7000000101";
        RegistrationActivity registration = launch(RegistrationActivity.class);
        type(registration, R.id.et_name, "Ravi");
        type(registration, R.id.et_mobile, mobile);
        type(registration, R.id.et_email, "ravi@example.com");
        type(registration, R.id.et_password, "pass1");
        type(registration, R.id.et_confirm_password, "pass1");
        ((CheckBox) registration.findViewById(R.id.cb_condition)).setChecked(true);
        shot(registration, "registration");
        registration.findViewById(R.id.btn_register).performClick();
        // Registration texts a code before any account exists. The "forgot" extra "no" marks this
        // as sign-up, and the same code is kept in the session under "mobileVerification".
        Intent intent = next(registration, OTPActivity.class);
        assertEquals("no", intent.getStringExtra("forgot"));
        String code = server.lastCode(mobile);
        assertTrue(code.matches("\\d{4}"));
        assertEquals(session.getString("mobileVerification"), code);

        OTPActivity otp = launch(OTPActivity.class, intent);
        shot(otp, "otp");
        // otherCode guarantees a wrong code, which must be refused while resend stays disabled
        // during the countdown.
        enterCode(otp, otherCode(code));
        clickFor(otp, R.id.fab_verify, "Please check your OTP");
        assertFalse(otp.findViewById(R.id.btn_resend_otp).isEnabled());
        // Advancing the main looper clock by 121 seconds runs the countdown to "00:00". After
        // that, resend works and sends a new code to the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("00:00", ((TextView) otp.findViewById(R.id.tv_counter)).getText().toString());
        clickFor(otp, R.id.btn_resend_otp, "Otp request resent successfully");
        String resent = server.lastCode(mobile);
        assertEquals(session.getString("mobileVerification"), resent);
        // A resent code is random and may repeat the first one. So the old code is tried only when
        // the two differ, and it must then be refused.
        if (!resent.equals(code)) {
            enterCode(otp, code);
            clickFor(otp, R.id.fab_verify, "Please check your OTP");
        }
        enterCode(otp, resent);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.fab_verify).getVisibility());
        // The correct code creates the account and opens AccountActivity with type "no_data". The
        // server record found through the session's new id holds the typed name, mobile and
        // password.
        otp.findViewById(R.id.fab_verify).performClick();
        assertEquals("no_data", next(otp, AccountActivity.class).getStringExtra("type"));
        String id = session.getString("id");
        assertEquals(mobile, field(id, "customer_mobile"));
        assertEquals("Ravi", field(id, "customer_name"));
        assertEquals("pass1", field(id, "customer_password"));
        assertTrue(session.getBoolean("auth"));
    }

    @Test
    public void registrationFieldChecks() {
        // Mobile of an existing customer. The form accepts it (the next toast asks for email), so
        // the duplicate is only caught when the code is verified.
        String taken = field(signIn("0.00"), "customer_mobile");
        RegistrationActivity registration = launch(RegistrationActivity.class);
        // Each click reveals the next missing item in order: name, mobile, valid mobile, email,
        // password, terms, then a matching confirmation. The terms check comes before the empty
        // confirmation is noticed.
        clickFor(registration, R.id.btn_register, "Please enter your name");
        type(registration, R.id.et_name, "Ravi");
        clickFor(registration, R.id.btn_register, "Please enter your mobile no.");
        type(registration, R.id.et_mobile, "70000");
        clickFor(registration, R.id.btn_register, "Please enter valid mobile no.");
        type(registration, R.id.et_mobile, taken);
        clickFor(registration, R.id.btn_register, "Please enter your email");
        type(registration, R.id.et_email, "ravi@example.com");
        clickFor(registration, R.id.btn_register, "Please enter your password");
        type(registration, R.id.et_password, "pass1");
        clickFor(registration, R.id.btn_register, "Please accept terms and conditions.");
        ((CheckBox) registration.findViewById(R.id.cb_condition)).setChecked(true);
        type(registration, R.id.et_confirm_password, "pass2");
        clickFor(registration, R.id.btn_register, "Password does not match");
        type(registration, R.id.et_confirm_password, "pass1");
        // Count of customers before verifying. It must be unchanged after the duplicate is
        // refused, so no second record was added.
        int known = server.customers.size();
        registration.findViewById(R.id.btn_register).performClick();
        OTPActivity otp = launch(OTPActivity.class, next(registration, OTPActivity.class));
        enterCode(otp, server.lastCode(taken));
        clickFor(otp, R.id.fab_verify, "Mobile number is already registered with us");
        assertEquals(known, server.customers.size());
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String id = signIn("0.00");
        String mobile = field(id, "customer_mobile");
        session.logout();
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, next(login, ForgotPasswordActivity.class));
        shot(forgot, "forgot");
        // A number with no account gets "Something went wrong!" and opens no code screen.
        type(forgot, R.id.et_mobile, "7000000999");
        clickFor(forgot, R.id.fab_next, "Something went wrong!");
        type(forgot, R.id.et_mobile, mobile);
        forgot.findViewById(R.id.fab_next).performClick();
        Intent intent = next(forgot, OTPActivity.class);
        // "yes" in "forgot" tells OTPActivity this is a reset, so a right code opens
        // NewPasswordActivity instead of registering.
        assertEquals("yes", intent.getStringExtra("forgot"));
        String code = server.lastCode(mobile);
        assertTrue(code.matches("\\d{4}"));

        OTPActivity otp = launch(OTPActivity.class, intent);
        // Skips past the countdown so resend can be used. The resent code, which matches the
        // session copy, is the one entered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        clickFor(otp, R.id.btn_resend_otp, "Otp request resent successfully");
        String resent = server.lastCode(mobile);
        assertEquals(session.getString("mobileVerification"), resent);
        enterCode(otp, resent);
        otp.findViewById(R.id.fab_verify).performClick();
        NewPasswordActivity newPassword = launch(NewPasswordActivity.class, next(otp, NewPasswordActivity.class));
        shot(newPassword, "new_password");
        // Checks run empty password first, then mismatch. Success starts LoginActivity and stores
        // "fresh1" on the server.
        clickFor(newPassword, R.id.fab_next, "Please enter new password");
        type(newPassword, R.id.et_password, "fresh1");
        type(newPassword, R.id.et_confirm_password, "fresh2");
        clickFor(newPassword, R.id.fab_next, "Password does not match");
        type(newPassword, R.id.et_confirm_password, "fresh1");
        clickFor(newPassword, R.id.fab_next, "New password has been set successfully");
        next(newPassword, LoginActivity.class);
        assertEquals("fresh1", field(id, "customer_password"));

        // The new password replaces the old: "secret" is now refused and "fresh1" reaches
        // MainActivity.
        login = launch(LoginActivity.class);
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "secret");
        clickFor(login, R.id.btn_login, "Please enter your valid username and password");
        type(login, R.id.et_password, "fresh1");
        login.findViewById(R.id.btn_login).performClick();
        next(login, MainActivity.class);
    }

    @Test
    public void changePasswordFromSettings() {
        String id = signIn("0.00");
        SettingActivity settings = launch(SettingActivity.class);
        shot(settings, "settings");
        settings.findViewById(R.id.ll_change_password).performClick();
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, next(settings, ChangePasswordActivity.class));
        shot(change, "change_password");
        // The wrong current password is refused even though both new fields match. With the right
        // current one, an empty new password and then a mismatch are refused in turn.
        type(change, R.id.et_current, "guess");
        type(change, R.id.et_password, "better1");
        type(change, R.id.et_confirm_password, "better1");
        clickFor(change, R.id.fab_next, "Your current password is not matching.");
        type(change, R.id.et_current, "secret");
        type(change, R.id.et_password, "");
        clickFor(change, R.id.fab_next, "Please enter new password");
        type(change, R.id.et_password, "better2");
        clickFor(change, R.id.fab_next, "Password does not match");
        type(change, R.id.et_password, "better1");
        // Success finishes the screen and updates the password in both the server record and the
        // session.
        clickFor(change, R.id.fab_next, "Your password changed successfully");
        assertTrue(change.isFinishing());
        assertEquals("better1", field(id, "customer_password"));
        assertEquals("better1", session.getString("password"));
    }

    @Test
    public void newCustomerSavesTheAddressAfterLogin() {
        // A customer record with no address fields and reg_id equal to the mobile. Logging in
        // sends it to AccountActivity with type "no_data" and leaves session "address" false,
        // unlike signIn customers.
        JsonObject customer = new JsonObject();
        customer.addProperty("reg_id", "7000000202");
        customer.addProperty("customer_name", "Meera");
        customer.addProperty("customer_mobile", "7000000202");
        customer.addProperty("customer_password", "pw");
        customer.addProperty("customer_wallet", "0.00");
        synchronized (server) {
            server.customers.add(customer);
        }
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, "7000000202");
        type(login, R.id.et_password, "pw");
        login.findViewById(R.id.btn_login).performClick();
        Intent intent = next(login, AccountActivity.class);
        assertEquals("no_data", intent.getStringExtra("type"));
        assertFalse(session.getBoolean("address"));

        AccountActivity account = launch(AccountActivity.class, intent);
        // The area spinner fills from the server with two areas, "North Side" first. Selecting the
        // second one loads its societies, two in all, with "Lakeshore Residency" first.
        Spinner area = account.findViewById(R.id.sp_area);
        waitFor(() -> area.getAdapter() != null && area.getAdapter().getCount() == 2);
        assertEquals("North Side", area.getAdapter().getItem(0));
        area.setSelection(1);
        AutoCompleteTextView society = account.findViewById(R.id.actv_society);
        waitFor(() -> society.getAdapter() != null && "Lakeshore Residency".equals(((Society) society.getAdapter().getItem(0)).getSociety_name()));
        assertEquals(2, society.getAdapter().getCount());
        // Typing "lot" narrows the society list to one row. That row's view is built with a
        // throwaway parent, and clicking it fills the field with "Blue Lotus".
        society.setText("lot");
        ListAdapter societies = society.getAdapter();
        waitFor(() -> societies.getCount() == 1);
        societies.getView(0, null, new FrameLayout(account)).findViewById(R.id.ll_custom_adapter).performClick();
        assertEquals("Blue Lotus", society.getText().toString());
        type(account, R.id.et_flat, "7");
        type(account, R.id.et_wing, "B");
        type(account, R.id.et_landmark, "Near the lake");
        type(account, R.id.et_city, "Pune");
        type(account, R.id.et_state, "Maharashtra");
        type(account, R.id.et_pincode, "411002");
        type(account, R.id.et_delivery, "Ring the bell");
        shot(account, "account");
        // Saving a new address goes on to MainActivity. The server keeps the typed fields plus the
        // chosen area "Lake View", society "Blue Lotus" and societyId "5".
        clickFor(account, R.id.btn_save, "Address saved successfully");
        next(account, MainActivity.class);
        String[][] saved = {{"flat_no", "7"}, {"Wing", "B"}, {"landmark", "Near the lake"}, {"city", "Pune"},
                {"address_state", "Maharashtra"}, {"pin_code", "411002"}, {"deliverypreferences", "Ring the bell"},
                {"area", "Lake View"}, {"customer_society_name", "Blue Lotus"}, {"societyId", "5"}};
        for (String[] pair : saved) {
            assertEquals(pair[1], field("7000000202", pair[0]));
        }
        assertEquals("7", session.getString("flat"));
        assertEquals("Lake View", session.getString("area"));
        assertEquals("Blue Lotus", session.getString("society"));
        assertTrue(session.getBoolean("address"));
    }

    @Test
    public void settingsShowTheSavedAddressAndChangeIt() {
        String id = signIn("0.00");
        // Presets session values that signIn does not fill, so the address screen opened from
        // settings, with an empty type, can show the saved area, society and wing.
        session.addString("area", "Lake View");
        session.addString("society", "Blue Lotus");
        session.addString("wing", "C");
        SettingActivity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.ll_account).performClick();
        Intent intent = next(settings, AccountActivity.class);
        assertEquals("", intent.getStringExtra("type"));
        AccountActivity account = launch(AccountActivity.class, intent);
        Spinner area = account.findViewById(R.id.sp_area);
        // The spinner selects "Lake View" only once the areas arrive. Flat "12" and pincode
        // "411001" come from signIn.
        waitFor(() -> "Lake View".equals(area.getSelectedItem()));
        assertEquals("Blue Lotus", ((TextView) account.findViewById(R.id.actv_society)).getText().toString());
        assertEquals("12", ((TextView) account.findViewById(R.id.et_flat)).getText().toString());
        assertEquals("C", ((TextView) account.findViewById(R.id.et_wing)).getText().toString());
        assertEquals("411001", ((TextView) account.findViewById(R.id.et_pincode)).getText().toString());
        type(account, R.id.et_flat, "14");
        // Saving an existing address only finishes the screen and starts nothing, unlike the
        // "no_data" path, and updates the flat on the server and in the session.
        clickFor(account, R.id.btn_save, "Address saved successfully");
        assertTrue(account.isFinishing());
        assertNull(shadowOf(account).getNextStartedActivity());
        assertEquals("14", field(id, "flat_no"));
        assertEquals("Lake View", field(id, "area"));
        assertEquals("14", session.getString("flat"));
    }
}
