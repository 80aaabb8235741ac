/*
 * Wraps a given context in a ContextWrapper subclass that adds no behaviour of its own, so every
 * call reaches the base context; the static wrap method builds one.
 */
package com.fenlanix.hiyo.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;

public class MyContextWrapper extends ContextWrapper {
    public MyContextWrapper(Context base, LocalizationActivityDelegate delegate) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, LocalizationActivityDelegate delegate) {
        return new MyContextWrapper(context, delegate);
    }
}
