/*
 * Builds the launch intent from the package manager, opens its activity, then polls that activity
 * for the next one it starts and opens it too, printing the class names and every visible text on
 * the second screen. It then waits for the registration preference and prints the machine id, the
 * registration id and the server's logged registration requests; nothing is asserted, so the
 * output is the result.
 */
package com.ixtario.easylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as the host would: the task server stand-in, then the launcher activity that the
 * manifest names; lets the splash timer run and prints the screen it reaches. Run it with
 * mvn test -Dtest=StartApp (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayServicesDevice.class)
public class StartApp {
    /**
     * As a class rule the server process is started once before the test and destroyed after it;
     * its before() returns only once the process reports that it is listening.
     */
    @ClassRule
    public static final ServerProcess server = new ServerProcess();

    @Test
    public void start() throws Exception {
        EasyLifeApplication app = (EasyLifeApplication) RuntimeEnvironment.getApplication();
        // The package manager resolves this from the manifest's launcher activity, so the start
        // path follows the manifest rather than a named class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        System.out.println("started: " + screen.getClass().getSimpleName());
        Intent next = null;
        // The splash timer runs on a real thread, so real time has to pass; each of up to 100
        // rounds sleeps 50 ms and idles the main looper so the runnable it posts can start the
        // next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        screen = open(next);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // Waits up to 100 rounds of 100 ms for the registration flag; if it never turns true the
        // loop simply ends and the current values are printed.
        for (int i = 0; i < 100 && !app.getPrefBoolean("PREFS_MOST_UPDATED_MACHINE_ID_GCM_REG_ID", false); i++) {
            Thread.sleep(100);
        }
        System.out.println("machine id: " + app.getMachineId() + ", registration id: " + app.getRegistrationId()
                + ", registered with the task server: " + server.requests("/api/account/set_gcm_reg_id"));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so only texts the user could see are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
