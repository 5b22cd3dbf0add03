package com.aldalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone would: the manifest's launcher intent, with the stand-in host up and a
 * stand-in reader paired, and prints what the screen shows. With -Dstart.user and -Dstart.password it
 * then signs in with them and prints the next screen; -Dstart.language=ar first chooses العربية on the
 * sign-in screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        AppTest.startHost();
        AppTest.pairReader();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = launch(launch);
        print(screen);
        if ("ar".equals(System.getProperty("start.language"))) {
            // the switch keeps the language and recreates the screen
            screen.findViewById(R.id.arabic).performClick();
            screen = launch(launch);
            print(screen);
        }

        String user = System.getProperty("start.user");
        if (user == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(System.getProperty("start.password", ""));
        screen.findViewById(R.id.btn_login_login).performClick();
        AppTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            print(launch(next));
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(Activity activity) {
        boolean rtl = activity.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + (rtl ? " (right to left)" : ""));
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
