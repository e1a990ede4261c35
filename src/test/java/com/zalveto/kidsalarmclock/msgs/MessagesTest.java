/*
 * Tests the message feature against a local server. setUp starts the JDK HTTP server on a free
 * loopback port, serves files from the stubs directory by request path and counts requests. It
 * then points the "msg_server" preference at that server. The first test drives MainActivity
 * through fetching, showing the icon, opening the dialog and hiding it. The others call
 * ControllerUpdates.onDownloadFileFinished directly with a message file's text and check which
 * stored values change.
 */
package com.zalveto.kidsalarmclock.msgs;

import static com.zalveto.kidsalarmclock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sun.net.httpserver.HttpServer;
import com.zalveto.kidsalarmclock.R;
import com.zalveto.kidsalarmclock.TestSupport;
import com.zalveto.kidsalarmclock.activities.MainActivity;
import com.zalveto.kidsalarmclock.model.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The message server is stubs/msg, served on this machine by the JDK's own HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    Context ctx;
    HttpServer server;
    /**
     * Counts every request the stub server serves, so a test can prove that no fetch happened.
     */
    AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        ctx = TestSupport.freshApp();
        // Port 0 lets the system pick a free port, and a backlog of 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/msg/", exchange -> {
            requests.incrementAndGet();
            // A request for /msg/name reads stubs/msg/name, relative to the working directory.
            byte[] body = Files.readAllBytes(Paths.get("stubs", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // commit writes synchronously, so the server address is stored before any activity reads
        // it.
        ctx.getSharedPreferences(Constants.PREF_ID, 0).edit()
                .putString("msg_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/msg/").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static View openMessage(MainActivity main) throws Exception {
        FragmentManager fm = main.getSupportFragmentManager();
        // Waiting until the previous dialog is gone keeps the lookup below from finding the old
        // one.
        waitFor(() -> fm.findFragmentByTag("msgdlg") == null);
        main.findViewById(R.id.ibMsg).performClick();
        // The fragment's view exists only after the transaction has run, so both conditions are
        // polled.
        waitFor(() -> fm.findFragmentByTag("msgdlg") != null && fm.findFragmentByTag("msgdlg").getView() != null);
        return fm.findFragmentByTag("msgdlg").getView();
    }

    @Test
    public void messageIsFetchedShownAndRead() throws Exception {
        ControllerSharedPref.setUpdateTimeMs(ctx, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The fetch runs in the background; the icon flag is set once the message has been stored.
        waitFor(() -> ControllerSharedPref.getMsgShowIcon(ctx));
        assertFalse(ControllerSharedPref.needsUpdate(ctx));
        // Pausing and resuming makes the activity read the new message state into the button.
        controller.pause().resume();
        MainActivity main = controller.get();
        ImageButton ibMsg = main.findViewById(R.id.ibMsg);
        assertEquals(View.VISIBLE, ibMsg.getVisibility());
        // An unread message shows icon_msg1; after OK the button switches to icon_msg0.
        assertEquals(R.drawable.icon_msg1, shadowOf(ibMsg.getDrawable()).getCreatedFromResId());

        View dialog = openMessage(main);
        assertEquals("Good morning! Put your pyjamas away and smile.",
                ((TextView) dialog.findViewById(R.id.msg_text)).getText().toString().trim());
        // Clicking the text starts an activity for the message's link.
        dialog.findViewById(R.id.msg_text).performClick();
        assertEquals("https://example.org/good_morning/", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.msg_img).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(R.drawable.icon_msg0, shadowOf(ibMsg.getDrawable()).getCreatedFromResId());

        dialog = openMessage(main);
        ((CheckBox) dialog.findViewById(R.id.msg_checkbox)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.GONE, ibMsg.getVisibility());

        int fetched = requests.get();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The pause gives any fetch by the new activity time to reach the server before the count
        // is compared.
        Thread.sleep(300);
        assertEquals("opened again within the day", fetched, requests.get());
    }

    /** A check within the day fetches nothing; the file is then handed over as a download would. */
    ControllerUpdates checkedWithinTheDay() {
        ControllerUpdates updates = new ControllerUpdates();
        // checkUpdates is passed the name of the message file.
        updates.checkUpdates(ctx, "kidsalarmclock.txt");
        ControllerSharedPref.setUpdateTimeMs(ctx, true);
        return updates;
    }

    @Test
    public void switchedOffFileStoresOnlyTheCheckTime() {
        // A file marked on_false stores only the check time: version stays 0 and the icon stays
        // off.
        checkedWithinTheDay().onDownloadFileFinished("on_false\nversion_9\ntext_hello\n");
        assertFalse(ControllerSharedPref.needsUpdate(ctx));
        assertEquals(0, (int) ControllerSharedPref.getLatestVersion(ctx));
        assertFalse(ControllerSharedPref.getMsgShowIcon(ctx));
    }

    @Test
    public void versionNotNewerChangesNothing() {
        // Stores version 3 with text "old" before the file arrives.
        ControllerSharedPref.setMsgData(ctx, true, false, 3, "old", false, "", "");
        checkedWithinTheDay().onDownloadFileFinished("on_true\nversion_3\ntext_new\nimg_false\n");
        // Unlike the switched-off file, one whose version equals the stored 3 leaves needsUpdate
        // true, and the stored text and new flag stay as they were.
        assertTrue(ControllerSharedPref.needsUpdate(ctx));
        assertEquals("old", ControllerSharedPref.getMsgText(ctx));
        assertFalse(ControllerSharedPref.getMsgShowIsNew(ctx));
    }
}
