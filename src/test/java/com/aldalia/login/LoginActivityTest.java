package com.aldalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.aldalia.AppTest;
import com.aldalia.R;
import com.aldalia.standin.StandInHost;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppTest.startHost();
        // Reset after starting, so data left by an earlier test does not leak into this one.
        StandInHost.store().reset();
    }

    private static LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    @Test
    public void seededUserReachesHomeAndTheNextStartSkipsSignIn() {
        LoginActivity login = signIn("cashier", "cashier1");
        // Success finishes the sign-in screen, so waiting on that rather than a toast shows home
        // was started.
        AppTest.waitUntil(login::isFinishing);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A fresh SessionManager sees the signed-in user and merchant, so the session outlives the
        // screen that stored it.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isUserLoggedIn());
        assertEquals("cashier", session.getUserDetails().get("username"));
        assertEquals(1001, (int) session.getMerchantId().get("merchantId"));

        // With a stored session, a second sign-in screen finishes during setup and goes straight
        // to home.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingOutClearsTheSignedInScreens() {
        AppTest.signIn();
        new SessionManager(RuntimeEnvironment.getApplication()).logoutUser();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP clears the screens above sign-in from the back stack, so Back
        // cannot return to a signed-in screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = signIn("cashier", "wrong");
        AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("username/password is not matching", ShadowToast.getTextOfLatestToast());
        // The screen stays open for another try.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyUserNameIsRefusedBeforeAnyRequest() {
        // An empty user name is refused with the toast already shown, so no wait is needed.
        signIn("", "cashier1");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_username),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingArabicKeepsTheLanguage() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.arabic).performClick();
        // The condition is already true, so this only gives waitUntil one pass before the button
        // text is read.
        AppTest.waitUntil(() -> true);
        assertEquals("ar", new SessionManager(RuntimeEnvironment.getApplication()).getLanguage());
        assertEquals("تسجيل الدخول", ((Button) controller.get().findViewById(R.id.btn_login_login)).getText().toString());
        controller.get().findViewById(R.id.english).performClick();
        AppTest.waitUntil(() -> true);
        assertEquals("Sign in", ((Button) controller.get().findViewById(R.id.btn_login_login)).getText().toString());

        // Arabic is chosen again before a separate sign-in screen is built; because the language
        // is stored, the new screen's toast and the home screen it opens are both in Arabic.
        controller.get().findViewById(R.id.arabic).performClick();
        LoginActivity login = signIn("cashier", "cashier1");
        AppTest.waitUntil(login::isFinishing);
        assertEquals("تم تسجيل الدخول", ShadowToast.getTextOfLatestToast());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("دفع", ((Button) home.findViewById(R.id.btnPay)).getText().toString());
    }
}
