/*
 * A ViewPager that adds nothing: its two constructors forward to the platform pager, and the
 * second is the one layout inflation calls.
 */
package com.mivorio.dev230101.app308279;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
