/*
 * Once pdfView is bound, calledAfterViewInjection loads the PDF into it. onResume sets the title
 * through Callbacks, which onAttach requires the host activity to implement.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.app.Fragment;

import com.joanzapata.pdfview.PDFView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the terawih guide, the bundled asset terawih.pdf.
 */
@EFragment(R.layout.fragment_terawih)
public class TerawihFragment extends Fragment {
    public static String TAG = "TerawihFragment";

    @ViewById(R.id.pdf)
    PDFView pdfView;

    protected Callbacks mCallbacks;

    public interface Callbacks {
        void setFragmentTitle(String title);
    }

    @AfterViews
    void calledAfterViewInjection() {
        // The file is read from the app's assets, and load starts rendering it into the view.
        pdfView.fromAsset("terawih.pdf").load();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallbacks.setFragmentTitle(getString(R.string.title_terawih));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }
}
