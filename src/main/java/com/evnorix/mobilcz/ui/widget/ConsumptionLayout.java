/*
 * Shows a usage meter with a header label and value, a progress bar with optional text, a row of
 * scale labels, a footer and a placeholder text, all inflated from one layout into this vertical
 * LinearLayout. Callers fill the texts and the progress through the setters, and choose what is
 * shown with updateVisibility. Both updateVisibility and setScaleValues set the visibility of the
 * scale row, so whichever runs last wins. Scale values set after placeholder mode is switched on
 * make the scale row visible again.
 */
package com.evnorix.mobilcz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.evnorix.mobilcz.R;

import util.ViewUtils;

public class ConsumptionLayout extends LinearLayout {

    /**
     * Its children are removed and rebuilt on every setScaleValues call.
     */
    private LinearLayout scaleLayout;
    private AppCompatTextView headerLabel;
    private AppCompatTextView headerValue;
    private AppCompatTextView progressText;
    /**
     * The array last passed to setScaleValues, kept as the same reference and returned by
     * getScaleValues. It is null once the values are cleared or if they were never set.
     */
    private String[] scaleValues;
    private AppCompatTextView footerText;
    private AppCompatTextView placeholderText;
    private ProgressBar progressBar;
    private View headerLayout;

    /**
     * The child views are looked up right after super, so every setter can use them from then on.
     */
    public ConsumptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void addWeightedChild(ViewGroup parent, View view) {
        // A zero width with weight 1 gives each weighted child an equal share of the width left
        // after the fixed children are measured.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        parent.addView(view, params);
    }

    private void addFixedChild(ViewGroup parent, View view) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(view, params);
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes the inflated views its children, and the findViewById calls
        // below depend on that.
        inflater.inflate(R.layout.widget_data_consumption, this, true);
        headerLayout = findViewById(R.id.lay_header);
        headerLabel = headerLayout.findViewById(R.id.txt_header_label);
        headerValue = headerLayout.findViewById(R.id.txt_header_value);
        progressBar = findViewById(R.id.progress);
        progressText = findViewById(R.id.txt_progress_text);
        scaleLayout = findViewById(R.id.lay_scale);
        footerText = findViewById(R.id.txt_footer);
        placeholderText = findViewById(R.id.txt_label);
        setOrientation(VERTICAL);
    }

    public void setProgressWithAnimation(int value, boolean animate) {
        if (animate) {
            // The animated path passes 0 as the start, so an animated update begins at 0 rather
            // than at the current progress.
            ViewUtils.animateProgress(progressBar, 0, value);
        } else {
            progressBar.setProgress(value);
        }
    }

    public void updateVisibility(boolean isHeaderVisible, boolean placeholderMode,
                                 boolean isFooterVisible, boolean isProgressTextVisible) {
        // Placeholder mode hides the bar and the scale row and shows the placeholder text.
        // Otherwise the reverse happens, and the scale row is shown even when it has no labels.
        if (!placeholderMode) {
            progressBar.setVisibility(View.VISIBLE);
            scaleLayout.setVisibility(View.VISIBLE);
            placeholderText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            scaleLayout.setVisibility(View.GONE);
            placeholderText.setVisibility(View.VISIBLE);
        }

        int progressTextVisibility = isProgressTextVisible ? View.VISIBLE : View.GONE;
        progressText.setVisibility(progressTextVisibility);

        int footerTextVisibility = isFooterVisible ? View.VISIBLE : View.GONE;
        footerText.setVisibility(footerTextVisibility);

        int headerVisibility = isHeaderVisible ? View.VISIBLE : View.GONE;
        headerLayout.setVisibility(headerVisibility);
    }

    public String[] getScaleValues() {
        return scaleValues;
    }


    public void setFooterText(@StringRes int resId) {
        footerText.setText(resId);
    }


    public void setFooterText(String text) {
        footerText.setText(text);
    }


    public void setHeaderLabelText(@StringRes int res) {
        headerLabel.setText(res);
    }

    public void setHeaderLabelText(String text) {
        headerLabel.setText(text);
    }

    public void setHeaderValueText(@StringRes int res) {
        headerValue.setText(res);
    }

    public void setHeaderValueText(String text) {
        headerValue.setText(text);
    }


    public void setPlaceHolderText(@StringRes int resId) {
        placeholderText.setText(resId);
    }


    public void setPlaceHolderText(String text) {
        placeholderText.setText(text);
    }


    public void setProgress(int progress) {
        setProgressWithAnimation(progress, false);
    }


    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }


    public void setScaleValues(@ArrayRes int arrayResourceId) {
        // An id of -1 goes down the null path, which clears and hides the scale row; any other id
        // is loaded as a string array.
        setScaleValues(arrayResourceId == -1 ? null : getResources().getStringArray(arrayResourceId));
    }


    public void setScaleValues(String... scaleValues) {
        // Old labels are removed first, so each call replaces the scale rather than adding to it.
        scaleLayout.removeAllViews();
        this.scaleValues = scaleValues;
        if (scaleValues != null && scaleValues.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TextView scaleValue;
            // For {"0","5","10"}, the first and last labels wrap their content at the edges, while
            // the middle one is centred and takes the remaining width. With two values both labels
            // wrap. A single value is centred across the full width.
            for (int i = 0, j = scaleValues.length; i < j; i++) {
                scaleValue = (TextView) inflater.inflate(R.layout.widget_data_consumption_footer_label, scaleLayout, false);
                scaleValue.setText(this.scaleValues[i]);
                // Inner labels (or a single label) share the width; the outer ones wrap their content
                if (j == 1 || (i > 0 && i < j - 1)) {
                    scaleValue.setGravity(Gravity.CENTER);
                    addWeightedChild(scaleLayout, scaleValue);
                } else {
                    addFixedChild(scaleLayout, scaleValue);
                }

            }
            scaleLayout.setVisibility(VISIBLE);
        } else {
            // A null or empty array leaves the row empty and hidden.
            scaleLayout.setVisibility(GONE);
        }
    }
}
