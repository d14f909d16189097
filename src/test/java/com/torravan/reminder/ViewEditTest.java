/*
 * Robolectric tests of the screens for one stored reminder: the viewing screen and the edit form.
 * Each test inserts rows through Fixtures and opens a screen with one row's id. It then works the
 * screen's buttons through click and checks the shown text, the latest toast or dialog, whether
 * the screen finishes and, through Fixtures.column, what the table holds afterwards. The view
 * screen passes the same id on to the edit screen, so both screens find the row the same way.
 */
package com.torravan.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: viewing and editing one reminder. */
@RunWith(RobolectricTestRunner.class)
public class ViewEditTest {

    /**
     * Both screens find their row by the "dbid1" extra, which is passed as a string, not a long;
     * Fixtures.contacts runs before each screen opens.
     */
    private static Activity open(Class<? extends Activity> screen, long id) {
        Fixtures.contacts();
        return StartApp.open(new Intent(Fixtures.app(), screen).putExtra("dbid1", String.valueOf(id)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * StartApp.settle runs after every click, so the assertions that follow see the state the
     * click leaves behind.
     */
    private static void click(View view) {
        view.performClick();
        StartApp.settle();
    }

    @Test
    public void viewShowsEveryFieldAndEditsDeletesOrCloses() {
        // This is the long form of Fixtures.reminder: name, event, date, time, number, message,
        // days before, every year, group, the id stored in fcid and the Facebook message, as the
        // shown fields and the later query bear out.
        long id = Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(5), "10:00", "5551234567", "Hi Ann",
                2, true, "family", "f--42", "Happy birthday");
        Activity view = open(ViewReminder.class, id);
        // The fields are joined in screen order; the every-year flag true shows as Yes, and the
        // days-before value 2 shows as a plain 2.
        assertEquals("Birthday|Ann Lee|" + Fixtures.date(5) + "|10:00|2|Yes|5551234567|Hi Ann|family|Happy birthday",
                text(view, R.id.viewevent) + "|" + text(view, R.id.viewname) + "|" + text(view, R.id.viewdate)
                        + "|" + text(view, R.id.viewtime) + "|" + text(view, R.id.viewremindbefore)
                        + "|" + text(view, R.id.vieweveryyear) + "|" + text(view, R.id.viewnumber)
                        + "|" + text(view, R.id.viewmsg) + "|" + text(view, R.id.viewgroup)
                        + "|" + text(view, R.id.viewfacebookmsg));

        // Edit starts EditActivity with the same string id and closes the view screen.
        click(view.findViewById(R.id.viewedit));
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(id), edit.getStringExtra("dbid1"));
        assertTrue(view.isFinishing());

        view = open(ViewReminder.class, id);
        click(view.findViewById(R.id.viewcancel));
        assertTrue(view.isFinishing());

        view = open(ViewReminder.class, id);
        // Delete only asks for confirmation at first; the row goes when the dialog's positive
        // button is pressed.
        click(view.findViewById(R.id.viewdelete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Reminder deleted:) ", ShadowToast.getTextOfLatestToast());
        // Only one row existed, so an empty id list proves it was removed.
        assertTrue(Fixtures.column("select _id from remindertable").isEmpty());
        assertTrue(view.isFinishing());
    }

    @Test
    public void editFillsTheFormAndSavesTheChanges() {
        // This second row must be left alone by the edit; the final query shows that this short
        // form stores work as the group and leaves fcid and the Facebook message empty.
        Fixtures.reminder("Bob Ray", "Office", Fixtures.date(9), "09:00", "work", "");
        long id = Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(5), "10:00", "", "",
                2, true, "family", "f--42", "Happy birthday");
        Activity edit = open(EditActivity.class, id);
        // The days-before value 2 selects the spinner item 2 Days, and each spinner starts on the
        // stored value.
        assertEquals("Ann Lee|" + Fixtures.date(5) + "|10:00|Birthday|2 Days|family|Happy birthday",
                text(edit, R.id.editnametext) + "|" + text(edit, R.id.editdatetext) + "|" + text(edit, R.id.edittimetext)
                        + "|" + ((Spinner) edit.findViewById(R.id.editevent)).getSelectedItem()
                        + "|" + ((Spinner) edit.findViewById(R.id.editremaindbefore)).getSelectedItem()
                        + "|" + ((Spinner) edit.findViewById(R.id.editgroups)).getSelectedItem()
                        + "|" + text(edit, R.id.editmsgtextfacebook));
        assertTrue(((CheckBox) edit.findViewById(R.id.editreminderyear)).isChecked());
        // A row with an fcid opens the Facebook section with posting checked and its message field
        // filled.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.editfacebooklayout).getVisibility());
        assertTrue(((CheckBox) edit.findViewById(R.id.editpostonfacebook)).isChecked());

        ((TextView) edit.findViewById(R.id.editnametext)).setText("Ann Lee-Ray");
        ((TextView) edit.findViewById(R.id.editmsgtextfacebook)).setText("Many happy returns");
        click(edit.findViewById(R.id.editsave));
        assertEquals("Reminder Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // Ordered by name, Ann Lee-Ray comes before Bob Ray; the save wrote the new name and
        // message, kept the event, group and fcid, and left the other row as it was.
        assertEquals("[Ann Lee-Ray|Birthday|family|f--42|Many happy returns, Bob Ray|Office|work||]",
                Fixtures.column("select name||'|'||events||'|'||groups||'|'||fcid||'|'||fmsg from remindertable"
                        + " order by name").toString());
    }

    @Test
    public void editChecksTheFormAndResetAndCancelLeaveTheRow() {
        // This row has no days before, no yearly repeat and no group, but it does have an fcid, so
        // the Facebook message stays required.
        long id = Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(5), "10:00", "", "",
                0, false, "", "f--42", "Happy birthday");
        Activity edit = open(EditActivity.class, id);
        TextView name = (TextView) edit.findViewById(R.id.editnametext);
        name.setText("");
        click(edit.findViewById(R.id.editsave));
        // An empty name brings the general message for missing fields.
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());

        // Reset refills the form from the stored row, which is why the name comes back.
        click(edit.findViewById(R.id.editReset));
        assertEquals("Ann Lee", name.getText().toString());
        ((TextView) edit.findViewById(R.id.editmsgtextfacebook)).setText("");
        click(edit.findViewById(R.id.editsave));
        // With Facebook posting on, an empty message is refused by its own check.
        assertEquals("'Facebook Message' cannot be in Empty", ShadowToast.getTextOfLatestToast());

        ((TextView) edit.findViewById(R.id.editdatetext)).setText(Fixtures.date(-2));
        click(edit.findViewById(R.id.editsave));
        assertEquals("Enter A Valid Date And Time (Future date)", ShadowToast.getTextOfLatestToast());

        click(edit.findViewById(R.id.editcancel));
        assertTrue(edit.isFinishing());
        // Three refused saves and a cancel leave the stored row unchanged.
        assertEquals("[Ann Lee|" + Fixtures.date(5) + "|Happy birthday]",
                Fixtures.column("select name||'|'||bdate||'|'||fmsg from remindertable").toString());
    }
}
