/*
 * Shared base for the app's screens. onCreate applies the detail theme when asked, lets the
 * subclass set its content, sets up the action bar from isToolbarEnabled and isParentReachable,
 * and posts a one-time delayed call on the main looper. Subclasses steer it by overriding the
 * protected hooks, and Up navigation reads getParentClassNamesArray through ParentChecker. The
 * posted call is removed in onDestroy.
 */
package com.mivorio.dev230101.app308279;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens: sets the screen's content and action bar, offers Up to the
 * parent screen, and calls onDelayedAdLoad a short delay after the screen is created.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    private static final long DELAYED_AD_LOAD_MS = 1000;

    /**
     * Bound to the main looper, so onDelayedAdLoad always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    /**
     * Finds the screen that Up leads to: the first class named in the activity's
     * getParentClassNamesArray() that exists and is not the activity's own.
     */
    public static class ParentChecker {
        /**
         * The style argument plays no part; only findParent decides.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }

        /**
         * Example: the names {Missing, Self, Grid} read from a Self screen skip the unknown class
         * and the screen's own class and return Grid. An empty array returns null.
         */
        static Class<?> findParent(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(className);
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate with force set, so the detail overrides win over the
            // manifest theme before any view is inflated.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // Posting here and removing the call in onDestroy means the delayed call never reaches a
        // destroyed screen.
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent up = new Intent(this, ParentChecker.findParent(this));
            // CLEAR_TOP with SINGLE_TOP returns to a parent already in the task instead of
            // stacking a new copy; finish then drops this screen.
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    /**
     * Called once, a short delay after onCreate; screens load their ads again here.
     */
    public void onDelayedAdLoad() {
    }
}
