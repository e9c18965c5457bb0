/*
 * Lists call and usage event records for a date range and event-type filter whose values live in
 * shared static App fields. onViewCreated resets the period to the full history window ending
 * today, fills the date fields and wires the buttons, the spinner and two date pickers.
 * applyDateRange turns the typed dates into a clamped period, writes the normalized dates back to
 * the fields and calls onRefresh. renderContent then reads the cached list response, keeps the
 * cursor's continue string, shows or hides the continue button and the empty-result label, and
 * binds a fresh adapter. Record clicks go to the host activity through CallViewerListener.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.CallViewerCacheEntry;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.model.CallViewerEventRecord;
import com.evnorix.mobilcz.http.api.model.CallViewerListResponseServiceData;
import com.evnorix.mobilcz.ui.BaseDrawerActivity;

import app.api.CachedServiceRequest;
import com.squareup.otto.Subscribe;
import app.ui.adapter.CallViewerRecyclerViewAdapter;

import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class CallViewerFragment extends ContentFragment implements CallViewerRecyclerViewAdapter.RecordClickListener {
    /**
     * Replaced with a new adapter on every render.
     */
    private RecyclerView.Adapter contentAdapter;
    private RecyclerView.LayoutManager contentLayoutManager;
    private RecyclerView contentList;
    private AppCompatButton showUsageButton;
    private AppCompatButton showUsageContinueButton;

    private AppCompatSpinner eventTypeSpinner;
    private AppCompatTextView dateFromLabel;
    private AppCompatTextView dateToLabel;
    private AppCompatTextView eventTypeLabel;
    private AppCompatTextView emptyResultView;
    private AppCompatEditText dateFromEdit;
    private AppCompatEditText dateToEdit;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    /**
     * Host activity that displays a chosen record; set in onAttach, cleared in onDetach.
     */
    private CallViewerFragment.CallViewerListener listener;

    private void hideKeyboard() {
        // Assumes the host is a BaseDrawerActivity; any other host makes this cast throw.
        BaseDrawerActivity act = (BaseDrawerActivity) this.getActivity();
        act.hideKeyboard();
    }

    private void onShowUsageClicked(View view) {
        // The plain button starts a fresh listing and the continue button asks for the next page;
        // both go through the same date clamping.
        applyDateRange(false);
    }

    private void onShowUsageContinueClicked(View view) {
        applyDateRange(true);
    }

    /**
     * Normalizes the typed dates, stores them in App.periodStart and App.periodEnd, and then
     * refreshes. With a 30-day history and today 10.03, a start of 01.01 becomes 09.02, and an end
     * of 20.03 becomes 10.03 at 23:59:59.
     */
    private void applyDateRange(boolean onContinue) {
        hideKeyboard();

        // Records in shared state whether this refresh came from the continue button, before
        // onRefresh runs.
        App.hasContinueString = onContinue;

        // Clamp the entered range to the available history window
        DateTime from;
        try {
            from = DateTime.parse(dateFromEdit.getText().toString(), DateTimeFormat.forPattern("dd.MM.yyyy")).withTime(0, 0, 0, 0);
        } catch (Throwable throwable) {
            // Any parse failure, including an empty field, falls back to the start of the history
            // window.
            from = App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0);
        }
        if (from.isBefore(App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0))) {
            from = App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0);
        }
        // A start after today is moved to today, and the next line forces it to midnight in every
        // branch.
        App.periodStart = from.isAfter(App.today) ? App.today.withTime(0, 0, 0, 0) : from;
        App.periodStart = App.periodStart.withTime(0, 0, 0, 0);

        DateTime to;
        try {
            // The end date is taken at 23:59:59 so the last chosen day is included in full.
            to = DateTime.parse(dateToEdit.getText().toString(), DateTimeFormat.forPattern("dd.MM.yyyy")).withTime(23, 59, 59, 0);
        } catch (Throwable throwable) {
            to = App.today.withTime(23, 59, 59, 0);
        }
        // An end that falls on or before the start day is moved to the end of the start day. For
        // example, from 05.03 to 02.03 becomes 05.03 to 05.03 at 23:59:59.
        if (to.isBefore(App.periodStart.withTime(23, 23, 23, 0))) {
            to = App.periodStart.withTime(23, 59, 59, 0);
        }
        // An end after today is cut back to the end of today.
        App.periodEnd = to.isAfter(App.today.withTime(23, 59, 59, 0)) ? App.today.withTime(23, 59, 59, 0) : to;
        App.periodEnd = App.periodEnd.withTime(23, 59, 59, 0);

        // Writes the clamped, zero-padded dates back so the fields show the period that was
        // actually applied.
        dateFromEdit.setText(App.periodStart.toString("dd.MM.yyyy"));
        dateToEdit.setText(App.periodEnd.toString("dd.MM.yyyy"));

        this.onRefresh();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_viewer, container, false);
    }

    @Override public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @SuppressLint("ClickableViewAccessibility") @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Today is the current UTC time shifted forward three hours and cut to midnight. Each view
        // creation resets the period to the full window ending today.
        App.today = DateTime.now(DateTimeZone.UTC).plusHours(3).withTime(0, 0, 0, 0);
        App.periodStart = App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0);
        App.periodEnd = App.today.withTime(23, 59, 59, 0);

        this.contentList = view.findViewById(R.id.lay_content);
        this.contentLayoutManager = new LinearLayoutManager(this.getActivity());
        this.contentList.setLayoutManager(this.contentLayoutManager);

        this.showUsageButton = view.findViewById(R.id.btn_show_usage);
        this.showUsageButton.setOnClickListener(this::onShowUsageClicked);

        this.showUsageContinueButton = view.findViewById(R.id.btn_show_usage_continue);
        this.showUsageContinueButton.setOnClickListener(this::onShowUsageContinueClicked);

        this.eventTypeSpinner = view.findViewById(R.id.filter_spinner_eventType);
        this.dateFromLabel = view.findViewById(R.id.textViewDateFrom);
        this.dateToLabel = view.findViewById(R.id.textViewDateTo);
        this.eventTypeLabel = view.findViewById(R.id.textViewEventType);
        this.emptyResultView = view.findViewById(R.id.textEmptyResult);
        this.dateFromEdit = view.findViewById(R.id.editTextDateFrom);
        this.dateToEdit = view.findViewById(R.id.editTextDateTo);

        // Pre-fills the fields with the default period so the first refresh uses it.
        dateFromEdit.setText(App.periodStart.toString("dd.MM.yyyy"));
        dateToEdit.setText(App.periodEnd.toString("dd.MM.yyyy"));

        eventTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                parent.getItemAtPosition(position);
                // Stores the spinner position as the event filter, then refreshes as a new listing
                // with the current dates.
                App.eventFilterType = position;
                applyDateRange(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        dateFromEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens only on the finger-up event. Returning true consumes the touch,
                // so the edit field does not go on to handle it itself.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    BaseDrawerActivity act = (BaseDrawerActivity) CallViewerFragment.this.getActivity();
                    // The picker starts at the beginning of the history window, and its selection
                    // is limited to the window from that start up to today.
                    fromDatePicker = new DatePickerDialog(act, new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months are zero-based, hence the +1. The text is
                            // unpadded, such as 5.3.2024, which the dd.MM.yyyy parser still
                            // accepts; applyDateRange rewrites it padded.
                            dateFromEdit.setText(dayOfMonth + "." + (month+1) + "." + year);
                        }
                    }, App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0).getYear(), App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0).getMonthOfYear() -1, App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0).getDayOfMonth());
                    fromDatePicker.getDatePicker().setMinDate(App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0).getMillis());
                    fromDatePicker.getDatePicker().setMaxDate(App.today.withTime(0, 0, 0, 0).getMillis());
                    fromDatePicker.show();
                    return true;
                }
                return false;
            }
        });

        dateToEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    BaseDrawerActivity act = (BaseDrawerActivity) CallViewerFragment.this.getActivity();
                    // Same as the start picker, but it opens on today. Both pickers share the same
                    // min and max bounds.
                    toDatePicker = new DatePickerDialog(act, new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            dateToEdit.setText(dayOfMonth + "." + (month+1) + "." + year);
                        }
                    }, App.today.withTime(0, 0, 0, 0).getYear(), App.today.withTime(0, 0, 0, 0).getMonthOfYear() -1, App.today.withTime(0, 0, 0, 0).getDayOfMonth());
                    toDatePicker.getDatePicker().setMinDate(App.today.minusDays(App.historyDays).withTime(0, 0, 0, 0).getMillis());
                    toDatePicker.getDatePicker().setMaxDate(App.today.withTime(0, 0, 0, 0).getMillis());
                    toDatePicker.show();
                    return true;
                }
                return false;
            }
        });
    }

    @Override public void onRecordClicked(CallViewerEventRecord record) {
        // Forwards the click to the host; this relies on the fragment still being attached, since
        // the listener is null after onDetach.
        this.listener.showRecord(record);
    }

    @Override public int getNavItemId() {
        return R.id.nav_call_viewer;
    }

    @Override public Set<CachedServiceRequest> getPrimaryRequests() {
        // The only request is the call viewer list, which renderContent reads back as a
        // CallViewerCacheEntry.
        return ImmutableSet.<CachedServiceRequest>builder().add(CachedServiceRequest.callViewerListRequest).build();
    }

    @Override protected int getTitleRes() {
        return R.string.call_viewer;
    }

    @Override @Subscribe public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override @Subscribe public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState event) {
        super.onNetworkStateChanged(event);
    }

    @Override @Subscribe public void onOutage(RequestResultDispatcher.ServiceHolder event) {
        super.onOutage(event);
    }

    @Override @Subscribe public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent event) {
        super.onReloginFailed(event);
    }

    @Override @Subscribe public void onRequestEvent(RequestResultDispatcher.RequestResult event) {
        super.onRequestEvent(event);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without CallViewerListener fails at attach time with a message naming the
            // activity.
            this.listener = (CallViewerFragment.CallViewerListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CallViewerListener");
        }
    }

    @Override protected void renderContent() {
        super.renderContent();

        // The response is expected in the cache with service data and a cursor, since both are
        // dereferenced without checks.
        CallViewerCacheEntry entry = this.getCacheEntry(CallViewerCacheEntry.class);
        List<CallViewerEventRecord> callViewerEventRecords = entry.getServiceData().getEventRecords();
        // A null continue string is stored as empty, so the isEmpty checks below mean there is no
        // further page.
        if (entry.getServiceData().getCursor().getContinueString() != null) {
            App.continueString = entry.getServiceData().getCursor().getContinueString();
        } else {
            App.continueString = "";
        }

        if (App.continueString.isEmpty()) {
            showUsageContinueButton.setVisibility(View.GONE);
        } else {
            showUsageContinueButton.setVisibility(View.VISIBLE);
        }

        // The empty label appears only when this page has no records and no further page exists,
        // so an empty page that can continue shows no label.
        if (callViewerEventRecords.isEmpty() && App.continueString.isEmpty()) {
            emptyResultView.setVisibility(View.VISIBLE);
        } else {
            emptyResultView.setVisibility(View.GONE);
        }

        // Each render binds a new adapter over the current records, with this fragment receiving
        // record clicks.
        this.contentAdapter = new CallViewerRecyclerViewAdapter(callViewerEventRecords, this);
        this.contentList.setAdapter(this.contentAdapter);
    }

    /**
     * Must be implemented by the host activity, as enforced in onAttach.
     */
    public interface CallViewerListener {
        void showRecord(CallViewerEventRecord record);
    }
}
