/*
 * Lists mileage transactions, one row each, with a numbered title, the miles, the type and a
 * reformatted date. Rows are display only: no click handling is attached.
 */
package com.ixnonix.egyptair.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.helpers.DateTimeHelper;
import com.ixnonix.egyptair.app.models.EgyptAirPlusMileageTransaction;

import java.util.List;

/**
 * Holds the list given to the constructor and reads it on each bind and count, so changes the
 * caller makes to that list appear once the adapter is notified.
 */
public class EgyptAirPlusTransactionAdapter extends RecyclerView.Adapter<EgyptAirPlusTransactionAdapter.ItemViewHolder> {

    private Context context;
    private int lastPosition = -1;
    private List<EgyptAirPlusMileageTransaction> transactionList;

    public EgyptAirPlusTransactionAdapter(Context context, List<EgyptAirPlusMileageTransaction> transactionList) {

        this.context = context;
        this.transactionList = transactionList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_egypt_air_plus_transaction, parent, false);

        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // The title is the mileageTransaction string plus a 1-based index, so the row at position
        // 0 reads as that string followed by " 1". The number follows the row order, not any field
        // of the transaction.
        holder.txtEAPlusTransactionTitle.setText(String.format("%s %d", context.getString(R.string.mileageTransaction), position + 1));
        holder.txtEAPlusTransactionMiles.setText(transactionList.get(position).getMiles());
        holder.txtEAPlusTransactionType.setText(transactionList.get(position).getType());

        // The raw date string goes to DateTimeHelper.formatDate with two patterns,
        // "yyyy-MM-dd+hh:mm" first and "dd MMMM yyyy" second; the second pattern has only day,
        // full month name and year, so no time appears in it.
        holder.txtEAPlusTransactionDate.setText(DateTimeHelper.formatDate(
                "yyyy-MM-dd+hh:mm", "dd MMMM yyyy", transactionList.get(position).getDate()));
    }

    @Override
    public int getItemCount() {

        return transactionList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtEAPlusTransactionTitle, txtEAPlusTransactionMiles;
        private TextView txtEAPlusTransactionDate, txtEAPlusTransactionType;

        ItemViewHolder(View mView) {

            super(mView);

            txtEAPlusTransactionTitle = mView.findViewById(R.id.txtEAPlusTransactionTitle);
            txtEAPlusTransactionMiles = mView.findViewById(R.id.txtEAPlusTransactionMiles);
            txtEAPlusTransactionDate = mView.findViewById(R.id.txtEAPlusTransactionDate);
            txtEAPlusTransactionType = mView.findViewById(R.id.txtEAPlusTransactionType);
        }
    }
}
