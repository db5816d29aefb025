/*
 * calledAfterViewInjection computes the bearing once and looks up the sensor. onResume and onPause
 * then add and remove this fragment as the sensor's listener, and each reading turns the arrow.
 * onResume sets the title through Callbacks, so onAttach requires the host activity to implement
 * it.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the qibla bearing from Singapore, and an arrow that points to it while the device's
 * rotation-vector sensor gives the heading. Without that sensor only the text shows.
 */
@EFragment(R.layout.fragment_qibla)
public class QiblaFragment extends Fragment implements SensorEventListener {
    public static String TAG = "QiblaFragment";

    /**
     * Degrees, with north and east positive.
     */
    static final double SINGAPORE_LAT = 1.3521, SINGAPORE_LON = 103.8198;
    static final double KAABA_LAT = 21.4225, KAABA_LON = 39.8262;

    @ViewById(R.id.qibla_text)
    TextView qiblaText;
    @ViewById(R.id.qibla_arrow)
    ImageView qiblaArrow;

    SensorManager sensorManager;
    Sensor rotationSensor;
    /**
     * Degrees clockwise from north, computed once after the views are bound and reused for every
     * sensor reading.
     */
    float bearing;

    protected Callbacks mCallbacks;

    public interface Callbacks {
        void setFragmentTitle(String title);
    }

    /**
     * Initial bearing of the great circle from the given place to the Kaaba, in degrees clockwise
     * from north (0 to 360).
     */
    private static double qiblaBearing(double lat, double lon) {
        // Worked from Singapore: dLon is about -64.0 degrees, y about -0.837 and x about 0.356.
        // atan2 gives about -67.0 degrees, and adding 360 gives about 293.0, shown rounded as 293.
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(KAABA_LAT);
        double dLon = Math.toRadians(KAABA_LON - lon);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // atan2 returns -180 to 180 degrees; adding 360 and then taking % 360 maps that onto 0 to
        // 360.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @AfterViews
    void calledAfterViewInjection() {
        bearing = (float) qiblaBearing(SINGAPORE_LAT, SINGAPORE_LON);
        qiblaText.setText(getString(R.string.qibla_bearing, Math.round(bearing)));

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // With no rotation-vector sensor the arrow is gone and onResume registers nothing.
        qiblaArrow.setVisibility(rotationSensor == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallbacks.setFragmentTitle(getString(R.string.title_qibla));
        if (rotationSensor != null) {
            // Readings arrive at the SENSOR_DELAY_UI rate, and only until onPause removes the
            // listener.
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * The arrow points up at bearing 0, so it turns by the bearing less the device's heading.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth in radians, from -pi to pi. Example: bearing 293 and
        // heading -67 give 360, the same as 0, so the arrow points straight up when the device
        // faces the qibla.
        float heading = (float) Math.toDegrees(orientation[0]);
        qiblaArrow.setRotation(bearing - heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement Callbacks fails here, with a message naming the
            // requirement.
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }
}
