// Stand-in for the host app's mainlib class BaseFragmentActivity: a FragmentActivity that paints its content with getRootViewBackgroundColor().
package com.calbedor.mainlib.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /** Called by the host when the app skin changes; never triggered here. */
    public abstract void onSkinChangedFragmentActivity();

    /** Background colour of the content root; 0 leaves it untouched. */
    protected int getRootViewBackgroundColor() {
        return 0;
    }

    public boolean usePageAdaptSize() {
        return false;
    }

    public int getCustomPageWidth() {
        return 0;
    }

    public int getCustomPageHeight() {
        return 0;
    }

    public int getPageAdaptScreenWidth() {
        return 0;
    }

    public int getPageAdaptScreenHeight() {
        return 0;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int color = getRootViewBackgroundColor();
        if (color != 0) {
            View content = findViewById(android.R.id.content);
            if (content != null) {
                content.setBackgroundColor(color);
            }
        }
    }
}
