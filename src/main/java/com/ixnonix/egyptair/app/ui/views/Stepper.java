/*
 * Compound counter view. The constructors that take attributes inflate a layout, find its title,
 * value and plus/minus children, and then apply the Stepper styleable attributes for title,
 * bounds, start value, colours and title placement. Plus and minus clicks move the shared count
 * field by one, within minValue and maxValue. Each click notifies the single StepperListener and
 * then goes through updateCount, which is also the public way to set the value and refresh its
 * text. Callers can follow the shown value either through the listener or through TextWatchers
 * attached to the value text.
 */
package com.ixnonix.egyptair.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonix.egyptair.app.R;

/**
 * This view is responsible for showing a customizable counter that increase or decrement on clicking plus or minus
 */
public class Stepper extends LinearLayout {

    private static final String POSITION_START = "start";
    private static final String POSITION_TOP = "top";
    private int buttonsColorCode, titleColorCode, valueColorCode;
    private TextView txtCounterTitle;
    private TextView txtCounterValue;
    private ImageView imgPlus;
    private ImageView imgMinus;
    private LinearLayout lnrStepperContainer;
    private boolean viewTitle;
    /**
     * The source of truth for the value; the value text only mirrors it when updateCount runs.
     */
    private int count = 0;
    private Context ctx;
    /**
     * These initial bounds match the attribute fallbacks in init, so reading the attributes keeps
     * the same numbers when the attributes are absent.
     */
    private int maxValue = 10000, minValue = 0, defaultValue;
    private String title = "", titlePosition;
    private StepperListener mListener;

    /**
     * Only the attribute-taking constructors call init, so with this one no layout is inflated and
     * the child view fields stay null.
     */
    public Stepper(Context context) {
        super(context);
    }

    public Stepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Stepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {

        // Attaching the inflated children to this view must come before initControls, because
        // findViewById searches this view's own children.
        LayoutInflater.from(ctx).inflate(R.layout.view_counter, this, true);
        TypedArray typedArray = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.Stepper, 0, 0);

        this.ctx = ctx;
        initControls();
        setListeners();
        try {
            title = typedArray.getString(R.styleable.Stepper_stepper_title);
            txtCounterTitle.setText(title);
            titlePosition = typedArray.getString(R.styleable.Stepper_stepper_titlePosition);
            maxValue = typedArray.getInteger(R.styleable.Stepper_stepper_maxValue, 10000);
            minValue = typedArray.getInteger(R.styleable.Stepper_stepper_minValue, 0);
            // The default value is not checked against the bounds: with default 20 and max 10 the
            // view shows 20, plus does nothing, and minus gives 19.
            defaultValue = typedArray.getInteger(R.styleable.Stepper_stepper_defaultValue, 0);
            txtCounterValue.setText(String.valueOf(defaultValue));
            count = defaultValue;
            viewTitle = typedArray.getBoolean(R.styleable.Stepper_stepper_viewTitle, true);
            if (viewTitle) {
                txtCounterTitle.setVisibility(VISIBLE);
            } else {
                txtCounterTitle.setVisibility(GONE);
            }
            buttonsColorCode = typedArray.getColor(R.styleable.Stepper_stepper_buttonsColor, 0);

            // A colour of 0, which is fully transparent, is treated as absent, so the icons then
            // keep their own tint.
            if (buttonsColorCode != 0) {
                imgMinus.setColorFilter(buttonsColorCode, PorterDuff.Mode.SRC_ATOP);
                imgPlus.setColorFilter(buttonsColorCode, PorterDuff.Mode.SRC_ATOP);
            }
            // Without a colour attribute the texts keep their own colour.
            titleColorCode = typedArray.getColor(R.styleable.Stepper_stepper_titleColor, txtCounterTitle.getCurrentTextColor());
            valueColorCode = typedArray.getColor(R.styleable.Stepper_stepper_valueColor, txtCounterValue.getCurrentTextColor());
            txtCounterTitle.setTextColor(titleColorCode);
            txtCounterValue.setTextColor(valueColorCode);

            LayoutParams lnrParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // getDimension returns pixels as a float, and the cast truncates it, so 7.5 becomes 7.
            int margin = (int) getResources().getDimension(R.dimen.margin_small);
            // Only "start", in any letter case, puts the title beside the counter with side
            // margins; null, "top" or any other text stacks it above the counter with a bottom
            // margin.
            if (!TextUtils.isEmpty(titlePosition) && titlePosition.equalsIgnoreCase(POSITION_START)) {
                lnrStepperContainer.setOrientation(HORIZONTAL);
                lnrParams.setMargins(margin, 0, margin, 0);
                txtCounterTitle.setLayoutParams(lnrParams);
            } else {
                lnrStepperContainer.setOrientation(VERTICAL);
                lnrParams.setMargins(0, 0, 0, margin);
                txtCounterTitle.setLayoutParams(lnrParams);
            }
        } finally {

            // The array is recycled in finally after every attribute read, so it is released even
            // if a read throws.
            typedArray.recycle();

        }
    }

    private void initControls() {
        txtCounterTitle = findViewById(R.id.txtCounterTitle);
        imgPlus = findViewById(R.id.imgPlus);
        txtCounterValue = findViewById(R.id.txtCounterValue);
        imgMinus = findViewById(R.id.imgMinus);
        lnrStepperContainer = findViewById(R.id.lnrStepperContainer);
    }

    private void setListeners() {
        imgPlus.setOnClickListener(counterOnClickListener);
        imgMinus.setOnClickListener(counterOnClickListener);
    }

    private OnClickListener counterOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks from any other view leave count as it is, but they still reach updateCount
            // below.
            switch (v.getId()) {
                case R.id.imgPlus:
                    if (count < maxValue) {
                        /*
                        If count less than max value then increase count
                         */
                        count++;
                        if (mListener != null) {
                            mListener.onCountIncrement();
                        }
                    }
                    break;
                case R.id.imgMinus:
                    if (count > minValue) {
                        /*
                        If count more than min value then decrease count
                         */
                        count--;
                        if (mListener != null) {
                            mListener.onCountDecrement();
                        }
                    }
                    break;
            }
            // This runs even at a bound. With max 3 and count 3, plus skips the increment and the
            // listener, yet the text is set to "3" again, so text watchers are still notified.
            updateCount(count);
        }
    };

    /**
     * Update count value and change in text view
     *
     * @param count new count value
     */
    public void updateCount(int count) {
        // No clamping is done here: the value is stored and shown as given, and the bounds apply
        // only to the button clicks.
        this.count = count;
        txtCounterValue.setText(String.valueOf(count));
    }

    /**
     * Get current count value
     *
     * @return current count
     */
    public int getCount() {
        return count;
    }

    /**
     * Add text watcher to stepper
     *
     * @param textWatcher the text watcher to be added
     */
    public void addCounterWatcher(TextWatcher textWatcher) {
        // With the one-argument constructor the value text is null, so the watcher is dropped.
        if (txtCounterValue != null) {
            txtCounterValue.addTextChangedListener(textWatcher);
        }
    }

    public interface StepperListener {
        void onCountIncrement();

        void onCountDecrement();
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null stops notifications.
     */
    public void addStepperListener(StepperListener listener) {
        mListener = listener;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Changing a bound does not move the current count; it takes effect on the next click.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

}
