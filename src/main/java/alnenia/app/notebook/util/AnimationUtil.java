/*
 * Provides shared scale and fade animations and helpers that show or hide a view with them. The
 * static block sets timings and builds two sets from the scale animations, and all fields are
 * shared by every caller. hideView starts an animation only on a visible view and makes it GONE
 * when the animation ends. showView makes the view VISIBLE first so the scale-up is drawn.
 */
package alnenia.app.notebook.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationUtil
{
    /**
     * A pivot of 0.5F relative to the view on both axes scales about the view's centre.
     */
    public static Animation scale_show = new ScaleAnimation(
        0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    public static Animation scale_hide = new ScaleAnimation(
        1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    public static Animation scale_diffuse = new ScaleAnimation(
        1.0F, 1.25F, 1.0F, 1.25F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    public static Animation scale_lessen = new ScaleAnimation(
        1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    public static AlphaAnimation alpha_hide = new AlphaAnimation(1.0F, 0.0F);

    /**
     * Shares its interpolator (true), so the DecelerateInterpolator set below drives both the
     * growth to 1.25 and the fade over 250 ms.
     */
    public static AnimationSet alpha_diffuse = new AnimationSet(true);

    /**
     * Children keep their own interpolators (false). scale_diffuse grows to 1.25 over 0-250 ms and
     * scale_lessen shrinks by 0.8 over 150-300 ms; because child scales multiply, the view ends at
     * 1.25 x 0.8 = 1.0.
     */
    public static AnimationSet scale_rebound = new AnimationSet(false);

    static
    {
        scale_show.setDuration(100L);
        scale_hide.setDuration(100L);

        scale_show.setInterpolator(new OvershootInterpolator());
        scale_hide.setInterpolator(new AccelerateInterpolator());

        // Fill-after holds the last frame, so the view stays at scale 0 or at full size once the
        // animation ends.
        scale_show.setFillAfter(true);
        scale_hide.setFillAfter(true);

        scale_diffuse.setDuration(250);
        alpha_hide.setDuration(250);

        alpha_diffuse.addAnimation(scale_diffuse);
        alpha_diffuse.addAnimation(alpha_hide);
        alpha_diffuse.setInterpolator(new DecelerateInterpolator());

        scale_lessen.setDuration(150);
        scale_lessen.setStartOffset(150);

        scale_rebound.addAnimation(scale_diffuse);
        scale_rebound.addAnimation(scale_lessen);

        scale_diffuse.setInterpolator(new AccelerateInterpolator());
        scale_lessen.setInterpolator(new DecelerateInterpolator());
    }

    public static void hideView(final View view, Animation animation)
    {
        // A view that is not VISIBLE is left untouched and no listener is set.
        if (view.getVisibility() == View.VISIBLE)
        {
            // This replaces any listener already on the animation.
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {}

                public void onAnimationStart(Animation animation) {}

            });
            view.startAnimation(animation);
        }
    }

    public static void hideView(View view)
    {
        // Each view gets its own copy of scale_hide, since a shared animation keeps only the last
        // listener and the other views would stay laid out and clickable.
        Animation hide = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        hide.setDuration(scale_hide.getDuration());
        hide.setInterpolator(scale_hide.getInterpolator());
        // Holds the view at scale 0 until the listener makes it GONE.
        hide.setFillAfter(true);
        hideView(view, hide);
    }


    public static void showView(View view, Animation animation)
    {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void showView(View view)
    {
        showView(view, scale_show);
    }
}
