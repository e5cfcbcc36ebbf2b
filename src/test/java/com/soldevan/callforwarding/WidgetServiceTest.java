/*
 * Tests the home-screen widget and the notification service on a device with one or two SIMs.
 * placeWidget grants permissions, inserts the SIMs and initializes the app, then places a widget
 * through the AppWidgetManager shadow. configure opens WidgetConfigurationActivity for that widget
 * with the configure intent. Widget content is read back through getViewFor and texts, so checks
 * see the rendered views.
 */
package com.soldevan.callforwarding;

import static com.soldevan.callforwarding.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.soldevan.callforwarding.activity.WidgetConfigurationActivity;
import com.soldevan.callforwarding.service.ManagementService;
import com.soldevan.callforwarding.widget.MyAppWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.GlobalPrefs;

@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {
    @After
    public void tearDown() {
        reset();
    }

    /**
     * With one SIM the activity must attach it without asking, finish with RESULT_OK, and redraw
     * the widget with the SIM label, OFF and the disabled picture.
     */
    @Test
    public void configurationWithOneSimAttachesItAtOnce() {
        int widget = placeWidget(sim(1, 0, "Carrier One"));
        Activity activity = configure(widget);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, app().getSimHelper().getSubscriptionForWidget(widget).getSubId());
        assertEquals(List.of("SIM 1", "OFF"), texts(widgets().getViewFor(widget)));
        ImageView image = widgets().getViewFor(widget).findViewById(R.id.widget_pic);
        assertEquals(R.drawable.widget_status_disabled, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void configurationWithTwoSimsAsksWhich() {
        int widget = placeWidget(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        // Until it is configured, the widget shows a question mark in both texts.
        assertEquals(List.of("?", "?"), texts(widgets().getViewFor(widget)));

        configure(widget);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("SIM 1: Carrier One", list.getAdapter().getItem(0).toString());
        assertEquals("SIM 2: Carrier Two", list.getAdapter().getItem(1).toString());
        // Position 1 is SIM 2, so the widget must be redrawn for it.
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(List.of("SIM 2", "OFF"), texts(widgets().getViewFor(widget)));
    }

    @Test
    public void widgetTapTogglesForwardingOfItsSim() throws Exception {
        // Subscription 2 gets a provider and number before the widget is placed, so the tap has
        // something to forward to.
        GlobalPrefs.SimConfig config = app().getPreferences().getConfig(2);
        config.providerId = "VODA";
        config.forwardNumber = "5551234";
        int widget = placeWidget(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        // Binds the widget to subscription 2 and redraws, so the click handler belongs to SIM 2.
        app().getSimHelper().saveWidget(widget, app().getSimHelper().getSubscription(2));
        app().getServiceController().updateAppWidgets();

        widgets().getViewFor(widget).findViewById(R.id.widget_pic).performClick();
        // The call intent can appear some time after the click, so the loop sleeps and drains the
        // looper up to 100 times, about two seconds, before giving up.
        Intent call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(20);
            idle();
            call = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(call);
        // The dialled string must carry the configured number 5551234, and the subscription extra
        // must name SIM 2.
        assertEquals("**21*5551234#", call.getData().getSchemeSpecificPart());
        assertEquals(2, call.getIntExtra("subscription", -1));
    }

    @Test
    public void notificationServiceListsSimsAndStopsWhenTurnedOff() {
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        app().initialize();
        // The service is built from the intent the app started, so it receives the same extras.
        Intent started = shadowOf(app()).getNextStartedService();
        ManagementService service = Robolectric.buildService(ManagementService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("SIM 1: OFF, SIM 2: OFF", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Turning the preference off must stop the service; a later start command must then make
        // it stop itself.
        GlobalPrefs.putBoolean(app(), "global_enable_notification", false);
        idle();
        assertEquals(started.getComponent(), shadowOf(app()).getNextStoppedService().getComponent());
        service.onStartCommand(started, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /**
     * The widget is created only after the app is initialized with the given SIMs, so its first
     * draw already sees them.
     */
    private static int placeWidget(android.telephony.SubscriptionInfo... sims) {
        grantPermissions();
        insertSims(sims);
        app().initialize();
        return widgets().createWidget(MyAppWidgetProvider.class, R.layout.appwidget);
    }

    private static Activity configure(int widget) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        Activity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, intent).setup().get();
        idle();
        return activity;
    }
}
