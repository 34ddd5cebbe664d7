/*
 * Floating action button, built on the com.software.shell.fab ActionButton rather than the
 * ActionButton class in this package, that opens the app menu. Each constructor applies the same
 * setup: accent colour for the normal and pressed states, a menu icon, roll-down and roll-up
 * hide/show animations, and the ripple and shadow effects turned off. A click starts MenuActivity
 * with the context the button was built with.
 */
package com.ixnonix.egyptair.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.ui.activities.MenuActivity;

public class MenuButton extends com.software.shell.fab.ActionButton {

    public MenuButton(Context context) {
        super(context);
        init(context);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The pressed colour is the same as the normal colour, so pressing gives no colour change.
        // The ripple is also disabled below.
        setButtonColor(ContextCompat.getColor(context, R.color.colorAccent));
        setButtonColorPressed(ContextCompat.getColor(context, R.color.colorAccent));
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_menu));

        //Set animations
        setHideAnimation(AnimationUtils.loadAnimation(context, R.anim.fab_roll_to_down));
        setShowAnimation(AnimationUtils.loadAnimation(context, R.anim.fab_roll_from_down));
        setRippleEffectEnabled(false);
        setShadowResponsiveEffectEnabled(false);

        //set Listeners
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the constructor's context, which the listener keeps for as long as the
                // button lives.
                MenuActivity.startActivity(context);
            }
        });
    }


}
