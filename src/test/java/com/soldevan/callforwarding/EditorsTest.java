/*
 * Drives the provider editor and the SIM settings screen under Robolectric by setting their fields
 * directly, then checks what GlobalPrefs keeps. editProvider and editSim build each screen from an
 * intent extra and call idle() before returning; editSim first grants permissions, inserts two
 * SIMs and initialises the app. To show that a save reached storage, a test builds a new
 * GlobalPrefs and calls init on it. The back-press tests end in a dialog, which answer() closes.
 */
package com.soldevan.callforwarding;

import static com.soldevan.callforwarding.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.soldevan.callforwarding.activity.MainActivity;
import com.soldevan.callforwarding.activity.ProviderEditActivity;
import com.soldevan.callforwarding.activity.SimConfigurationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import unnamed.CarrierProvider;
import unnamed.GlobalPrefs;

/** The provider editor and the SIM settings screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    @After
    public void tearDown() {
        reset();
    }

    /**
     * A null code opens an empty editor for a new provider; any other code opens the stored
     * provider with that code.
     */
    private static ProviderEditActivity editProvider(String code) {
        Intent intent = new Intent(app(), ProviderEditActivity.class).putExtra("providerId", code);
        ProviderEditActivity activity = Robolectric.buildActivity(ProviderEditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Save and delete are read from the menu of the view with id toolbar, where their visibility
     * is set.
     */
    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Inserts SIMs with sub ids 1 and 2 in slots 0 and 1 before app().initialize(), so the screen
     * can look up the subId it is opened for; any other id, such as 99, makes it finish.
     */
    private static SimConfigurationActivity editSim(int subId) {
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"), sim(2, 1, "Carrier Two"));
        app().initialize();
        Intent intent = new Intent(app(), SimConfigurationActivity.class).putExtra("subId", subId);
        SimConfigurationActivity activity = Robolectric.buildActivity(SimConfigurationActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Fails unless the latest dialog is showing, then clicks the given button; in the back-press
     * tests the neutral button discards the changes.
     */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void builtInProviderOpensReadOnly() {
        // A built-in code opens read-only: the name appears in a text view, the editable mName is
        // not visible, and neither save nor delete is offered.
        ProviderEditActivity activity = editProvider("TELS");
        assertEquals("Telstra", activity.mNameText.getText().toString());
        assertEquals("**21* 0123456789 *10#", activity.mExampleEnable.getText().toString());
        assertNotEquals(View.VISIBLE, activity.mName.getVisibility());
        assertFalse(menu(activity).findItem(R.id.menu_save).isVisible());
        assertFalse(menu(activity).findItem(R.id.menu_delete).isVisible());
    }

    @Test
    public void newProviderNeedsANameThenIsSavedKeptAndDeletable() {
        // The stored provider list has this size only while no custom provider exists.
        int builtIns = CarrierProvider.getProviders().size();
        ProviderEditActivity activity = editProvider(null);
        // Saving with no name puts an error on mName, keeps the editor open and stores nothing.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertNotNull(activity.mName.getError());
        assertFalse(activity.isFinishing());
        assertEquals(builtIns, app().getPreferences().getProviders().size());

        activity.mName.setText("My Net");
        activity.mEnablePrefix.setText("*61*");
        activity.mEnableSuffix.setText("**20#");
        activity.mDisablePrefix.setText("#61#");
        // Prefix *61*, the example number 0123456789 and suffix **20# give "*61* 0123456789
        // **20#"; the disable example is just #61# because no disable suffix was typed.
        assertEquals("*61* 0123456789 **20#", activity.mExampleEnable.getText().toString());
        assertEquals("#61#", activity.mExampleDisable.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertTrue(activity.isFinishing());

        // The first custom code is INT followed by the built-in count, for example INT5 when there
        // are five built-ins.
        String code = "INT" + builtIns;
        assertEquals("My Net", app().getPreferences().findProvider(code).displayName);
        // A new GlobalPrefs only sees what was written out, so the prefix it reads proves the save
        // went past memory.
        GlobalPrefs restarted = new GlobalPrefs(app());
        restarted.init();
        assertEquals("*61*", restarted.findProvider(code).forwardPrefix);

        activity = editProvider(code);
        assertTrue(menu(activity).findItem(R.id.menu_delete).isVisible());
        // Delete is shown only for a custom provider; using it closes the editor, and the next
        // init no longer finds the code.
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        assertTrue(activity.isFinishing());
        restarted.init();
        assertNull(restarted.findProvider(code));
    }

    @Test
    public void newProviderCodeSkipsACodeStillInUse() {
        // With N built-ins, First gets INT N and Second gets INT N+1. Removing First leaves N+1
        // providers, so a code taken from the count alone would repeat Second's; the asserts rule
        // that out.
        String first = saveNewProvider("First");
        String second = saveNewProvider("Second");
        app().getPreferences().remove(app().getPreferences().findProvider(first));
        String third = saveNewProvider("Third");
        assertNotEquals(second, third);
        assertEquals("Second", app().getPreferences().findProvider(second).displayName);
    }

    /**
     * Returns the code the editor gave the provider once it was saved.
     */
    private static String saveNewProvider(String name) {
        ProviderEditActivity activity = editProvider(null);
        activity.mName.setText(name);
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        return activity.provider.code;
    }

    @Test
    public void providerBackWithChangesAsksSaveOrDiscard() {
        ProviderEditActivity activity = editProvider(null);
        // A typed name counts as a change, so back opens a dialog instead of finishing; the
        // neutral answer closes the editor and leaves only the built-ins.
        activity.mName.setText("Mine");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertEquals(CarrierProvider.getProviders().size(), app().getPreferences().getProviders().size());
    }

    @Test
    public void simSettingsShowTheStoredNumberAndProviderWithItsNote() {
        // The config is changed in memory without save(), and the screen reads it from the same
        // prefs object; METR has a note string, so the note is shown.
        GlobalPrefs.SimConfig config = app().getPreferences().getConfig(2);
        config.providerId = "METR";
        config.forwardNumber = "+49301234";
        SimConfigurationActivity activity = editSim(2);
        assertEquals("+49301234", activity.mTarget.getText().toString());
        assertEquals("METR", ((CarrierProvider) activity.mProvider.getSelectedItem()).code);
        assertEquals(View.VISIBLE, activity.mProviderNote.getVisibility());
        assertEquals(app().getString(R.string.provider_note_METR), activity.mProviderNote.getText().toString());

        // SIM 1 has no config, so the number is empty, the spinner is at position 0 and the note
        // is gone.
        activity = editSim(1);
        assertEquals("", activity.mTarget.getText().toString());
        assertEquals(0, activity.mProvider.getSelectedItemPosition());
        assertEquals(View.GONE, activity.mProviderNote.getVisibility());
    }

    @Test
    public void simSettingsSaveShowsOnTheStatusCard() throws Exception {
        grantPermissions();
        insertSims(sim(1, 0, "Carrier One"));
        MainActivity main = launch().get();
        // Taking the intent from the status card's configure button tests the sub id that
        // MainActivity itself puts in the intent.
        main.findViewById(R.id.info_configure_button).performClick();
        Intent configure = shadowOf(main).getNextStartedActivity();
        SimConfigurationActivity activity = Robolectric.buildActivity(SimConfigurationActivity.class, configure).setup().get();
        idle();

        activity.mTarget.setText("+4930555");
        CarrierProvider tmou = app().getPreferences().findProvider("TMOU");
        // The spinner position is the provider's index in getProviders(), and saving stores TMOU,
        // so the spinner lists providers in that order.
        activity.mProvider.setSelection(app().getPreferences().getProviders().indexOf(tmou));
        idle();
        assertEquals(View.VISIBLE, activity.mProviderNote.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GlobalPrefs restarted = new GlobalPrefs(app());
        restarted.init();
        assertEquals("+4930555", restarted.getConfig(1).forwardNumber);
        assertEquals("TMOU", restarted.getConfig(1).providerId);

        // Once MainActivity receives RESULT_OK for the same intent, the card shows the new
        // provider name and number.
        shadowOf(main).receiveResult(configure, Activity.RESULT_OK, null);
        idle();
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList(
                "SIM 1: T-Mobile (US)", app().getString(R.string.fragment_statuslabel_forwarding_to, "+4930555"))));
    }

    @Test
    public void simSettingsBackWithChangesAsksSaveOrDiscard() {
        SimConfigurationActivity activity = editSim(1);
        activity.mTarget.setText("0301");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        // Discarding leaves the stored forwardNumber null rather than the typed 0301.
        assertNull(app().getPreferences().getConfig(1).forwardNumber);
    }

    @Test
    public void pickedContactNumberKeepsDigitsAndPlus() {
        SimConfigurationActivity activity = editSim(1);
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(Phone.NUMBER));
        // The picked contact's URI resolves to this one NUMBER row.
        cursor.setResults(new Object[][]{{"+49 (30) 123-45"}});
        shadowOf(activity.getContentResolver()).setCursor(contact, cursor);
        // "+49 (30) 123-45" keeps only its digits and the plus, giving "+493012345", and the
        // screen marks itself modified.
        activity.onActivityResult(SimConfigurationActivity.pickContactRequestCode, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("+493012345", activity.mTarget.getText().toString());
        assertTrue(activity.modified);
    }

    @Test
    public void unknownSubIdClosesSimSettings() {
        // Sub id 99 matches neither inserted SIM, so the screen is already finishing after setup.
        assertTrue(editSim(99).isFinishing());
    }
}
