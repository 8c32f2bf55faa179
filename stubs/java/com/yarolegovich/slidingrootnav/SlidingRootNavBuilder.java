// Stand-in for the SlidingRootNav library (not served by Maven Central): puts the menu layout
// into the activity's window beside its content, with the toolbar's toggle opening and closing it.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private Toolbar toolbar;
    private boolean opened;
    private boolean contentClickable = true;
    private int menuLayout;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.opened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        contentClickable = clickable;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layout) {
        menuLayout = layout;
        return this;
    }

    /**
     * Only the menu layout, toolbar toggle, initial open state and content-clickable flag are
     * applied. The content is moved by translation alone, with no scaling of the content view,
     * unlike the library's default transformation.
     */
    public SlidingRootNav inject() {
        ViewGroup window = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = window.getChildAt(0);
        window.removeView(content);
        View menu = LayoutInflater.from(activity).inflate(menuLayout, window, false);
        final SlidingRootNav nav = new SlidingRootNav(activity, menu, content);
        nav.contentClickableWhenOpened = contentClickable;
        window.addView(nav);
        if (toolbar != null) {
            toolbar.setNavigationIcon(new DrawerArrowDrawable(activity));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nav.isMenuOpened()) {
                        nav.closeMenu();
                    } else {
                        nav.openMenu();
                    }
                }
            });
        }
        if (opened) {
            nav.openMenu();
        }
        return nav;
    }
}
