/*
 * Draws a row of PIN dots and animates them as the number of active dots changes. The dot count,
 * the starting step and the dot drawable come from styled attributes. Each dot is a plain view
 * resting at 0.3 scale and is held at three times that (0.9) while active. step counts the active
 * dots from the start. setStep and reset animate only the dots between the old and the new step.
 * clearSteps pulses the inactive dots, shrinks the active ones back to rest, and then zeroes step.
 */
package com.evnorix.mobilcz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.evnorix.mobilcz.R;

import util.ViewUtils;

import app.ui.StyleableIds;

public class PinIndicator extends LinearLayout {

    /**
     * The number of dots created from attributes. addDot does not change it, and clearSteps only
     * animates the children below it.
     */
    private int count;
    /**
     * Dots 0 to step-1 are active. The value is expected to stay within 0..count because dots are
     * fetched by index.
     */
    private int step;
    @DrawableRes
    private int dotBackgroundRes;

    public PinIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, R.attr.pinIndicatorStyle);
    }

    private void animateDeactivate(final View dot) {
        // Shrinks a dot from 3 times back to 1 times its resting scale, about its centre.
        // fillAfter holds the end state after the 300 ms bounce.
        Animation scaleDown = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setFillAfter(true);
        scaleDown.setDuration(300);
        scaleDown.setInterpolator(new BounceInterpolator());
        dot.startAnimation(scaleDown);
    }

    private void animateActivate(final View dot) {
        // Enlarges a dot from 1 to 3 times its resting scale, so the held result is 0.9 of full
        // size.
        Animation scaleUp = new ScaleAnimation(1, 3, 1, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setFillAfter(true);
        scaleUp.setDuration(300);
        scaleUp.setInterpolator(new BounceInterpolator());
        dot.startAnimation(scaleUp);
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The dots are added only after dotBackgroundRes is read, since addDot uses it. The initial
        // step is stored without enlarging any dot.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PIN_INDICATOR, defStyle, 0);
        count = a.getInt(R.styleable.PinIndicator_pinCount, 4);
        step = a.getInt(R.styleable.PinIndicator_pinStep, 0);
        dotBackgroundRes = a.getResourceId(R.styleable.PinIndicator_pinDot, 0);
        a.recycle();
        for (int i = 0; i < count; i++) {
            addDot();
        }
    }

    public void clearSteps() {
        // Inactive dots grow 3 times over 300 ms. A second scale of 1/3, starting at 300 ms,
        // multiplies them back to 1, so they pulse and end at their resting size at 600 ms.
        for (int i = step; i < count; i++) {
            AnimationSet animationSet = new AnimationSet(false);
            Animation scaleUp = new ScaleAnimation(1, 3, 1, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleUp.setInterpolator(new BounceInterpolator());
            scaleUp.setDuration(300);
            Animation scaleDown = new ScaleAnimation(1, 0.33333334f, 1, 0.33333334f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleDown.setInterpolator(new BounceInterpolator());
            scaleDown.setStartOffset(300);
            scaleDown.setDuration(300);
            animationSet.addAnimation(scaleUp);
            animationSet.addAnimation(scaleDown);
            animationSet.setFillAfter(true);
            getChildAt(i).startAnimation(animationSet);
        }
        // Active dots wait the same 300 ms, then shrink from 3 to 1 and finish together with the
        // inactive dots. For example, at step 2 of 4, dots 0 and 1 shrink while dots 2 and 3
        // pulse.
        for (int i = 0; i < step; i++) {
            Animation scaleDown = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleDown.setFillAfter(true);
            scaleDown.setStartOffset(300);
            scaleDown.setDuration(300);
            scaleDown.setInterpolator(new BounceInterpolator());
            getChildAt(i).startAnimation(scaleDown);
        }
        // step is zeroed at once while the animations still run, so a following setStep treats
        // every dot as inactive.
        step = 0;
    }

    public View addDot() {
        View dot = new View(getContext());
        // Weight 1 along the orientation axis (zero width when horizontal, zero height when
        // vertical) shares the space equally among the dots, with 5 dp margins on every side.
        LayoutParams params = new LayoutParams(getOrientation() == HORIZONTAL ? 0 : LayoutParams.MATCH_PARENT, getOrientation() == HORIZONTAL ? LayoutParams.MATCH_PARENT : 0);
        params.weight = 1;
        int margin = ViewUtils.dpToPx(getContext(), 5.0f);
        params.setMargins(margin, margin, margin, margin);
        dot.setClickable(false);
        // 0.3 is the resting size, and the scale animations multiply on top of it.
        dot.setScaleX(0.3f);
        dot.setScaleY(0.3f);
        // With no pinDot attribute the id is 0, and setBackgroundResource(0) leaves the dot
        // without a background.
        dot.setBackgroundResource(dotBackgroundRes);
        addView(dot, params);
        return dot;
    }

    public void reset() {
        // Unlike clearSteps, this only shrinks the active dots back, with no pulse and no delay.
        setStep(0);
    }


    public int getCount() {
        return count;
    }


    public int getStep() {
        return step;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly a quarter of the offered width, whatever height the parent
        // offered; for example, 400 px wide gives 100 px high.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int measureSpec = MeasureSpec.makeMeasureSpec(width / 4, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }


    public void setStep(int step) {
        if (this.step == step) {
            return;
        }
        // Moving down deactivates dots from the new step to the old step minus 1, and moving up
        // activates the dots in between the other way. For example, going from 1 to 3 enlarges
        // dots 1 and 2.
        if (this.step > step) {
            for (int i = step; i < this.step; i++) {
                animateDeactivate(getChildAt(i));
            }
        } else {
            for (int i = this.step; i < step; i++) {
                animateActivate(getChildAt(i));
            }
        }
        this.step = step;
    }
}
