package app.pager;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import d0.j_2;
import d0.l_2;
import d0.q_2;

public class PagerInsetsListener implements j_2 {
    public final ViewPager viewPager;
    public final Rect insetsRect;

    public PagerInsetsListener(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.insetsRect = new Rect();
    }

    @Override
    public q_2 a(View view, q_2 insets) {
        q_2 platformInsets = l_2.e(view, insets);
        if (platformInsets.e()) {
            return platformInsets;
        }
        // The rect is a reused field, so each call resets it from the parent's insets before the
        // children shrink it.
        Rect insetsRect = this.insetsRect;
        insetsRect.left = platformInsets.b();
        insetsRect.top = platformInsets.d();
        insetsRect.right = platformInsets.c();
        insetsRect.bottom = platformInsets.a();
        // Keep the smallest insets reported back by any child
        final int count = viewPager.getChildCount();
        // Each child gets the parent's insets, not a sibling's result, so children never change
        // one another's input.
        for (int i=0; i < count; i++) {
            final View childView = viewPager.getChildAt(i);
            WindowInsets childPlatformInsets = (WindowInsets) platformInsets.a;
            WindowInsets dispatched = childView.dispatchApplyWindowInsets(childPlatformInsets);
            if (!dispatched.equals(childPlatformInsets)) {
                childPlatformInsets = new WindowInsets(dispatched);
            }
            final q_2 childInsets = q_2.f(childPlatformInsets);
            final Rect rect = insetsRect;
            rect.left = Math.min(childInsets.b(), rect.left);
            rect.top = Math.min(childInsets.d(), rect.top);
            rect.right = Math.min(childInsets.c(), rect.right);
            rect.bottom = Math.min(childInsets.a(), rect.bottom);
        }
        final Rect rect = insetsRect;
        // Only system window insets are replaced; e.g. parent top 24 with children returning 24
        // and 0 gives top 0.
        return new q_2(((WindowInsets) platformInsets.a).replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom));
    }
}
