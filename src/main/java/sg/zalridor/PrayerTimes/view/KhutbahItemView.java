/*
 * One row of the khutbah list, showing title, date and optional description; KhutbahItemView_
 * inflates its layout and fills the three fields that bind writes to.
 */
package sg.zalridor.PrayerTimes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import sg.zalridor.PrayerTimes.R;
import sg.zalridor.PrayerTimes.db.Khutbah;

@EViewGroup(R.layout.khutbah_item)
public class KhutbahItemView extends LinearLayout {
    @ViewById(R.id.name)
    TextView nameView;
    @ViewById(R.id.date)
    TextView dateView;
    @ViewById(R.id.desc)
    TextView descView;

    public KhutbahItemView(Context context) {
        super(context);
    }

    public KhutbahItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KhutbahItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Strips every " (PDF)" from the title, so "Talk (PDF)" shows as "Talk". The description view
     * collapses when the text is null or empty and is shown otherwise.
     */
    public void bind(Khutbah khutbah) {
        nameView.setText(khutbah.getTitle().replace(" (PDF)", ""));
        dateView.setText(khutbah.getDate());
        if (khutbah.getDesc() != null && !khutbah.getDesc().isEmpty()) {
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }
        descView.setText(khutbah.getDesc());
    }
}
