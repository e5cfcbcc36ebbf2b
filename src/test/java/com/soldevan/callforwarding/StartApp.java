package com.soldevan.callforwarding;

import static com.soldevan.callforwarding.TestDevice.*;

import com.soldevan.callforwarding.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: permissions granted as on the permission screen,
 * two SIMs in the device, MainActivity launched by the launcher intent, the screen's texts printed.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        MainActivity activity = launch().get();
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
