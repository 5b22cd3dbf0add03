/*
 * Turns a list of TransactionModel rows into row_transaction views for a list widget, reusing
 * recycled row views through a ViewHolder kept in each view's tag. For each row it fills six text
 * fields, then chooses which action buttons show from the lower-cased transaction type, and wires
 * each button to the TransactionActivity given to the constructor, passing that row's reference
 * number, date, amount, transaction number or approval code.
 */
package com.aldalia.ui.payment.transaction;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.aldalia.R;

import java.util.List;

/**
 * Rows of the transaction list. A purchase row offers a refund; a pre-authorisation row offers a
 * void and an extension. The actions are run by the TransactionActivity that made the adapter.
 */
public class TransactionAdapter extends BaseAdapter {

    private Activity activity;
    private TransactionActivity transactionActivity;
    private Context mContext;
    private List<TransactionModel> modelList;

    /**
     * The list is stored as given, so getCount and getView always read its current contents;
     * activity is used to inflate rows and mContext only to read the RR label string.
     */
    public TransactionAdapter(Activity activity, TransactionActivity transactionActivity, Context context, List<TransactionModel> modelList) {
        this.activity = activity;
        this.transactionActivity = transactionActivity;
        this.mContext = context;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever rows are inserted or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view always came from this method, so its tag is always a ViewHolder and the
        // findViewById lookups run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_transaction, parent, false);
            holder = new ViewHolder();
            holder.type = convertView.findViewById(R.id.rowTransactionType);
            holder.amount = convertView.findViewById(R.id.rowTransactionAmount);
            holder.dateTime = convertView.findViewById(R.id.rowTransactionDateTime);
            holder.status = convertView.findViewById(R.id.rowTransactionStatus);
            holder.card = convertView.findViewById(R.id.rowCardType);
            holder.rrNumber = convertView.findViewById(R.id.rowRrNumber);
            holder.btnRefund = convertView.findViewById(R.id.btnRowRefund);
            holder.btnVoid = convertView.findViewById(R.id.btnRowVoid);
            holder.btnExtension = convertView.findViewById(R.id.btnRowExtension);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TransactionModel model = modelList.get(position);
        holder.type.setText(model.getTransactionType());
        holder.amount.setText(model.getTransactionAmount());
        holder.dateTime.setText(model.getTransactionDate() + " " + model.getTransactionTime());
        holder.status.setText(model.getStatus());
        holder.card.setText(model.getCardType() + " " + model.getTransactionMode());
        holder.rrNumber.setText(mContext.getString(R.string.rr_number_label) + model.getRrNumber());

        // A null type becomes "", which matches no case and hides all three buttons; for example
        // "Pre-Authorisation" lowers to "pre-authorisation" and shows void and extension, while
        // "Refund" shows none.
        String type = model.getTransactionType() == null ? "" : model.getTransactionType().toLowerCase();
        boolean preAuthorisation = type.equals("preauthorisation") || type.equals("pre-authorisation");
        boolean purchase = type.equals("purchase");

        // Visibility is set on every bind because a recycled row may still show the buttons of the
        // type it held before.
        holder.btnRefund.setVisibility(purchase ? View.VISIBLE : View.GONE);
        holder.btnVoid.setVisibility(preAuthorisation ? View.VISIBLE : View.GONE);
        holder.btnExtension.setVisibility(preAuthorisation ? View.VISIBLE : View.GONE);

        // Listeners are replaced on every bind so each one captures this position's model rather
        // than the row that last used the view.
        holder.btnRefund.setOnClickListener(v -> transactionActivity.callRefundActivity(
                model.getRrNumber(), model.getTransactionDate(), model.getTransactionAmount()));
        holder.btnVoid.setOnClickListener(v -> transactionActivity.callVoidActivity(
                model.getTransactionNo(), model.getTransactionDate(), model.getApprovalCode(), model.getRrNumber()));
        holder.btnExtension.setOnClickListener(v -> transactionActivity.callExtensionActivity(
                model.getRrNumber(), model.getTransactionAmount(), model.getApprovalCode()));
        return convertView;
    }

    static class ViewHolder {
        TextView type, amount, dateTime, status, card, rrNumber;
        Button btnRefund, btnVoid, btnExtension;
    }
}
