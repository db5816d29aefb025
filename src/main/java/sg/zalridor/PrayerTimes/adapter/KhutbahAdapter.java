/*
 * Feeds a list view from a khutbah list handed over by initAdapter. initAdapter must run before
 * the adapter is set on a list, since getCount reads items. Each row is a KhutbahItemView bound to
 * its entry.
 */
package sg.zalridor.PrayerTimes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import sg.zalridor.PrayerTimes.db.Khutbah;
import sg.zalridor.PrayerTimes.view.KhutbahItemView;
import sg.zalridor.PrayerTimes.view.KhutbahItemView_;

@EBean
public class KhutbahAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * The fragment's own list, shared rather than copied, so its changes show after
     * notifyDataSetChanged.
     */
    ArrayList<Khutbah> items;

    public void initAdapter(ArrayList<Khutbah> khutbahs) {
        this.items = khutbahs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KhutbahItemView khutbahItemView;

        // A recycled row is reused as is and rebound, so bind has to reset everything the previous
        // entry set.
        if (convertView == null) {
            khutbahItemView = KhutbahItemView_.build(context);
        } else {
            khutbahItemView = (KhutbahItemView) convertView;
        }

        khutbahItemView.bind(getItem(position));

        return khutbahItemView;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Khutbah getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list changes.
        return position;
    }
}
