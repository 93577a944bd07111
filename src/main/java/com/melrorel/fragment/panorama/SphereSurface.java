package com.melrorel.fragment.panorama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The 360° panorama view: a GL surface drawing the photo on the inside of a sphere (SphereRenderer),
 * turned by the rotation sensor, or by dragging when manual control is on (no sensor).
 */
public class SphereSurface extends GLSurfaceView implements SensorEventListener {
    private final SphereRenderer renderer = new SphereRenderer();
    private final float[] rotation = new float[16];
    private boolean manual = false;
    private float lastX, lastY;

    public SphereSurface(Context context) {
        super(context);
        // Must come before setRenderer, as GLSurfaceView requires.
        setEGLContextClientVersion(1);
        setRenderer(renderer);
        // Redraws every frame, so the sensor and drag rotations show up without a render request.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void setBitmap(Bitmap bitmap) {
        renderer.setBitmap(bitmap);
        requestRender();
    }

    /** Manual control: the sensor matrix is dropped and drags turn the sphere. */
    public void setManualMethod(boolean manual) {
        this.manual = manual;
        // Clears the last sensor rotation so the sphere no longer follows the device.
        if (manual) renderer.setRotate(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With the sensor in control, touches get the default handling.
        if (!manual) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // about a fifth of a degree per pixel
            renderer.setRotate((e.getX() - lastX) * 0.2f, (e.getY() - lastY) * 0.2f);
        }
        // Updated on every event, including the first touch, so the first move is measured from
        // where the finger landed: a 50 px drag turns 10°.
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Drags own the rotation in manual mode; other sensor types are ignored.
        if (manual || event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) return;
        // With a 16-element array this fills a 4×4 matrix.
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        renderer.setRotate(rotation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
