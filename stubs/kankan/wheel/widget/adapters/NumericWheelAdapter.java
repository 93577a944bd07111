// Stand-in for android-wheel (kankan.wheel NumericWheelAdapter): the whole numbers from min to max; written for this project.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }
}
