// Stand-in for android-wheel (kankan.wheel WheelViewAdapter): the items of a wheel; written for this project.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
