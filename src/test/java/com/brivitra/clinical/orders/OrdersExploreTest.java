package com.brivitra.clinical.orders;

import android.app.Activity;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersExploreTest {
    @Test
    public void explore() throws Exception {
        try (AppDriver driver = new AppDriver("/orders-data.json")) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
            String meds = NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.Medications));
            System.err.println("MEDS TITLE " + meds + " TEXTS: " + dump(chart.getWindow().getDecorView()));
            AppDriver.tap(chart, meds);
            pause();
            Activity next = AppDriver.next(chart);
            System.err.println("NEXT " + next);
            if (next != null) {
                pause();
                System.err.println("HOLDER TREE\n" + tree(next.getWindow().getDecorView(), ""));
                Activity orders = next instanceof OrdersActivity ? next : AppDriver.next(next);
                System.err.println("ORDERS " + orders + " bar=" + ((androidx.appcompat.app.AppCompatActivity) orders).getSupportActionBar() + " theme=" + Integer.toHexString(orders.getPackageManager().getActivityInfo(orders.getComponentName(), 0).getThemeResource()) + " " + orders.getResources().getResourceName(orders.getPackageManager().getActivityInfo(orders.getComponentName(), 0).getThemeResource()));
                pause();
                System.err.println("TEXTS: " + dump(orders.getWindow().getDecorView()));
                org.robolectric.Shadows.shadowOf(orders).clickMenuItem(OrderViewIds.actionSearch);
                pause();
                androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) find(orders.getWindow().getDecorView(), androidx.appcompat.widget.SearchView.class);
                System.err.println("SEARCH " + search);
                if (search == null) System.err.println("TREE\n" + tree(orders.getWindow().getDecorView(), ""));
                search.setQuery("lisin", true);
                pause();
                System.err.println("TREE\n" + tree(orders.getWindow().getDecorView(), ""));
                pick(orders, "Lisinopril 10 mg tablet");
                pause();
                System.err.println("TREE2\n" + tree(orders.getWindow().getDecorView(), ""));
            }
        }
    }

    static void pick(Activity activity, String text) {
        android.view.View v = AppDriver.find(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (android.view.View) v.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    static void pause() throws InterruptedException {
        long end = System.currentTimeMillis() + 2500;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }

    static String tree(android.view.View v, String ind) {
        StringBuilder b = new StringBuilder(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.getVisibility() != 0 ? " vis=" + v.getVisibility() : "") + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + "\n");
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(tree(((android.view.ViewGroup) v).getChildAt(i), ind + " "));
        return b.toString();
    }

    static android.view.View find(android.view.View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), type); if (f != null) return f; }
        return null;
    }

    static String dump(android.view.View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof android.widget.TextView && v.isShown()) b.append("[").append(((android.widget.TextView) v).getText()).append("]");
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
