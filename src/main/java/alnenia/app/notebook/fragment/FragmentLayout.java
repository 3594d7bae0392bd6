/*
 * Hosts one content view at a time and swaps it with scale animations that shrink toward and grow
 * from the bottom edge. replaceContentView builds fresh animations on every call. An empty layout
 * gets the new view with the enter animation, while a filled one first plays the shrinking restart
 * animation, whose listener then swaps in the new view and plays enter. hide clears the content at
 * once, with no animation.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.view.ToastView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

public class FragmentLayout extends LinearLayout {

	protected Animation enterAnim, exitAnim, restart;
	ToastView toaster;

	public FragmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		toaster = new ToastView(context);
	}

	public void setEnterAnim(Animation anim) {
		this.enterAnim = anim;
	}

	public Animation getEnterAnim() {
		return enterAnim;
	}

	public void setExitAnim(Animation anim) {
		this.exitAnim = anim;
	}

	public Animation getExitAnim() {
		return exitAnim;
	}

	/**
	 * exitPivot is the horizontal pivot for leaving and enterPivot for entering. Both are
	 * fractions of the view's width, and the vertical pivot is always the bottom (1).
	 */
	public void replaceContentView(View view, float exitPivot, float enterPivot) {
		// Leaving scales the width from 1 to 0.2 and the height from 1 to 0, and entering does the
		// reverse. The restart animation matches exit but carries the listener that swaps the
		// views.
		exitAnim = new ScaleAnimation(1, .2f, 1, 0, Animation.RELATIVE_TO_SELF, exitPivot, Animation.RELATIVE_TO_SELF, 1);
		enterAnim = new ScaleAnimation(.2f, 1, 0, 1, Animation.RELATIVE_TO_SELF, enterPivot, Animation.RELATIVE_TO_SELF, 1);
		restart = new ScaleAnimation(1, .2f, 1, 0, Animation.RELATIVE_TO_SELF, exitPivot, Animation.RELATIVE_TO_SELF, 1);

		init(view);
		if (getChildCount() == 0) {
			addView(view);
			startAnimation(enterAnim);
		} else
			startAnimation(restart);
	}

	@Override
	public void addView(View view) {
		super.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hide() {
		removeAllViews();
	}

	private void init(View view) {

		exitAnim.setAnimationListener(new ExitAnimationListener());
		// Leaving animations run for 180 ms with a random overshoot, and entering runs for 200 ms
		// with deceleration.
		exitAnim.setDuration(180);
		exitAnim.setInterpolator(new AnticipateInterpolator(getTension()));

		enterAnim.setDuration(200);
		enterAnim.setInterpolator(new DecelerateInterpolator());

		restart.setAnimationListener(new RestartAnimationListener(view));
		restart.setDuration(180);
		restart.setInterpolator(new AnticipateInterpolator(getTension()));
	}

	private float getTension() {
		// Math.random is in [0, 1), so the tension lies in [0.5, 1.5); a value of 0.3 gives 0.8.
		return (float) Math.random() + 0.5f;
	}

	class ExitAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Once the exit shrink ends the layout is emptied, so no view is left in its shrunken
			// state.
			removeAllViews();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	class RestartAnimationListener implements Animation.AnimationListener {

		private final View targetView;

		RestartAnimationListener(View view) {
			targetView = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Old content is removed only after the shrink ends, so it stays visible while
			// shrinking; then the new view is added and grows in.
			removeAllViews();
			addView(targetView);
			startAnimation(enterAnim);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};
}
