/*
 * Reads the khutbah from the intent extras in init_, before super.onCreate, so the field is set by
 * the time the views bind. setContentView then notifies this activity's notifier, whose
 * onViewChanged looks up the item view, wires Read and calls calledAfterViewInjection.
 * IntentBuilder_ starts the activity from a fragment, putting the khutbah under KHUTBAH_EXTRA.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sg.zalridor.PrayerTimes.db.Khutbah;
import sg.zalridor.PrayerTimes.view.KhutbahItemView;

/**
 * Subclass named in the manifest: it reads the khutbah extra, sets the layout, binds the item
 * view and the Read click, then calls calledAfterViewInjection. intent() builds its start intent.
 */
public final class KhutbahDetailActivity_
    extends KhutbahDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The key shared by the builder's khutbah() and injectExtras_.
     */
    public static final String KHUTBAH_EXTRA = "khutbah";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so the registration in init_ lands on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_khutbah_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    public static KhutbahDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new KhutbahDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        khutbahView = ((KhutbahItemView) hasViews.internalFindViewById(R.id.khutbah));
        View view_read = hasViews.internalFindViewById(R.id.read);
        // Null-checked so a layout without the Read button still binds.
        if (view_read!= null) {
            view_read.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KhutbahDetailActivity_.this.read();
                }

            }
            );
        }
        calledAfterViewInjection();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no such key, khutbah keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(KHUTBAH_EXTRA)) {
                // The extra must be a Serializable Khutbah, as khutbah() puts it.
                this.khutbah = ((Khutbah) extras_.getSerializable(KHUTBAH_EXTRA));
            }
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<KhutbahDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is the context, so the fragment must be attached.
            super(fragment.getActivity(), KhutbahDetailActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Started through the fragment, so the result goes to the fragment's onActivityResult.
            fragment_.startActivityForResult(intent, requestCode);
            return new PostActivityStarter(context);
        }

        public KhutbahDetailActivity_.IntentBuilder_ khutbah(Khutbah khutbah) {
            return super.extra(KHUTBAH_EXTRA, khutbah);
        }

    }

}
