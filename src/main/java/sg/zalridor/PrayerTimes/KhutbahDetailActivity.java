/*
 * Displays the khutbah passed in its extra through the item view, and hands its link to whichever
 * app handles ACTION_VIEW for that URI when Read is tapped.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sg.zalridor.PrayerTimes.db.Khutbah;
import sg.zalridor.PrayerTimes.view.KhutbahItemView;

/**
 * Shows one khutbah, handed in as an extra, and opens its PDF link from the Read button.
 */
@EActivity(R.layout.activity_khutbah_detail)
public class KhutbahDetailActivity extends Activity {

    /**
     * Filled from the extra by KhutbahDetailActivity_ before onCreate; left as it is when the
     * extra is absent.
     */
    @Extra
    Khutbah khutbah;

    @ViewById(R.id.khutbah)
    KhutbahItemView khutbahView;

    @AfterViews
    void calledAfterViewInjection() {
        khutbahView.bind(khutbah);
    }

    @Click(R.id.read)
    void read() {
        // The link string is parsed as given and opened by another app.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(khutbah.getLink())));
    }
}
