/*
 * Feeds a list view with reconciliation rows built from four parallel string lists, so row i shows
 * the i-th date, count, amount and discrepancy. getView inflates the row layout once and caches
 * its four text views in a ViewHolder stored as the view's tag. It then refills those views from
 * the lists each time a recycled row is reused.
 */
package com.aldalia.ui.admin.reconcilitaion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldalia.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    /**
     * Parallel lists held by reference, so later changes show after the next redraw; every list
     * must have at least as many entries as the date list.
     */
    ArrayList<String> reconciliationDate,reconciliationCount,reconcilitionAmount,reconcilitionDiscrepencies;
    private Context mContext;
    private android.view.LayoutInflater inflater;
    public CustomAdapter(Context c, ArrayList<String> reconDate,ArrayList<String> reconCount,ArrayList<String> reconAmount,ArrayList<String> reconcDesc) {
        mContext = c;
        reconciliationDate = reconDate;
        reconciliationCount=reconCount;
        reconcilitionAmount=reconAmount;
        reconcilitionDiscrepencies=reconcDesc;
    }

    @Override
    public int getCount() {
        // The date list alone sets the row count; a shorter sibling list makes getView throw
        // IndexOutOfBoundsException.
        return reconciliationDate.size();
    }

    @Override
    public Object getItem(int position) {
        return reconciliationDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;


        if (convertView == null)   // if it's not recycled, initialize some attributes
        {

            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_admin_reconciliation_item,null);
            holder=new ViewHolder();
            holder.reconDate=convertView.findViewById(R.id.reconDate);
            holder.transCount=convertView.findViewById(R.id.transCount);
            holder.reconAmount=convertView.findViewById(R.id.reconAmount);
            holder.reconcDescripency=convertView.findViewById(R.id.reconcDescripency);
            // Storing the holder lets the else branch skip the findViewById lookups when this row
            // view is recycled.
            convertView.setTag(holder);

        }

        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.reconDate.setText(reconciliationDate.get(position));
        holder.transCount.setText(reconciliationCount.get(position));
        holder.reconAmount.setText(reconcilitionAmount.get(position));
        holder.reconcDescripency.setText(reconcilitionDiscrepencies.get(position));

        return convertView;

    }

    private class ViewHolder
    {
        private TextView reconDate,transCount,reconAmount,reconcDescripency;
    }


}
