package com.huawei.remote.liveroom.impl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Packs one sensor sample for the box's sensor port. A sample is 20 bytes, big-endian:
 * the magic "HWSN" (4 bytes), the sensor index (int: 0 the accelerometer in 1/720 g, 1 the
 * heading and the two tilt angles in degrees), then x, y and z (ints).
 */
public class SensorAssistant {
	public static final byte[] MAGIC = { 'H', 'W', 'S', 'N' };
	public static final int SAMPLE_LENGTH = 20;

	public static byte[] getSensorData(int x, int y, int z, int sensorEventIndex) {
		ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_LENGTH).order(ByteOrder.BIG_ENDIAN);
		buffer.put(MAGIC);
		buffer.putInt(sensorEventIndex);
		buffer.putInt(x);
		buffer.putInt(y);
		buffer.putInt(z);
		return buffer.array();
	}
}
