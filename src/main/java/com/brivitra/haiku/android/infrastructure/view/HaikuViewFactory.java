/*
 * Inflater factory that swaps layout tags for Haiku edit text subclasses and hands every other tag
 * to the AppCompat delegate.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

public class HaikuViewFactory implements androidx.core.view.LayoutInflaterFactory {
    private final AppCompatDelegate delegate;

    public HaikuViewFactory(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Names match the tag exactly as written in XML, so a fully qualified
        // android.widget.EditText goes to the delegate.
        switch (name) {
            case "EditText":
                return new HaikuEditText(context, attrs);
            case "com.google.android.material.textfield.TextInputEditText":
                return new HaikuTextInputEditText(context, attrs);
            default:
                return delegate.createView(parent, name, context, attrs);
        }
    }
}
