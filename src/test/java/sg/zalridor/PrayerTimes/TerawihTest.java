/*
 * Robolectric test that the Terawih fragment, placed in the main activity's container, sets the
 * title and loads the guide into its pdf view.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TerawihTest {
    @Test
    public void terawihScreenLoadsTheGuide() throws Exception {
        MainActivity_ activity = Device.launch().get();
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.container, TerawihFragment_.builder().build(), TerawihFragment.TAG).commit();
        Device.idle();
        assertEquals("Terawih", activity.getSupportActionBar().getTitle().toString());
        TextView pdf = activity.findViewById(R.id.pdf);
        // Only the prefix is checked, so the asset's size in the text doesn't matter.
        assertTrue(pdf.getText().toString().startsWith("terawih.pdf ("));
    }
}
