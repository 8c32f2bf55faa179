// Stand-in for the SlidingRootNav library (not served by Maven Central): holds the menu behind
// the activity's content and slides the content aside to show it.
package com.yarolegovich.slidingrootnav;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingRootNav extends FrameLayout {
    private static final float OPEN_SHARE = 0.7f;

    final View content;
    boolean contentClickableWhenOpened;
    private boolean opened;

    SlidingRootNav(Context context, View menu, View content) {
        super(context);
        this.content = content;
        addView(menu);
        addView(content);
    }

    public boolean isMenuOpened() {
        return opened;
    }

    public void openMenu() {
        opened = true;
        content.animate().translationX(getWidth() * OPEN_SHARE);
    }

    public void closeMenu() {
        closeMenu(true);
    }

    public void closeMenu(boolean animated) {
        opened = false;
        if (animated) {
            content.animate().translationX(0);
        } else {
            content.setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The menu opens and closes only through calls, such as the toolbar toggle. No drag
        // gesture moves the content, unlike the library, where the content can be dragged aside to
        // reveal the menu.
        if (opened && !contentClickableWhenOpened && event.getX() >= content.getTranslationX()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeMenu();
            }
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
