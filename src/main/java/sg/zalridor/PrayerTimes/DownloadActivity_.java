/*
 * Wires DownloadActivity in onCreate: init_ fills the preferences and registers this activity with
 * its own notifier, which is swapped in around super.onCreate. setContentView is overridden to
 * notify after inflating, so onViewChanged binds the views and the retry click and calls
 * calledAfterViewInjection, which starts the first download. download, showError and done are
 * wrapped to run on the background executor and the UI thread.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass named in the manifest: it fills the preference field, sets the layout, binds the
 * views and the retry click, then calls calledAfterViewInjection; download runs in the
 * background and showError and done on the UI thread.
 */
public final class DownloadActivity_
    extends DownloadActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so the registration in init_ lands on this activity's notifier; the previous
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_download);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myPrefs = new MyPrefs_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call binds again and reruns calledAfterViewInjection, which
        // starts another download.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statusView = ((TextView) hasViews.internalFindViewById(R.id.status));
        retryButton = ((Button) hasViews.internalFindViewById(R.id.retry));
        // Guarded so a layout without the button still binds.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DownloadActivity_.this.retry();
                }

            }
            );
        }
        calledAfterViewInjection();
    }

    @Override
    void showError(final String message) {
        // Posted to the main thread with no delay, so the background download can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                DownloadActivity_.super.showError(message);
            }

        }, 0L);
    }

    @Override
    void done() {
        // Also posted with no delay; setResult and finish then run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                DownloadActivity_.super.done();
            }

        }, 0L);
    }

    @Override
    void download() {
        // Throwables that DownloadActivity doesn't catch reach the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DownloadActivity_.super.download();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
