package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout that animates rows moved by inserts and removals.
 */
public class PredictiveLinearLayoutManager extends LinearLayoutManager
{
    public PredictiveLinearLayoutManager(Context context)
    {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations()
    {
        return true;
    }
}
