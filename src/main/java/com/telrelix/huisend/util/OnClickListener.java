/*
 * Forwards each View click to the subclass's onclick, so a handler only extends one abstract
 * method.
 */
package com.telrelix.huisend.util;

import android.view.View;

/**
 * Hands a click to onclick(View).
 */
public abstract class OnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onclick(v);
    }

    protected abstract void onclick(View v);
}
