/*
 * Builds a vertical table by appending one inflated row per call. Each public method picks a row
 * layout and forwards to one of two builders. buildOverviewRow fills a row from a ServiceOverview,
 * including an amount taken from the server's offering config. addRowView fills up to two labels
 * and a value from plain text, and addRowLayout is addRowView with no second label. Rows are
 * appended in call order. A drawable id of -1 means no icon, and a null listener means none is
 * set.
 */
package com.evnorix.mobilcz.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;

import util.ViewUtils;

public class DataTableView extends LinearLayoutCompat {

    /**
     * Both constructors set vertical orientation, so rows stack whether the view is built in code
     * or from XML.
     */
    public DataTableView(Context context) {
        super(context);
        setVerticalOrientation();
    }

    public DataTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalOrientation();
    }

    /**
     * Every overview layout must contain txt_label, fup_amount, duration and txt_value, because
     * these are used without null checks; txt_label_price is optional.
     */
    private void buildOverviewRow(@LayoutRes int rowLayoutRes,
                                  ServiceOverview tariff,
                                  CharSequence value,
                                  @DrawableRes int valueIcon,
                                  OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowLayout = inflater.inflate(rowLayoutRes, this, false);
        TextView labelText = rowLayout.findViewById(R.id.txt_label);
        // Switches the label to the default bold typeface, overriding the style the row layout
        // gives it.
        labelText.setTypeface(null, Typeface.BOLD);
        labelText.setText(tariff.getName());

        TextView labelPrice = rowLayout.findViewById(R.id.txt_label_price);
        if (labelPrice != null) {
            labelPrice.setText(tariff.getPriceString());
        }

        TextView fupAmount = rowLayout.findViewById(R.id.fup_amount);
        // The tariff's offering code selects a per-offering config from the app-wide server
        // config. If its amount text is non-empty it is shown; if it is empty, tariff.getAmount()
        // is shown instead.
        String amountText = App.getInstance().getServerConfig().getOfferingConfig(tariff.getOfferingCode()).getAmountText();
        String amountValue = "".equals(amountText) ? tariff.getAmount() : amountText;
        fupAmount.setText(amountValue);

        TextView duration = rowLayout.findViewById(R.id.duration);
        duration.setText(tariff.getDurationDescription());

        TextView valueText = rowLayout.findViewById(R.id.txt_value);
        valueText.setText(value);
        // The icon goes on the right side of the value text, with 4 dp of padding between the text
        // and the drawable.
        if (valueIcon != -1) {
            valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, valueIcon, 0);
            valueText.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 4.0f));
        }
        if (clickListener != null) {
            rowLayout.setOnClickListener(clickListener);
        }
        // The row was inflated with attachToRoot false so it picks up this view's layout params.
        // It is added after all earlier rows.
        addView(rowLayout);
    }

    private void addRowLayout(@LayoutRes int rowLayoutRes,
                              CharSequence label,
                              CharSequence value,
                              @DrawableRes int valueIcon,
                              OnClickListener clickListener) {
        // Passes null as the second label; layouts without txt_label_1 never read it.
        addRowView(rowLayoutRes, label, null, value, valueIcon, clickListener);
    }

    private void addRowView(@LayoutRes int rowLayoutRes,
                            CharSequence label,
                            CharSequence label1,
                            CharSequence value,
                            @DrawableRes int valueIcon,
                            OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowLayout = inflater.inflate(rowLayoutRes, this, false);
        TextView labelText = rowLayout.findViewById(R.id.txt_label);
        labelText.setTypeface(null, Typeface.BOLD);
        labelText.setText(label);

        // txt_label_1 and txt_value are optional, so label-only, two-column and three-column
        // layouts can share this builder.
        TextView labelText1 = rowLayout.findViewById(R.id.txt_label_1);
        if (labelText1 != null) {
            labelText1.setText(label1);
        }
        TextView valueText = rowLayout.findViewById(R.id.txt_value);
        if (valueText != null) {
            valueText.setText(value);
        }
        if (valueIcon != -1) {
            valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, valueIcon, 0);
            valueText.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 4.0f));
        }
        if (clickListener != null) {
            rowLayout.setOnClickListener(clickListener);
        }
        addView(rowLayout);
    }

    private void setVerticalOrientation() {
        setOrientation(VERTICAL);
    }


    /**
     * Uses the button layout with the listener and no icon.
     */
    public void addOverviewButtonRow(ServiceOverview tariff, CharSequence value, OnClickListener clickListener) {
        buildOverviewRow(R.layout.table_row_button_2, tariff, value,
                -1, clickListener);
    }

    public void addOverviewRowWithIcon(ServiceOverview tariff, CharSequence value, @DrawableRes int iconres) {
        buildOverviewRow(R.layout.table_row_2, tariff, value, iconres, null);
    }

    /**
     * Passes a null value, so only the label is filled when the layout has no txt_value.
     */
    public void addHighlightedLabel(CharSequence label) {
        addRowLayout(R.layout.table_label_highlighted, label, null, -1, null);
    }


    public void addRow(CharSequence label, CharSequence value) {
        addRowLayout(R.layout.table_row, label, value, -1, null);
    }


    public void addThreeColumnRow(CharSequence label, CharSequence label1, CharSequence value) {
        addRowView(R.layout.table_row_1, label, label1, value, -1, null);
    }


    /**
     * The ints are string resource ids, and getText keeps any styling in those strings.
     */
    public void addButtonRowById(int label, int value, OnClickListener clickListener) {
        addButtonRow(getContext().getText(label),
                getContext().getText(value), clickListener);
    }


    public void addButtonRow(CharSequence label, CharSequence value, OnClickListener clickListener) {
        addRowLayout(R.layout.table_row_button, label, value, -1, clickListener);
    }


    public void addThreeColumnButtonRow(CharSequence label, CharSequence label1,
                                        CharSequence value, OnClickListener clickListener) {
        addRowView(R.layout.table_row_button_1, label, label1, value, -1, clickListener);
    }


    public void addHeaderRow(CharSequence label, CharSequence value) {
        addRowLayout(R.layout.table_row_header, label, value, -1, null);
    }


    public void addThreeColumnHeaderRow(CharSequence label, CharSequence label1, CharSequence value) {
        addRowView(R.layout.table_row_header_1, label, label1, value, -1, null);
    }


    public void addHighlightedRow(CharSequence label, CharSequence value) {
        addRowLayout(R.layout.table_row_highlighted, label, value, -1, null);
    }


    /**
     * Uses the same table_row layout as addRow, adding the icon.
     */
    public void addRowWithIcon(CharSequence label, CharSequence value, @DrawableRes int valueIcon) {
        addRowLayout(R.layout.table_row, label, value, valueIcon, null);
    }


    public void addThreeColumnRowWithIcon(CharSequence label, CharSequence label1,
                                          CharSequence value, @DrawableRes int valueIcon) {
        addRowView(R.layout.table_row_1, label, label1, value, valueIcon, null);
    }


    public void addOverviewRowPlain(ServiceOverview tariff, CharSequence value) {
        // Equivalent to addOverviewRowWithIcon with -1, so there is no icon and no listener.
        buildOverviewRow(R.layout.table_row_2, tariff, value, -1, null);

    }

}
