/*
 * A horizontal label-and-value row inflated from layout_row. Its initial texts and value colour
 * are read from the rowLabel, rowValue and rowValueColor XML attributes, and the setters replace
 * either text later.
 */
package com.evnorix.mobilcz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.evnorix.mobilcz.R;

import app.ui.StyleableIds;

public class RowLayout extends LinearLayout {

    private AppCompatTextView headerLabel;
    private AppCompatTextView headerValue;

    public RowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0, 0);
    }

    /**
     * Both style arguments are 0, so only the tag's attributes, its style and the theme supply
     * values. A missing text attribute leaves the layout's own text in place.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes the inflated views children of the row, so the findViewById
        // calls below find them.
        inflater.inflate(R.layout.layout_row, this, true);
        headerLabel = findViewById(R.id.txt_header_label);
        headerValue = findViewById(R.id.txt_header_value);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ROW_LAYOUT, defStyleAttr, defStyleRes);
        CharSequence labelText = a.getText(R.styleable.RowLayout_rowLabel);
        CharSequence valueText = a.getText(R.styleable.RowLayout_rowValue);
        int valueColor = a.getColor(R.styleable.RowLayout_rowValueColor, Color.WHITE);
        a.recycle();

        if (labelText != null) {
            headerLabel.setText(labelText);
        }
        if (valueText != null) {
            headerValue.setText(valueText);
        }
        // White is also the fallback, so a colour is applied only when it differs from white. An
        // explicit white value leaves the layout's own colour unchanged.
        if (valueColor != Color.WHITE) {
            headerValue.setTextColor(valueColor);
        }
    }


    public void setLabelText(@StringRes int res) {
        headerLabel.setText(res);
    }


    public void setLabelText(CharSequence text) {
        headerLabel.setText(text);
    }


    public void setValueText(@StringRes int res) {
        headerValue.setText(res);
    }

    public void setValueText(CharSequence text) {
        headerValue.setText(text);
    }
}
