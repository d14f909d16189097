/*
 * Robolectric tests of the 4x4 home-screen widget, fed with reminders written straight into the
 * table through ReminderDB. Stored dates use MM/dd/yy while the widget shows dd MMM yy, so each
 * test builds both forms from the same day offset. The first test lets the provider draw when the
 * widget is created and again on a refresh broadcast. The second routes the widget service's
 * provider-wide update back to the widget through homeScreen. texts reads the five name slots in
 * order.
 */
package com.torravan.reminderwidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.torravan.reminder.R;
import com.torravan.reminder.ReminderDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Job 19: the home-screen widget shows the first five reminders by date. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] names = {R.id.w4x4name1, R.id.w4x4name2, R.id.w4x4name3, R.id.w4x4name4, R.id.w4x4name5};

    /**
     * Stores a birthday the given number of days from now; days * 86400000L multiplies as a long,
     * so 12 days gives 1036800000 ms with no int overflow.
     */
    private void reminder(String name, int days) {
        SQLiteDatabase db = new ReminderDB(app).getWritableDatabase();
        new ReminderDB(app).insert(db, "Birthday", name,
                new SimpleDateFormat("MM/dd/yy").format(new Date(System.currentTimeMillis() + days * 86400000L)),
                "10:00", "", "", 0, false, "", "", "");
        db.close();
    }

    private static String shown(int days) {
        return new SimpleDateFormat("dd MMM yy").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private List<String> texts(View widget) {
        List<String> texts = new ArrayList<String>();
        for (int id : names) {
            // A slot counts only when its parent row is visible, so slots hidden for lack of
            // reminders drop out of the list.
            if (((View) widget.findViewById(id).getParent()).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) widget.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void widgetShowsTheFirstFiveRemindersByDate() {
        // Reminders go in latest first, Friend 6 at 12 days down to Friend 1 at 2 days, so
        // insertion order is the reverse of date order and the widget has to sort.
        for (int day = 6; day >= 1; day--) {
            reminder("Friend " + day, day * 2);
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(WidgetProvider4x4.class, R.layout.widget4x4);
        List<String> expected = new ArrayList<String>();
        // The widget should show the five earliest, Friends 1 to 5 at 2 to 10 days; Friend 6 at 12
        // days is sixth and must not appear.
        for (int day = 1; day <= 5; day++) {
            expected.add("Friend " + day + "`s Birthday\n on " + shown(day * 2));
        }
        assertEquals(expected, texts(shadowOf(manager).getViewFor(id)));

        // Friend 0, due in one day, is now the earliest reminder.
        reminder("Friend 0", 1);
        // The refresh extra on a broadcast to the provider makes it redraw; idling the main looper
        // lets the broadcast be delivered before the check.
        app.sendBroadcast(new Intent(app, WidgetProvider4x4.class).putExtra("refresh", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Friend 0`s Birthday\n on " + shown(1), texts(shadowOf(manager).getViewFor(id)).get(0));
    }

    /**
     * The home screen's part, which Robolectric leaves out for updates by provider: it draws the
     * views on each of that provider's widgets.
     */
    private static void homeScreen(final AppWidgetManager manager) throws Exception {
        // The proxy takes the place of the manager's mService. Only updateAppWidgetProvider acts:
        // it applies the views in its second argument to every widget id of the provider named in
        // its first. Every other call does nothing and returns null.
        Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(service.getClassLoader(),
                new Class<?>[]{service}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("updateAppWidgetProvider")) {
                            manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                        }
                        return null;
                    }
                }));
    }

    @Test
    public void widgetServiceRedrawsTheWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The proxy goes in before the widget is created and the service runs, so the service's
        // update reaches the widget's views.
        homeScreen(manager);
        int id = shadowOf(manager).createWidget(WidgetProvider4x4.class, R.layout.widget4x4);
        reminder("Ann Lee", 3);
        // The service is created and given one start command with start id 1, after which the
        // widget must show the new reminder.
        Robolectric.buildService(WidgetService.class).create().startCommand(0, 1);
        assertEquals("[Ann Lee`s Birthday\n on " + shown(3) + "]", texts(shadowOf(manager).getViewFor(id)).toString());
    }
}
