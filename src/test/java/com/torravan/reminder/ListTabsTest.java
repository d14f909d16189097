/*
 * Drives the five list tabs through StartApp.tab, with reminders seeded by Fixtures, and reads
 * rows back as their shown text. Each tab is checked for which reminders it lists and in what
 * order, and for how its search filters. Tapping a row must open ViewReminder with the row's
 * database id, and delete buttons must act only after the dialog is answered. Dates are built
 * relative to today: stored values use MM/dd/yy, while rows show dd MMM yy, or dd MMM yyyy on the
 * All tab.
 */
package com.torravan.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

/** Jobs 4 to 8: the All, Groups, Month, Today`s and Upcoming tabs. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A click can start work on the app's threads, so every click waits for them before the test
     * reads the screen.
     */
    private static void click(View view) {
        view.performClick();
        StartApp.settle();
    }

    /** Answers the latest dialog with one of its buttons. */
    private static void answer(int button) {
        // Takes the most recent dialog, so it must come after the click that showed it.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    private static String shown(String pattern, int days) {
        // Turns whole days into milliseconds, for example 5 days is 432000000 ms, to format the
        // same day that Fixtures.date gave.
        return Fixtures.format(pattern, days * 24L * 60 * 60 * 1000);
    }

    private static String opens(Activity screen) {
        // The intent is taken from the screen's list of started activities, so each call uses up
        // one opened screen.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewReminder.class.getName(), view.getComponent().getClassName());
        // The dbid1 extra carries the reminder's id as text.
        return view.getStringExtra("dbid1");
    }

    @Test
    public void allListsEveryReminderByDateWithItsPictureAndSearchesNamePrefixes() {
        Fixtures.reminder("Zoe Park", "Birthday", Fixtures.date(20), "10:00", "", "");
        Fixtures.reminder("Ann Lee", "Anniversary", Fixtures.date(5), "10:00", "", "c--7");
        Fixtures.reminder("Bob Smith", "Parties", Fixtures.date(10), "10:00", "", "");
        Activity all = StartApp.tab(1);
        ListView list = list(all, R.id.listview);
        // Rows are sorted by date, not by name or by the order they were added.
        assertEquals(Arrays.asList("Ann Lee`s Anniversary on " + shown("dd MMM yyyy", 5),
                "Bob Smith`s Parties on " + shown("dd MMM yyyy", 10),
                "Zoe Park`s Birthday on " + shown("dd MMM yyyy", 20)), Fixtures.rows(list));
        ImageView picture = (ImageView) Fixtures.row(list, 2).findViewById(R.id.contactimage);
        // A reminder with an empty fcid shows the default picture resource.
        assertEquals(R.drawable.default1, shadowOf(picture.getDrawable()).getCreatedFromResId());

        click(all.findViewById(R.id.searchall));
        TextView search = (TextView) all.findViewById(R.id.searchviewall);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The lowercase "sm" matches the capitalised surname in the middle of the name, so the
        // match ignores case and is not tied to the start of the full name.
        search.setText("sm");
        assertEquals(Collections.singletonList("Bob Smith`s Parties on " + shown("dd MMM yyyy", 10)), Fixtures.rows(list));
        search.setText("");
        // Clearing the search brings every row back.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void allOpensATappedReminderAndDeletesOnlyAfterYes() {
        long id = Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(5), "10:00", "", "");
        Activity all = StartApp.tab(1);
        ListView list = list(all, R.id.listview);
        click(Fixtures.row(list, 0));
        assertEquals(String.valueOf(id), opens(all));

        click(Fixtures.row(list, 0).findViewById(R.id.lvadelete));
        // The negative answer leaves the reminder in the table.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, Fixtures.column("select _id from remindertable").size());
        click(Fixtures.row(list, 0).findViewById(R.id.lvadelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reminder deleted:) ", ShadowToast.getTextOfLatestToast());
        assertTrue(Fixtures.column("select _id from remindertable").isEmpty());
        assertEquals("There are no Reminders in the selected List", text(all, R.id.showlistmaintext));
        // Both the adapter and the list report zero, so the list is emptied, not just covered by
        // the message.
        assertEquals("0 0", list.getAdapter().getCount() + " " + list.getCount());
    }

    @Test
    public void allScrollsToTheBottomAndBackToTheTop() {
        for (int day = 1; day <= 20; day++) {
            // Twenty reminders on days 1 to 20, more than the screen shows at once.
            Fixtures.reminder("Friend " + day, "Birthday", Fixtures.date(day), "10:00", "", "");
        }
        Activity all = StartApp.tab(1);
        ListView list = list(all, R.id.listview);
        click(all.findViewById(R.id.gobottom));
        // Index 19 is the last of the twenty rows.
        assertEquals(19, list.getLastVisiblePosition());
        click(all.findViewById(R.id.gotop));
        assertEquals(0, list.getFirstVisiblePosition());
    }

    /** Two reminders in "family" and one in "work", on the Groups tab. */
    private static Activity groups() {
        // The dates are 5, 3 and 4 days out, so inside "family" ordering by date puts the Parties
        // reminder first.
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(5), "10:00", "family", "");
        Fixtures.reminder("Bob Ray", "Parties", Fixtures.date(3), "10:00", "family", "");
        Fixtures.reminder("Cat Doe", "Office", Fixtures.date(4), "10:00", "work", "");
        Activity groups = StartApp.tab(2);
        return groups;
    }

    @Test
    public void groupsListTheirRemindersAndSearchThem() {
        Activity groups = groups();
        ListView groupList = list(groups, R.id.grouplist);
        assertEquals("Groups", text(groups, R.id.groupslistmaintext));
        // Two distinct group names give two rows.
        assertEquals(2, groupList.getAdapter().getCount());
        View family = groupList.getAdapter().getView(0, null, groupList);
        assertEquals("family", Fixtures.text(family, R.id.groupname));

        click(family);
        // The title capitalises the group name.
        assertEquals("Family`s Reminders", text(groups, R.id.grouplistmaintext));
        ListView members = list(groups, R.id.groupitemlist);
        // Group members show a two-digit year and are ordered by date.
        assertEquals(Arrays.asList("Bob Ray`s Parties on " + shown("dd MMM yy", 3),
                "Ann Lee`s Birthday on " + shown("dd MMM yy", 5)), Fixtures.rows(members));
        ((TextView) groups.findViewById(R.id.searchviewgroups)).setText("le");
        assertEquals(Collections.singletonList("Ann Lee`s Birthday on " + shown("dd MMM yy", 5)), Fixtures.rows(members));
    }

    @Test
    public void groupsDeleteAReminderTheGroupOnlyOrTheGroupWithItsReminders() {
        Activity groups = groups();
        ListView groupList = list(groups, R.id.grouplist);
        click(groupList.getAdapter().getView(0, null, groupList));
        // Row 0 is the reminder three days out, so that is the one deleted.
        click(Fixtures.row(list(groups, R.id.groupitemlist), 0).findViewById(R.id.lvadelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Ann Lee, Cat Doe]", Fixtures.column("select name from remindertable order by name").toString());

        // The positive button removes the group only, and the remaining member stays with an empty
        // group.
        click(groupList.getAdapter().getView(0, null, groupList).findViewById(R.id.groupdelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Group deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[Ann Lee|, Cat Doe|work]",
                Fixtures.column("select name||'|'||groups from remindertable order by name").toString());

        // With "family" gone, row 0 is now "work", and the neutral button deletes it together with
        // its member.
        click(groupList.getAdapter().getView(0, null, groupList).findViewById(R.id.groupdelete));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Group members deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[Ann Lee]", Fixtures.column("select name from remindertable").toString());
        assertEquals("There are no Groups", text(groups, R.id.groupslistmaintext));
        ListView members = list(groups, R.id.groupitemlist);
        // Both the group list and the member list report zero rows once no group remains.
        assertEquals("0 0 0 0", groupList.getAdapter().getCount() + " " + groupList.getCount() + " "
                + members.getAdapter().getCount() + " " + members.getCount());
    }

    /** The 15th of the month that is the given months and years from this one. */
    private static Calendar month(int months, int years) {
        // Day 15 exists in every month, so changing only the month never rolls the date over, as a
        // 31st would in a 30-day month.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 15);
        day.set(Calendar.MONTH, (day.get(Calendar.MONTH) + months) % 12);
        day.add(Calendar.YEAR, years);
        return day;
    }

    private static String stored(Calendar day) {
        // The reminder table's date form, the same form Fixtures.date gives.
        return new SimpleDateFormat("MM/dd/yy").format(day.getTime());
    }

    private static String row(String name, Calendar day) {
        // Month rows show two-digit years.
        return name + "`s Birthday on " + new SimpleDateFormat("dd MMM yy").format(day.getTime());
    }

    @Test
    public void monthShowsThisMonthAndStepsByMonthAndYear() {
        Calendar now = month(0, 0), nextYear = month(0, 1), nextMonth = month(1, 0);
        Fixtures.reminder("Ann Lee", "Birthday", stored(now), "10:00", "", "");
        Fixtures.reminder("Bob Ray", "Birthday", stored(nextYear), "10:00", "", "");
        Fixtures.reminder("Cat Doe", "Birthday", stored(nextMonth), "10:00", "", "");
        Activity month = StartApp.tab(3);
        ListView list = list(month, R.id.datelist);
        // The tab's month label is compared with English month names, indexed by Calendar's
        // zero-based month.
        String[] names = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        assertEquals(names[now.get(Calendar.MONTH)], text(month, R.id.value));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(month, R.id.valueyear));
        // Only the current month's reminder shows; the other two are a year and a month away.
        assertEquals(Collections.singletonList(row("Ann Lee", now)), Fixtures.rows(list));

        click(month.findViewById(R.id.plusyear));
        assertEquals(String.valueOf(now.get(Calendar.YEAR) + 1), text(month, R.id.valueyear));
        // Stepping the year alone keeps the month, so only the reminder a year ahead shows.
        assertEquals(Collections.singletonList(row("Bob Ray", nextYear)), Fixtures.rows(list));
        // The year goes back first, so plus then moves one month within the current year.
        click(month.findViewById(R.id.minusyear));
        click(month.findViewById(R.id.plus));
        assertEquals(names[nextMonth.get(Calendar.MONTH)], text(month, R.id.value));
        assertEquals(Collections.singletonList(row("Cat Doe", nextMonth)), Fixtures.rows(list));
        click(month.findViewById(R.id.minus));
        assertEquals(Collections.singletonList(row("Ann Lee", now)), Fixtures.rows(list));
    }

    @Test
    public void monthSearchesOpensAndDeletesItsReminders() {
        Fixtures.reminder("Ann Lee", "Birthday", stored(month(0, 0)), "10:00", "", "");
        long bob = Fixtures.reminder("Bob Ray", "Birthday", stored(month(0, 0)), "11:00", "", "");
        Activity month = StartApp.tab(3);
        ListView list = list(month, R.id.datelist);
        ((TextView) month.findViewById(R.id.searchviewmonth)).setText("ra");
        assertEquals(Collections.singletonList(row("Bob Ray", month(0, 0))), Fixtures.rows(list));
        click(Fixtures.row(list, 0));
        // The id is that of the filtered row, not of the first reminder in the table.
        assertEquals(String.valueOf(bob), opens(month));

        click(Fixtures.row(list, 0).findViewById(R.id.lvadelete));
        // Deleting from a filtered list removes just that reminder.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Ann Lee]", Fixtures.column("select name from remindertable").toString());
    }

    @Test
    public void todayListsOnlyTodaysReminders() {
        // Reminders for today at 23:59, tomorrow and yesterday; only the first belongs on today's
        // list.
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(0), "23:59", "", "");
        Fixtures.reminder("Bob Ray", "Birthday", Fixtures.date(1), "10:00", "", "");
        Fixtures.reminder("Cat Doe", "Birthday", Fixtures.date(-1), "10:00", "", "");
        Activity today = StartApp.tab(4);
        ListView list = list(today, R.id.listview);
        assertEquals(Collections.singletonList("Ann Lee`s Birthday on " + shown("dd MMM yy", 0)), Fixtures.rows(list));

        // Once the last reminder is deleted, searching brings none back.
        Fixtures.db().delete("remindertable", "name<>?", new String[]{"Ann Lee"});
        click(Fixtures.row(list, 0).findViewById(R.id.lvadelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        TextView search = (TextView) today.findViewById(R.id.searchviewall);
        // Typing and then clearing the search rebuilds the list from the table.
        search.setText("an");
        search.setText("");
        assertEquals("0 0", list.getAdapter().getCount() + " " + list.getCount());
    }

    @Test
    public void upcomingListsTheNextSevenDays() {
        // Days 0, 6, 1 and 8: only days 1 and 6 fall in the upcoming window, so today and day 8
        // are left out.
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(0), "23:59", "", "");
        Fixtures.reminder("Bob Ray", "Birthday", Fixtures.date(6), "10:00", "", "");
        Fixtures.reminder("Cat Doe", "Birthday", Fixtures.date(1), "10:00", "", "");
        Fixtures.reminder("Dan Fox", "Birthday", Fixtures.date(8), "10:00", "", "");
        Activity upcoming = StartApp.tab(5);
        // Compared as sets, so the order of the rows is not checked.
        assertEquals(new HashSet<String>(Arrays.asList("Cat Doe`s Birthday on " + shown("dd MMM yy", 1),
                "Bob Ray`s Birthday on " + shown("dd MMM yy", 6))), new HashSet<String>(Fixtures.rows(list(upcoming, R.id.listview))));
    }
}
