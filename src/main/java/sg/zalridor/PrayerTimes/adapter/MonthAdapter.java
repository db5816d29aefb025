/*
 * Backs a RecyclerView of strings shown as MonthItemView rows and reports taps to an optional
 * listener. Each row's clickable child carries its current position as a tag, rewritten on every
 * bind. Because of this, the click handler, set once when the row is created, reports whatever
 * position the row shows now. initAdapter must supply items before the view asks for a count.
 */
package sg.zalridor.PrayerTimes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import sg.zalridor.PrayerTimes.R;
import sg.zalridor.PrayerTimes.view.MonthItemView;
import sg.zalridor.PrayerTimes.view.MonthItemView_;

@EBean
public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

    @RootContext
    Context context;
    ArrayList<String> items;
    /**
     * The listener may stay null, in which case clicks are ignored.
     */
    OnItemClickListener onItemClickListener;

    @Override
    public MonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonthItemView itemView = MonthItemView_.build(parent.getContext());
        // The handler is attached once per holder and reads the position from the tag at click
        // time, because the holder is later rebound to other positions.
        itemView.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is passed as both pos and id, which matches getItemId.
                    onItemClickListener.onClick(v, (Integer) v.getTag(R.id.item_pos), (Integer) v.getTag(R.id.item_pos));
                }
            }
        });
        return new MonthAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MonthAdapter.ViewHolder holder, int position) {
        // The tag is refreshed on each bind so that a click on a recycled row reports its new
        // position.
        holder.itemView.findViewById(R.id.item).setTag(R.id.item_pos, position);
        holder.itemView.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MonthItemView itemView;

        public ViewHolder(MonthItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public void initAdapter(ArrayList<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onClick(View v, int pos, long id);
    }
}
