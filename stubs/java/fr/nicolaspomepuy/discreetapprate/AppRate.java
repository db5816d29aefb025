/*
 * Stand-in for the store-rating prompt of discreet-app-rate, which no registry serves. It opens
 * no store and keeps no count: checkAndShow() shows the prompt's text as a Toast.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.widget.Toast;

public class AppRate {
    private final Activity activity;
    private int textId;

    private AppRate(Activity activity) {
        this.activity = activity;
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate text(int textId) {
        this.textId = textId;
        return this;
    }

    public void checkAndShow() {
        Toast.makeText(activity, textId, Toast.LENGTH_LONG).show();
    }
}
