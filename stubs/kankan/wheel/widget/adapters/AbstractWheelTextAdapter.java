// Stand-in for android-wheel (kankan.wheel AbstractWheelTextAdapter): wheel items shown as text; written for this project.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(0xFF101010);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        view.setLines(1);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        view.setText(getItemText(index));
        return view;
    }
}
