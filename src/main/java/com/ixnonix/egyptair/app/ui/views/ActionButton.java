/*
 * Plain Button subclass that keeps a reference to the Context passed to whichever constructor was
 * used. It adds no behaviour, since setEnabled only delegates to Button.
 */
package com.ixnonix.egyptair.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ActionButton extends Button {

    private Context context;

    public ActionButton(Context context) {
        super(context);
        init(context);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors route through this method, so the context field is set however the
     * view is built.
     */
    private void init(Context context) {
        this.context = context;
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
