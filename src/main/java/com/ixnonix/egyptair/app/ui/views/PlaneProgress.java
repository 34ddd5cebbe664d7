/*
 * Loading indicator that inflates view_progress into itself and styles it from the plane_progress
 * attributes: a background colour, plus a gold flag that picks the square background and the plane
 * image. startAnimation shows the view and spins the plane without end, and dismiss stops the spin
 * and removes the view from layout with GONE. Callers pair these two calls around their requests.
 */
package com.ixnonix.egyptair.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.AnimationHelper;

public class PlaneProgress extends LinearLayout {

    private Context ctx;
    private ImageView imgProgressPlane;
    private RelativeLayout rtvSquare;

    public PlaneProgress(Context context) {
        super(context);
    }

    public PlaneProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlaneProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because attachToRoot is true, the inflated children are added directly to this layout,
        // so initControls can find them and must run after this call.
        inflater.inflate(R.layout.view_progress, this, true);

        // The TypedArray must be recycled after use, which the finally block below does even if
        // reading an attribute throws.
        TypedArray ats = context.getTheme().obtainStyledAttributes(attrs, R.styleable.plane_progress, 0, 0);

        //Set default color
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));

        this.ctx = context;
        initControls();

        try {
            int bgColor = ats.getColor(R.styleable.plane_progress_plane_progressBackground, Color.WHITE);
            if (bgColor >= 0) {
                setBackgroundColor(bgColor);
            }

            // A gold flag pairs the gold square with progress_plane. Otherwise the blue square is
            // paired with progress_plane_gold.
            boolean isGold = ats.getBoolean(R.styleable.plane_progress_plane_gold, false);
            if (isGold) {
                rtvSquare.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corners_color_gold_rectangle));
                imgProgressPlane.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.progress_plane));
            } else {
                rtvSquare.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corners_color_blue_rectangle));
                imgProgressPlane.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.progress_plane_gold));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ats.recycle();
        }

    }

    private void initControls() {
        rtvSquare = findViewById(R.id.rtvSquare);
        imgProgressPlane = findViewById(R.id.imgProgressPlane);
        // Being clickable, the view consumes taps, so touches on the indicator do not reach the
        // views beneath it.
        setClickable(true);
    }

    public void startAnimation() {
        setVisibility(View.VISIBLE);
        // Passing Animation.INFINITE keeps the plane spinning until dismiss clears the animation.
        imgProgressPlane.startAnimation(AnimationHelper.constructRotationAnimation(Animation.INFINITE));
    }

    public void dismiss() {
        // Clearing the animation stops the spin before the view is hidden, so a later
        // startAnimation starts it fresh.
        imgProgressPlane.setAnimation(null);
        setVisibility(View.GONE);
    }


}
