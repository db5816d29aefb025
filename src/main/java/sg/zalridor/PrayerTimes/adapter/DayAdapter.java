/*
 * Feeds a list view in which each row is one day's group of prayer times, rendered by DayItemView.
 * initAdapter must be called before the adapter is used, because getCount and getItem read items
 * directly.
 */
package sg.zalridor.PrayerTimes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.view.DayItemView;
import sg.zalridor.PrayerTimes.view.DayItemView_;

@EBean
public class DayAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * The outer list holds days and each inner list holds one day's entries; the caller's list is
     * stored by reference.
     */
    ArrayList<ArrayList<PrayerTime>> items;

    public void initAdapter(ArrayList<ArrayList<PrayerTime>> prayerTimes) {
        this.items = prayerTimes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayItemView dayItemView;

        // The cast of recycled rows to DayItemView holds because this adapter builds every row it
        // hands out.
        if (convertView == null) {
            dayItemView = DayItemView_.build(context);
        } else {
            dayItemView = (DayItemView) convertView;
        }

        dayItemView.bind(getItem(position));

        return dayItemView;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public ArrayList<PrayerTime> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
