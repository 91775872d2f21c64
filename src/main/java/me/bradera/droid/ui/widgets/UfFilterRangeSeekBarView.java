/*
 * A filter widget that lets the user pick a range from a fixed list of values with a range seek
 * bar. Construction reads the title, placeholder, infinity flag and value type from XML attributes
 * and inflates the title, min label, max area and bar container. setValues must then be called: it
 * stores the values, fills the max area and creates the bar over indices 0 to length-1. The nested
 * listener rewrites the labels on each change, and getMinValue and getMaxValue map the selected
 * indices back to values. Both getters read the bar made in setValues, so they need it to have run
 * first.
 */
package me.bradera.droid.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.bradera.droid.R;
import me.bradera.droid.utils.DecimalFormatHelper;
import me.bradera.droid.utils.LocalizedValueFormatter;

public class UfFilterRangeSeekBarView extends LinearLayout {
    private String title;
    String placeholderText;
    private TextView titleView;
    TextView minValueView;
    LinearLayout maximumValueLayout;
    private LinearLayout seekBarContainer;
    private RangeSeekBar<Integer> rangeSeekBar;
    private Context context;
    /**
     * Values the bar indexes into; the first and last index stand for an open bound.
     */
    Object[] values;
    private int valueType;
    boolean showInfinity;
    /**
     * Created anew by setValues and reused by the listener for every later max label.
     */
    TextView maxValueView;

    public UfFilterRangeSeekBarView(Context context) {
        super(context);
        this.context = context;
        initFromAttributes(context, null);
    }

    public UfFilterRangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFromAttributes(context, attrs);
    }

    public UfFilterRangeSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initFromAttributes(context, attrs);
    }

    /**
     * With null attrs, as from the one-argument constructor, each read falls back to its default,
     * so title and placeholder stay null.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FilterRangeSeekBarView, 0, 0);

        try {
            // Indices are positions in R.styleable.FilterRangeSeekBarView; reordering that array
            // remaps these fields. By default the infinity view shows and valueType is 0.
            title = styledAttributes.getString(0);
            placeholderText = styledAttributes.getString(3);
            showInfinity = styledAttributes.getBoolean(1, true);
            valueType = styledAttributes.getInt(2, 0);
        } finally {
            // Recycling in finally frees the TypedArray even if a read throws; it must not be read
            // after this.
            styledAttributes.recycle();
        }
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's children to this LinearLayout, so the
        // returned view is this widget.
        View view =  mInflater.inflate(R.layout.filter_range_seekbar_layout, this);
        
        titleView = (TextView) view.findViewById(R.id.range_seekbar_title_tv);
        // The label takes the title once here; a later setTitle changes only the field.
        titleView.setText(getTitle());
        minValueView = (TextView) view.findViewById(R.id.range_seekbar_min_value_tv);
        maximumValueLayout = (LinearLayout) view.findViewById(R.id.range_seekbar_max_value_layout);
        seekBarContainer = (LinearLayout) view.findViewById(R.id.range_seekbar_view_layout);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RangeSeekBar<Integer> getRangeSeekBar() {
        return rangeSeekBar;
    }

    public void setRangeSeekBar(RangeSeekBar<Integer> rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public LinearLayout getMaximumValueLayout() {
        return maximumValueLayout;
    }

    public void setMaximumValueLayout(LinearLayout maximumValueLayout) {
        this.maximumValueLayout = maximumValueLayout;
    }
    
    public Object[] getValues() {
        return values;
    }
    
    public void setValues(Object[] values) {
        
        this.values = values;
        maxValueView = new TextView(context);
        maxValueView.setTextColor(getResources().getColor(R.color.app_color_white));
        // Infinity takes precedence over the placeholder; only when both are off is the last value
        // formatted, e.g. values {1.0, 2.0, 5.0} show 5.0's formatted text.
        if (showInfinity) {
            addInfinityView(maximumValueLayout);
        } else {
            if (placeholderText != null) {
                maxValueView.setText(placeholderText);
            } else {
                formatValue(maxValueView, this.values[this.values.length - 1]);    
            }
            
            maximumValueLayout.addView(maxValueView);
        }
        // The bar works on indices, not values: five values give a range of 0 to 4.
        rangeSeekBar =  new RangeSeekBar<Integer>(0, (this.values.length - 1) , context);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBarListener(this));
        seekBarContainer.addView(rangeSeekBar);
    }
    
    /**
     * Type 0 formats only Double values with DecimalFormatHelper; type 1 formats Double or Integer
     * with LocalizedValueFormatter. Any other type or value class leaves the view's text
     * unchanged.
     */
    void formatValue(TextView view, Object value) {
        switch (valueType) {
        case 0:
            if(value instanceof Double) {
                view.setText(DecimalFormatHelper.format(((Double) value).doubleValue()));
            }
            break;
        case 1: 
            if(value instanceof Double) {
                view.setText(LocalizedValueFormatter.format(this.context, ((Double) value).doubleValue()));
            } else if (value instanceof Integer) {
                view.setText(LocalizedValueFormatter.format(this.context, ((Integer) value).intValue()));
            }
            break;    
        }


    }
    
    void addInfinityView(LinearLayout maximumValueLayout) {
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated view is not attached here; the next line adds it.
        View view = mInflater.inflate(R.layout.partial_activity_filters_infinity_view, null);
        maximumValueLayout.addView(view);
    }
    
    public Object getMinValue() {
        // Index 0 maps to null, meaning no lower bound; with values {1, 2, 5}, index 0 gives null
        // and index 1 gives 2.
        return rangeSeekBar.getSelectedMinValue() == 0 ? null : values[rangeSeekBar.getSelectedMinValue()];
    }
    
    public Object getMaxValue() {
        // The last index maps to null, meaning no upper bound; with values {1, 2, 5}, index 2
        // gives null and index 1 gives 2.
        return rangeSeekBar.getSelectedMaxValue() != values.length - 1 ? values[rangeSeekBar.getSelectedMaxValue()] : null;
    }

    /**
     * Shows the selected range in the min and max labels; the ends of the bar read as open.
     */
    static class RangeSeekBarListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
        private final UfFilterRangeSeekBarView view;

        RangeSeekBarListener(UfFilterRangeSeekBarView view) {
            this.view = view;
        }

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
            // The min label always shows a formatted value, even at index 0.
            view.formatValue(view.minValueView, view.values[minValue]);
            // At the top index the infinity view or placeholder replaces the number; if both are
            // off, the last value is formatted like any other.
            if (maxValue == view.values.length - 1 && (view.showInfinity || view.placeholderText != null)) {
                // Clearing first keeps exactly one child in the max area after each change.
                view.maximumValueLayout.removeAllViews();
                if (view.showInfinity) {
                    view.addInfinityView(view.maximumValueLayout);
                } else {
                    view.maxValueView.setText(view.placeholderText);
                    view.maximumValueLayout.addView(view.maxValueView);
                }
            } else {
                view.maximumValueLayout.removeAllViews();
                view.formatValue(view.maxValueView, view.values[maxValue]);
                view.maximumValueLayout.addView(view.maxValueView);
            }
        }
    }
}
