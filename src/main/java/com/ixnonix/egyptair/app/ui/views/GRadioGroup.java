/*
 * Makes a set of RadioButtons act as one exclusive choice even when they are not children of the
 * same RadioGroup. Each button's click listener clears every button in the set and then checks the
 * clicked one. getCheckedRadioButtonId scans the set for the selected button.
 */
package com.ixnonix.egyptair.app.ui.views;

import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

public class GRadioGroup {

    private List<RadioButton> radios;
    private View.OnClickListener onClick;

    /**
     * Buttons are looked up by id under parent, and ids that find no view are skipped. Registering
     * replaces any click listener the button already had.
     */
    public GRadioGroup(View parent, @IdRes int... ids) {
        radios = new ArrayList<>();
        onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    clearSelection();
                    ((RadioButton) v).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        for (@IdRes int id : ids) {
            RadioButton radio = parent.findViewById(id);
            if (radio != null) {
                radios.add(radio);
                radio.setOnClickListener(onClick);
            }
        }
    }

    /**
     * Every button passed in is added as it is, including duplicates.
     */
    public GRadioGroup(RadioButton... radioButtons) {
        radios = new ArrayList<>();
        onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    clearSelection();
                    ((RadioButton) v).setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        for (RadioButton radio : radioButtons) {
            radios.add(radio);
            radio.setOnClickListener(onClick);
        }
    }

    /**
     * A button whose parent's class is exactly RadioGroup (not a subclass) is cleared through that
     * group's clearCheck. Any other button is unchecked directly.
     */
    public void clearSelection() {
        for (RadioButton radio : radios) {
            ViewParent container = radio.getParent();
            if (container.getClass().equals(RadioGroup.class)) {
                ((RadioGroup) container).clearCheck();
            } else {
                radio.setChecked(false);
            }
        }
    }

    /**
     * Returns the id of the first checked button in the order the buttons were added, or
     * View.NO_ID if none is checked.
     */
    public int getCheckedRadioButtonId() {
        for (RadioButton rb : radios) {
            if (rb.isChecked()) {
                return rb.getId();
            }
        }
        return View.NO_ID;
    }
}
