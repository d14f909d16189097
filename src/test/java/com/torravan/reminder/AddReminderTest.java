/*
 * Drives the Add tab's form through Robolectric: helpers open the current tab, set spinners, type
 * text and answer the form's own date and time dialogs, and saving returns the latest toast. Each
 * test then reads remindertable, the scheduled alarms or the started intents to see what the save
 * did. The main looper is drained after each dialog or spinner change so the form's listeners have
 * run before the next step.
 */
package com.torravan.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Job 3: adding a reminder on the Add tab. */
@RunWith(RobolectricTestRunner.class)
public class AddReminderTest {

    private ReminderUI form;

    /**
     * Keeps the opened form in a field because every helper below looks up views on it, so each
     * test calls this first.
     */
    private ReminderUI open() {
        form = (ReminderUI) StartApp.openCurrentTab(StartApp.launch());
        return form;
    }

    private TextView view(int id) {
        return (TextView) form.findViewById(id);
    }

    private void select(int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // Spinner selections reach their listener through a posted message, so the looper is
        // drained before the next step reads the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date and a time through the form's own picker dialogs. */
    private void pick(int days, int hour, int minute) {
        pickDate(days);
        Fixtures.pickTime(view(R.id.timetext), hour, minute);
    }

    /**
     * The day is today plus days, so a negative value picks a past day: -1 is yesterday.
     */
    private void pickDate(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        view(R.id.datetext).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Position 1 of the event spinner is the event the assertions see as Birthday; the time is
     * always 10:00.
     */
    private void fill(String name, int days) {
        select(R.id.event, 1);
        view(R.id.nametext).setText(name);
        pick(days, 10, 0);
    }

    private String save() {
        view(R.id.save).performClick();
        // Lets the work started by the save finish before the toast is read.
        StartApp.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void validFormIsSavedTheFormResetAndTheAlarmArmed() throws Exception {
        open();
        fill("Ann Lee", 3);
        assertEquals("Reminder Saved", save());

        // The row keeps the typed name, the picked date and time, remember and remember_next_year
        // as 0, and empty groups and fcid because no contact was picked.
        assertEquals("[Birthday|Ann Lee|" + Fixtures.date(3) + "|10:00|0|0||]",
                Fixtures.column("select events||'|'||name||'|'||bdate||'|'||time||'|'||remember||'|'"
                        + "||remember_next_year||'|'||groups||'|'||fcid from remindertable").toString());
        // After a successful save the form clears the name and puts the date and time buttons back
        // to their labels.
        assertEquals("", view(R.id.nametext).getText().toString());
        assertEquals("Date", view(R.id.datetext).getText().toString());
        assertEquals("Time", view(R.id.timetext).getText().toString());
        // The event alarm fires exactly at the saved date and time, parsed with the same MM/dd/yy
        // HH:mm pattern.
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yy HH:mm").parse(Fixtures.date(3) + " 10:00").getTime(),
                Fixtures.alarm(MainNotification.class).triggerAtTime);
    }

    @Test
    public void eachMistakeGetsItsToastAndNothingIsSaved() {
        open();
        select(R.id.event, 1);
        view(R.id.nametext).setText("Ann Lee");
        // No time has been picked yet, so the first check fails on the missing date or time.
        assertEquals("Enter valid date or time", save());

        pick(-1, 10, 0);
        // Yesterday at 10:00 is refused as past.
        assertEquals("Enter valid date and time (Future date)", save());

        pick(1, 10, 0);
        // Tomorrow with position 7 of the remind-before spinner puts the reminder day before
        // today.
        select(R.id.remaindbefore, 7);
        assertEquals("'Remind Before Days' cannot be in Past", save());

        view(R.id.nametext).setText("");
        // An empty name is caught by the general check.
        assertEquals("Please enter all the fields with valid data", save());

        view(R.id.nametext).setText("Ann Lee");
        select(R.id.remaindbefore, 0);
        ((CheckBox) form.findViewById(R.id.smsoption)).setChecked(true);
        view(R.id.numbertext).setText("555");
        view(R.id.msgtext).setText("Happy birthday");
        assertEquals("Please enter all the fields with valid data", save());

        // None of the refused saves may leave a row behind.
        assertTrue(Fixtures.column("select _id from remindertable").isEmpty());
    }

    @Test
    public void noTimeAfterASaveIsStillRefused() {
        open();
        fill("Ann Lee", 3);
        assertEquals("Reminder Saved", save());
        select(R.id.event, 1);
        view(R.id.nametext).setText("Eve Moss");
        // Only a date is picked: the time label left by the reset must not pass as a time.
        pickDate(2);
        assertEquals("Enter valid date or time", save());
        assertEquals("[Ann Lee]", Fixtures.column("select name from remindertable").toString());
    }

    @Test
    public void smsToAnUnknownNumberOffersToSaveTheContact() {
        // One contact: id 7, Bob Ray, 555-123-4567, no birthday.
        Fixtures.contacts(new String[]{"7", "Bob Ray", "555-123-4567", null});
        open();
        fill("Ann Lee", 2);
        ((CheckBox) form.findViewById(R.id.smsoption)).setChecked(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.smslayout).getVisibility());
        view(R.id.numbertext).setText("5559876543");
        view(R.id.msgtext).setText("Happy birthday");
        // 5559876543 matches no contact, so saving first asks whether to store the number.
        save();

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save Contact", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        Intent insert = shadowOf(form).getNextStartedActivity();
        // Confirming hands the number to the contacts app's insert screen and saves the reminder
        // with fcid "c--" and no id, since the new contact's id is not known.
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("5559876543", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Reminder Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("[5559876543|Happy birthday|c--]",
                Fixtures.column("select phnumber||'|'||msg||'|'||fcid from remindertable").toString());

        // A number of the phone's own contacts saves at once, with that contact's id.
        fill("Bob Ray", 2);
        ((CheckBox) form.findViewById(R.id.smsoption)).setChecked(true);
        // Typed without dashes, the number still matches 555-123-4567 because the phone lookup
        // ignores dashes, so no dialog opens and the row gets c--7.
        view(R.id.numbertext).setText("5551234567");
        view(R.id.msgtext).setText("Hi");
        assertEquals("Reminder Saved", save());
        assertEquals("[c--, c--7]", Fixtures.column("select fcid from remindertable order by _id").toString());
    }

    @Test
    public void nameCompletesFromThePhoneContacts() {
        Fixtures.contacts(new String[]{"7", "Bob Ray", "555-123-4567", null});
        open();
        AutoCompleteTextView name = (AutoCompleteTextView) view(R.id.nametext);
        // Suggestions read name--number--id; picking one fills the name, the number and the hidden
        // contact-id field.
        assertEquals("Bob Ray--555-123-4567--7", name.getAdapter().getItem(0).toString());
        ListView dropDown = new ListView(form);
        // A throwaway list carrying the same adapter stands in for the drop-down the click handler
        // reads the item from.
        dropDown.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("Bob Ray", name.getText().toString());
        assertEquals("555-123-4567", view(R.id.numbertext).getText().toString());
        assertEquals("7", view(R.id.contactid).getText().toString());

        select(R.id.event, 1);
        pick(2, 10, 0);
        assertEquals("Reminder Saved", save());
        assertEquals("[c--7]", Fixtures.column("select fcid from remindertable").toString());

        // The reset form forgets the picked contact.
        fill("Carl Diaz", 2);
        assertEquals("Reminder Saved", save());
        // The second row's fcid is empty, not c--7, which shows the reset cleared the hidden
        // contact id.
        assertEquals("[c--7, ]", Fixtures.column("select fcid from remindertable order by _id").toString());
    }

    @Test
    public void templatesFillTheMessageForTheChosenEvent() {
        open();
        ((CheckBox) form.findViewById(R.id.smsoption)).setChecked(true);
        // The templates button stays hidden until an event is chosen, even with SMS on.
        assertEquals(View.GONE, form.findViewById(R.id.templates).getVisibility());
        select(R.id.event, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.templates).getVisibility());
        view(R.id.templates).performClick();
        AlertDialog templates = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Birthday", shadowOf(templates).getTitle().toString());
        // The second template of the Birthday list goes into the message box word for word.
        shadowOf(templates).clickOnItem(1);
        assertEquals(form.getResources().getStringArray(R.array.birthday)[1], view(R.id.msgtext).getText().toString());
    }

    @Test
    public void everyThirdBackAsksForARating() {
        // The use counter is preset to 1 so the first back press below just closes the screen and
        // the next one asks for a rating.
        Fixtures.app().getSharedPreferences("SHAREDVALUES", 0).edit().putInt("noofuses", 1).commit();
        open().onBackPressed();
        assertTrue(form.isFinishing());

        open().onBackPressed();
        assertFalse(form.isFinishing());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Event Reminder", shadowOf(rate).getTitle().toString());
        // Accepting opens the store page and still finishes the screen.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://market.android.com/details?id=com.torravan.reminder",
                shadowOf(form).getNextStartedActivity().getDataString());
        assertTrue(form.isFinishing());
    }
}
