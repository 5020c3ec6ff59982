/*
 * Applies window insets to a ViewPager. It first lets the pager handle the insets itself, then
 * sends the result to each child, and on each side keeps the smallest system-window inset any
 * child returns. If the pager's own handling consumes the insets, they are returned unchanged and
 * no child is visited. The one Rect field serves as scratch space: its four sides are reset at the
 * start of every call.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager viewPager;
    public final Rect insetsRect;

    public PagerInsetsListener(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.insetsRect = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The pager's default handling runs first, and its result is both what each child receives
        // and the base that the final insets are built from.
        WindowInsetsCompat platformInsets = ViewCompat.onApplyWindowInsets(view, insets);
        if (platformInsets.isConsumed()) {
            return platformInsets;
        }
        Rect insetsRect = this.insetsRect;
        insetsRect.left = platformInsets.getSystemWindowInsetLeft();
        insetsRect.top = platformInsets.getSystemWindowInsetTop();
        insetsRect.right = platformInsets.getSystemWindowInsetRight();
        insetsRect.bottom = platformInsets.getSystemWindowInsetBottom();
        // Keep the smallest insets reported back by any child
        final int count = viewPager.getChildCount();
        for (int i=0; i < count; i++) {
            final View childView = viewPager.getChildAt(i);
            // Each child receives the pager's insets, not the previous child's result, so one
            // child's changes do not feed into the next child's input.
            WindowInsets childPlatformInsets = platformInsets.toWindowInsets();
            WindowInsets dispatched = childView.dispatchApplyWindowInsets(childPlatformInsets);
            // The child's returned insets are used only when they differ in content from what was
            // sent; equal results leave the sent insets in place.
            if (!dispatched.equals(childPlatformInsets)) {
                childPlatformInsets = new WindowInsets(dispatched);
            }
            final WindowInsetsCompat childInsets = WindowInsetsCompat.toWindowInsetsCompat(childPlatformInsets);
            final Rect rect = insetsRect;
            // Example: the pager reports top 48, child A returns top 0 and child B returns 48. The
            // minimum keeps 0, so the pager reports top 0.
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        final Rect rect = insetsRect;
        // Only the system-window insets are replaced with the per-side minimums; the other inset
        // kinds are carried over from platformInsets.
        return WindowInsetsCompat.toWindowInsetsCompat(platformInsets.toWindowInsets().replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom));
    }
}
