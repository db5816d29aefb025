/*
 * Robolectric tests of the Qibla screen: openQibla opens it through Device and checks its text and
 * title, turnTo feeds a rotation-vector reading for a heading, and the tests read the arrow's
 * rotation while the fragment listens to that sensor. The sensor is added to the shadow manager
 * before the screen opens; without one the arrow is hidden.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest {

    static Fragment openQibla(ActivityController<MainActivity_> main) throws Exception {
        Device.openScreen(main.get(), 2);
        Fragment qibla = main.get().getFragmentManager().findFragmentByTag(QiblaFragment.TAG);
        assertEquals("Qibla: 293° from north", ((TextView) qibla.getView().findViewById(R.id.qibla_text)).getText().toString());
        assertEquals("Qibla", main.get().getSupportActionBar().getTitle().toString());
        return qibla;
    }

    /** The device lying flat, turned so that its top points at the heading (degrees from north). */
    static void turnTo(ShadowSensorManager sensors, Sensor sensor, double heading) {
        // Builds a rotation about the z axis by -heading as a unit quaternion [x, y, z, w].
        // Heading 90 gives half = -π/4, so z ≈ -0.707 and w ≈ 0.707, while heading 0 gives the
        // identity [0, 0, 0, 1].
        double half = Math.toRadians(-heading) / 2;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                new float[] {0, 0, (float) Math.sin(half), (float) Math.cos(half)}).setTimestamp(1).build());
    }

    @Test
    public void arrowTurnsWithTheHeadingWhileTheScreenShows() throws Exception {
        ActivityController<MainActivity_> main = Device.launch();
        ShadowSensorManager sensors = shadowOf((SensorManager) main.get().getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        QiblaFragment qibla = (QiblaFragment) openQibla(main);
        View arrow = qibla.getView().findViewById(R.id.qibla_arrow);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertTrue(sensors.hasListener(qibla, rotation));

        turnTo(sensors, rotation, 0);
        // Facing north the arrow shows the full bearing; facing east (90) it turns back by the
        // heading, 293.02 - 90 = 203.02.
        assertEquals(293.02, arrow.getRotation(), 0.01);
        turnTo(sensors, rotation, 90);
        assertEquals(203.02, arrow.getRotation(), 0.01);

        // After the pause, the fragment must be registered with no sensor at all.
        main.pause();
        assertFalse(sensors.hasListener(qibla));
    }

    @Test
    public void withoutARotationSensorOnlyTheTextShows() throws Exception {
        Fragment qibla = openQibla(Device.launch());
        assertEquals(View.GONE, qibla.getView().findViewById(R.id.qibla_arrow).getVisibility());
    }
}
