/*
 * Registers or unregisters the given Context as the listener for a device's default sensor of a
 * type, and picks the first type from a preference list that the device has. The Context must
 * implement SensorEventListener, because start and stop both cast it. Type 0 means "none":
 * checkSensorType returns it when nothing matches, and start and stop do nothing for it. Stop
 * should be called with the same type that start received.
 */
package telvetro.helper.sensorcontroller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

public class SensorController {
	private final String TAG = getClass().getSimpleName();
	private Context ctx;
	private SensorManager sm;

	public SensorController(Context ctx, SensorManager sm) {
		this.ctx = ctx;
		this.sm = sm;
	}

	public void startSensor(int sensorType, int rate) {
		if (sensorType != 0) {
			try {
				// A failed cast or registration is caught and printed, so the caller gets no error
				// back.
				sm.registerListener((SensorEventListener) ctx, sm.getDefaultSensor(sensorType),
						rate);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stopSensor(int sensorType) {
		if (sensorType != 0) {
			try {
				sm.unregisterListener((SensorEventListener) ctx, sm.getDefaultSensor(sensorType));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The preference order of the array decides the result, not the device's list order; for {A,
	 * B} on a device with only B, the result is B.
	 */
	public int checkSensorType(int[] sensorType) {
		List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
		int finalType = 0;
		for (int i = 0; i < sensorType.length; i++) {
			for (int j = 0; j < list.size(); j++) {
				if (sensorType[i] == list.get(j).getType()) {
					finalType = sensorType[i];
					Log.d(TAG, list.get(j).getName() + "  " + list.get(j).getType());
					break;
				}
			}
			if (finalType != 0) {
				break;
			}
		}
		return finalType;
	}
}
