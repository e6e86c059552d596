/*
 * A RecyclerView that drops its adapter each time it is detached from its window, so the detached
 * list keeps no adapter until one is set again.
 */
package com.mivorio.dev230101.app308279;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DetachingRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true removes and recycles the current item views; after a later reattach the
        // list has no adapter, so the caller must set one again.
        swapAdapter(null, true);
    }
}
