package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sg.zalridor.PrayerTimes.db.Khutbah;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KhutbahTest {
    MainActivity_ activity;
    KhutbahFragment khutbah;
    ListView list;

    /** Opens the khutbah screen from the drawer and waits for its first page. */
    void openKhutbahs() throws Exception {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Device.openScreen(activity, 3);
        khutbah = (KhutbahFragment) activity.getFragmentManager().findFragmentByTag(KhutbahFragment.TAG);
        list = khutbah.getView().findViewById(android.R.id.list);
        Device.waitFor(() -> list.getCount() == 10);
        assertEquals("Khutbah", activity.getSupportActionBar().getTitle().toString());
    }

    void scrollToEnd() {
        list.setSelection(list.getCount() - 1);
        Device.idle();
    }

    @Test
    public void listLoadsPageByPageAndStopsAtTheEnd() throws Exception {
        Device.startServer();
        openKhutbahs();
        assertEquals("Gratitude in Daily Life (PDF)", ((Khutbah) list.getItemAtPosition(0)).getTitle());
        scrollToEnd();
        Device.waitFor(() -> list.getCount() == 13 && !khutbah.itemsLoading);
        scrollToEnd();
        Device.waitFor(() -> khutbah.noMoreItemsFromServer && !khutbah.itemsLoading);
        assertEquals(3, khutbah.currentPage);
        scrollToEnd();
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
        menu.performIdentifierAction(R.id.action_khutbah_malay, 0);
        Device.waitFor(() -> list.getCount() == 4);
        assertEquals("Bersyukur Setiap Hari (PDF)", ((Khutbah) list.getItemAtPosition(0)).getTitle());
        assertTrue(menu.findItem(R.id.action_khutbah_malay).isChecked());
    }

    @Test
    public void refreshReloadsTheFirstPageAndAFailureKeepsTheRows() throws Exception {
        HttpServer server = StubServer.start(0, "stubs/khutbahs.tsv");
        Device.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        openKhutbahs();
        scrollToEnd();
        Device.waitFor(() -> list.getCount() == 13 && !khutbah.itemsLoading);
        // A pull works at the top of the list only.
        list.setSelection(0);
        Device.idle();
        SwipeRefreshLayout swipe = khutbah.getView().findViewById(R.id.swipe_refresh_layout);
        assertTrue(swipe.isEnabled());
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        Device.waitFor(() -> list.getCount() == 10 && !khutbah.itemsLoading);

        server.stop(0);
        pull.onRefresh();
        Device.waitFor(() -> !khutbah.itemsLoading);
        assertEquals(View.VISIBLE, khutbah.getView().findViewById(R.id.error).getVisibility());
        assertEquals(10, list.getCount());
    }

    @Test
    public void tapOpensTheDetailWhoseReadButtonOpensThePdf() throws Exception {
        Device.startServer();
        openKhutbahs();
        Device.tap("Gratitude in Daily Life");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        KhutbahDetailActivity_ detailActivity = Robolectric.buildActivity(KhutbahDetailActivity_.class, detail).setup().get();
        assertEquals("Friday sermon of 11 December 2026.", ((TextView) detailActivity.findViewById(R.id.desc)).getText().toString());
        Device.tap("Read");
        Intent read = shadowOf(detailActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals("https://khutbah.example/pdf/en/2026-12-11.pdf", read.getDataString());
    }
}
