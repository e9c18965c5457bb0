/*
 * Shows a list of charged call records in a RecyclerView, one inflated adapter_call_record row per
 * record, and passes a tap on a row to the listener given at construction. The list is kept by
 * reference, not copied, so the host must call the adapter's notify methods after changing it;
 * getItemCount reads its size on every layout pass.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.http.api.model.CallViewerEventRecord;

import java.util.List;

import app.ui.util.DateFormats;
import app.ui.util.TextFormats;

/**
 * One row a charged item: the other party with the charge, then the time and what it was.
 */
public class CallViewerRecyclerViewAdapter extends RecyclerView.Adapter<CallViewerRecyclerViewAdapter.RecordHolder> {

    /**
     * Told which record's row the user tapped.
     */
    public interface RecordClickListener {
        void onRecordClicked(CallViewerEventRecord record);
    }

    private final List<CallViewerEventRecord> records;
    private final RecordClickListener listener;

    public CallViewerRecyclerViewAdapter(List<CallViewerEventRecord> records, RecordClickListener listener) {
        this.records = records;
        this.listener = listener;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_call_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        final CallViewerEventRecord record = records.get(position);
        Context context = holder.itemView.getContext();
        // The other party when known, else the event description, so a row without a party still
        // has a title.
        holder.party.setText(record.getOtherParty() != null ? record.getOtherParty() : record.getEventDesc());
        // A missing VAT charge leaves the amount blank; otherwise 12.5, for example, shows as
        // "12,5" followed by the price_unit text, in Czech number style.
        holder.amount.setText(record.getChargeAmountVat() == null ? "" : TextFormats.formatNumberWithUnit(record.getChargeAmountVat().doubleValue(),
                context.getString(R.string.price_unit)));
        holder.detail.setText(DateFormats.formatDateSecond(record.getTimestamp()) + "  " + record.getEventDesc());
        // A fresh listener on every bind captures this position's record, so a recycled row never
        // reports the record it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecordClicked(record);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks the three TextViews up once per inflated row, so binding does not search the view tree
     * again.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView party;
        final TextView amount;
        final TextView detail;

        RecordHolder(View view) {
            super(view);
            party = view.findViewById(R.id.txt_record_party);
            amount = view.findViewById(R.id.txt_record_amount);
            detail = view.findViewById(R.id.txt_record_detail);
        }
    }
}
