/*
 * The frame bytes are stored as given, next to the Camera.Size needed to read them, e.g. the width
 * and height for decoding.
 */
package elvemex;

import android.hardware.Camera;

/**
 * One camera preview frame: its bytes and the preview size they were taken at.
 */
public class Packet {

    private final byte[] data;
    private final Camera.Size size;

    public Packet(byte[] data, Camera.Size size) {
        this.data = data;
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public Camera.Size getSize() {
        return size;
    }
}
