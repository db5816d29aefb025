/*
 * Tests the khutbah list against a stub server: a page loads as the user scrolls to the end,
 * loading stops after the last page, the language menu replaces the list, a pull refreshes it, and
 * a failed load shows an error. The tests read the fragment's own fields itemsLoading,
 * noMoreItemsFromServer and currentPage to know when a load has ended. Tests that make requests
 * fail or wait run their own server and put a handler on the "/khutbah" path. In holdNextRequest
 * two latches hand control back and forth: held tells the test the request has reached the server,
 * and released lets the request go on and fail.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sg.zalridor.PrayerTimes.db.Khutbah;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KhutbahTest {
    /**
     * openKhutbahs sets these three fields, and the helpers and tests below read them.
     */
    MainActivity_ activity;
    KhutbahFragment khutbah;
    ListView list;

    /** Opens the khutbah screen from the drawer and waits for its first page. */
    void openKhutbahs() throws Exception {
        activity = Device.launch().get();
        // Drawer position 3 is the "Khutbah" entry.
        Device.openScreen(activity, 3);
        khutbah = (KhutbahFragment) activity.getFragmentManager().findFragmentByTag(KhutbahFragment.TAG);
        list = khutbah.getView().findViewById(android.R.id.list);
        // The first page holds 10 rows.
        Device.waitFor(() -> list.getCount() == 10);
        assertEquals("Khutbah", activity.getSupportActionBar().getTitle().toString());
    }

    void scrollToEnd() {
        // Showing the last row is what leads the fragment to ask for the next page.
        list.setSelection(list.getCount() - 1);
        Device.idle();
    }

    /** The user's finger drags the list up, as to scroll on past its end. */
    void drag() {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        // Each pair gives an action and how many pixels above the list's centre the finger is. The
        // upward move of 100 px drags the list as if to scroll past its end.
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], x, y - event[1], 0));
        }
        Device.idle();
    }

    /** A stub server of this test's own, which the test can make fail or hold back. */
    static HttpServer startOwnServer() throws Exception {
        // A server of the test's own can be stopped or given handlers without touching the shared
        // server that Device.startServer keeps for the whole run.
        HttpServer server = StubServer.start(0, "stubs/khutbahs.tsv");
        Device.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * JUnit builds a new test instance for each test, so each test gets fresh one-shot latches.
     */
    final CountDownLatch held = new CountDownLatch(1), released = new CountDownLatch(1);

    /** The next khutbah request waits until the test releases it, and then fails. */
    void holdNextRequest(HttpServer server) {
        server.createContext("/khutbah", exchange -> {
            // Removing the context at once holds only this first request. Later requests are
            // served by the stub as before.
            server.removeContext("/khutbah");
            held.countDown();
            try {
                // This blocks the server's handler thread until the test counts released down. An
                // interrupt is rethrown as IOException, the only checked exception a handler may
                // throw.
                released.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A length of -1 sends the 503 status with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
    }

    @Test
    public void listLoadsPageByPageAndStopsAtTheEnd() throws Exception {
        Device.startServer();
        openKhutbahs();
        assertEquals("Gratitude in Daily Life (PDF)", ((Khutbah) list.getItemAtPosition(0)).getTitle());
        scrollToEnd();
        // The second page adds 3 rows, to 13.
        Device.waitFor(() -> list.getCount() == 13 && !khutbah.itemsLoading);
        scrollToEnd();
        // The next scroll finds no further rows and sets noMoreItemsFromServer.
        Device.waitFor(() -> khutbah.noMoreItemsFromServer && !khutbah.itemsLoading);
        assertEquals(3, khutbah.currentPage);
        scrollToEnd();
        // Once the end is reached, a further scroll neither turns the page nor starts a load.
        assertEquals(3, khutbah.currentPage);
        assertFalse(khutbah.itemsLoading);
        assertEquals(13, list.getCount());
    }

    @Test
    public void languageMenuReplacesTheList() throws Exception {
        Device.startServer();
        openKhutbahs();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_khutbah_english).isChecked());
        // This dispatches the item as if the user had picked it from the menu.
        menu.performIdentifierAction(R.id.action_khutbah_malay, 0);
        // The Malay list has 4 rows, so reaching that count means the English rows were replaced.
        Device.waitFor(() -> list.getCount() == 4);
        assertEquals("Bersyukur Setiap Hari (PDF)", ((Khutbah) list.getItemAtPosition(0)).getTitle());
        assertTrue(menu.findItem(R.id.action_khutbah_malay).isChecked());
    }

    @Test
    public void refreshReloadsTheFirstPageAndAFailureKeepsTheRows() throws Exception {
        HttpServer server = startOwnServer();
        openKhutbahs();
        scrollToEnd();
        Device.waitFor(() -> list.getCount() == 13 && !khutbah.itemsLoading);
        // A pull works at the top of the list only.
        list.setSelection(0);
        Device.idle();
        SwipeRefreshLayout swipe = khutbah.getView().findViewById(R.id.swipe_refresh_layout);
        assertTrue(swipe.isEnabled());
        // The listener is read from the support library's private field by reflection, so the test
        // can fire a refresh without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        // A refresh keeps only the first page, so the 13 rows drop to 10.
        Device.waitFor(() -> list.getCount() == 10 && !khutbah.itemsLoading);

        // With the server stopped, the next refresh fails to connect.
        server.stop(0);
        pull.onRefresh();
        Device.waitFor(() -> !khutbah.itemsLoading);
        assertEquals(View.VISIBLE, khutbah.getView().findViewById(R.id.error).getVisibility());
        // After the failure the error view shows and the 10 rows stay.
        assertEquals(10, list.getCount());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnlyAtTheUsersNextScroll() throws Exception {
        HttpServer server = startOwnServer();
        openKhutbahs();
        AtomicInteger requests = new AtomicInteger();
        // Every request is counted and answered with 503.
        server.createContext("/khutbah", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        scrollToEnd();
        Device.waitFor(() -> requests.get() > 0 && !khutbah.itemsLoading);
        // About a second of looper time passes so that an automatic retry would have time to show
        // up in the count.
        for (int i = 0; i < 100; i++) {
            Device.idle();
            Thread.sleep(10);
        }
        assertEquals(1, requests.get());
        assertEquals(View.VISIBLE, khutbah.getView().findViewById(R.id.error).getVisibility());
        assertFalse(((SwipeRefreshLayout) khutbah.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        // The stub serves normally again, so the retry that the drag starts succeeds.
        server.removeContext("/khutbah");
        drag();
        Device.waitFor(() -> list.getCount() == 13 && !khutbah.itemsLoading);
        assertEquals(View.GONE, khutbah.getView().findViewById(R.id.error).getVisibility());
    }

    @Test
    public void aLanguagePickedDuringALoadReplacesThatLoad() throws Exception {
        HttpServer server = startOwnServer();
        openKhutbahs();
        // The second page's request is held at the server while the language changes.
        holdNextRequest(server);
        scrollToEnd();
        Device.waitFor(() -> held.getCount() == 0);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_khutbah_malay, 0);
        // The held request now fails with 503. The asserts check that this failure neither shows
        // the error nor replaces the Malay rows.
        released.countDown();
        Device.waitFor(() -> list.getCount() == 4 && !khutbah.itemsLoading);
        assertTrue(menu.findItem(R.id.action_khutbah_malay).isChecked());
        assertEquals("Bersyukur Setiap Hari (PDF)", ((Khutbah) list.getItemAtPosition(0)).getTitle());
        assertEquals(View.GONE, khutbah.getView().findViewById(R.id.error).getVisibility());
    }

    @Test
    public void aLoadThatEndsWhileAnotherScreenShowsLoadsAgainOnComingBack() throws Exception {
        HttpServer server = startOwnServer();
        activity = Device.launch().get();
        // The handler is installed before the screen opens, so the first page's request is the one
        // held.
        holdNextRequest(server);
        Device.openScreen(activity, 3);
        khutbah = (KhutbahFragment) activity.getFragmentManager().findFragmentByTag(KhutbahFragment.TAG);
        Device.waitFor(() -> held.getCount() == 0);
        Device.openScreen(activity, 0);
        // Switching to drawer position 0 removes the khutbah fragment's view.
        assertNull(khutbah.getView());
        released.countDown();
        // The held load fails while the fragment has no view.
        Device.waitFor(() -> !khutbah.itemsLoading);

        activity.onBackPressed();
        // Going back brings the fragment's view back, and it loads the first page again.
        Device.waitFor(() -> khutbah.getView() != null && !khutbah.itemsLoading);
        list = khutbah.getView().findViewById(android.R.id.list);
        Device.waitFor(() -> list.getCount() == 10);
        assertEquals("Khutbah", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void tapOpensTheDetailWhoseReadButtonOpensThePdf() throws Exception {
        Device.startServer();
        openKhutbahs();
        Device.tap("Gratitude in Daily Life");
        // Robolectric only records a started activity's intent, so the test builds the detail
        // screen from that intent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        KhutbahDetailActivity_ detailActivity = Robolectric.buildActivity(KhutbahDetailActivity_.class, detail).setup().get();
        assertEquals("Friday sermon of 11 December 2026.", ((TextView) detailActivity.findViewById(R.id.desc)).getText().toString());
        Device.tap("Read");
        Intent read = shadowOf(detailActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals("https://khutbah.example/pdf/en/2026-12-11.pdf", read.getDataString());
    }
}
