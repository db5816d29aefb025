/*
 * Extends TerawihFragment to supply its layout and fill its pdfView field once the view exists.
 * onCreate registers this fragment with a per-instance view-change notifier, onViewCreated fires
 * that notifier, and onViewChanged then looks up the PDF view and calls calledAfterViewInjection.
 * builder() returns a builder that creates this subclass with the given arguments, so the view
 * wiring runs.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.pdfview.PDFView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerawihFragment_
    extends TerawihFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that registerOnViewChangedListener attaches
        // this fragment to this instance's notifier; restoring the previous notifier afterwards
        // leaves any outer one unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment_terawih layout is inflated only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_terawih, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both view references are cleared, so no destroyed view is held; internalFindViewById
        // returns null until a new view is created.
        contentView_ = null;
        pdfView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super and after onCreateView has stored contentView_, so the lookup in
        // onViewChanged can find the PDF view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TerawihFragment_.FragmentBuilder_ builder() {
        return new TerawihFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pdfView = ((PDFView) hasViews.internalFindViewById(R.id.pdf));
        calledAfterViewInjection();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TerawihFragment_.FragmentBuilder_, TerawihFragment>
    {


        @Override
        public TerawihFragment build() {
            // The subclass is built so that view wiring happens, while callers see the base type.
            TerawihFragment_ fragment_ = new TerawihFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
