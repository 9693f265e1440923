/*
 * Robolectric tests that drive ConsoleView through its child views: a collapsed button opens a
 * panel with module names, tab indicators and a page of log lines for the selected tab, and every
 * log is also appended to console.log in the app files dir. The first test checks opening, tab
 * filtering, clearing, closing and the order of listener events. The second test checks that logs
 * added before any tab exists reach only the file, and that clear without a listener leaves the
 * page unchanged.
 */
package com.brimemex.tool.console.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.tool.console.model.ConsoleLog;
import com.pg1.ttngh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleViewTest {
    /**
     * JUnit builds a new test instance per method, so each test gets a fresh Activity and files
     * dir and console.log starts empty.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records listener callbacks in the order they arrive, for the final comparison.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void buttonOpensPanelWithTabsModulesAndLogs() throws Exception {
        ConsoleView console = new ConsoleView(activity);
        console.setTabs(new String[]{"net", "game"});
        console.setModules(new String[]{"login", "pay"});
        console.setOnConsoleClickListener(new ConsoleView.OnConsoleClickListener() {
            @Override public void onConsole(boolean open) { heard.add("console " + open); }
            @Override public void onClear() { heard.add("clear"); }
        });
        console.addLog(new ConsoleLog("net", "login", "signed in"));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(console);

        // The test relies on child order: the panel is child 0 and the toggle button is child 1.
        TextView button = (TextView) console.getChildAt(1);
        View panel = console.getChildAt(0);
        assertEquals("Console", button.getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // texts appends a space after every child, so the two modules read "login pay ".
        assertEquals("login pay ", texts(console.findViewById(R.id.log_console_module)));
        ViewGroup tabs = console.findViewById(R.id.console_tab_indicator);
        assertEquals("net game ", texts(tabs));
        List<String> lines = lines();
        assertEquals(1, lines.size());
        // The file line has a prefix before the tag part, so only the suffix is compared; the page
        // must show that same line plus a newline.
        assertTrue(lines.get(0).endsWith(" [net][login] signed in"));
        assertEquals(lines.get(0) + "\n", page(console));
        // Selecting the "game" tab shows an empty page because the only log belongs to "net";
        // going back to "net" shows it again, so switching tabs filters the page rather than
        // discarding lines.
        tabs.getChildAt(1).performClick();
        assertEquals("", page(console));
        tabs.getChildAt(0).performClick();
        assertEquals(lines.get(0) + "\n", page(console));

        console.findViewById(R.id.console_clear).performClick();
        assertEquals("", page(console));
        console.findViewById(R.id.console_hide).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        // The listener hears the open (true), then the clear, then the close (false), in that
        // order.
        assertEquals("[console true, clear, console false]", heard.toString());
    }

    @Test
    public void earlyLogsReachOnlyTheFileAndClearNeedsAListener() throws Exception {
        ConsoleView console = new ConsoleView(activity);
        // Added before setTabs, this log reaches the file but not the page; the later "late" log
        // reaches both.
        console.addLog(new ConsoleLog("net", "login", "early"));
        console.setTabs(new String[]{"net"});
        console.addLog(new ConsoleLog("net", "pay", "late"));
        console.findViewById(R.id.console_clear).performClick();
        assertEquals(2, lines().size());
        assertEquals(lines().get(1) + "\n", page(console));
    }

    private List<String> lines() throws Exception {
        // Reads the whole file on every call, so it reflects every write so far.
        return Files.readAllLines(new File(activity.getFilesDir(), "console.log").toPath());
    }

    private static String page(View console) {
        ViewGroup pager = console.findViewById(R.id.console_viewpager);
        // The page text is the first child of the pager's first child, which is a TextView.
        return ((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private static String texts(ViewGroup group) {
        String s = "";
        for (int i = 0; i < group.getChildCount(); i++) s += ((TextView) group.getChildAt(i)).getText() + " ";
        return s;
    }
}
