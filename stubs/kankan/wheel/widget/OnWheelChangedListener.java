// Stand-in for android-wheel (kankan.wheel OnWheelChangedListener): hears a wheel's current item change; written for this project.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
