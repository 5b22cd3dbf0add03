/*
 * Looks up each required child view of a payment summary layout by resource id and stores it in
 * the matching field of a PaymentSummaryActivity.ViewHolder, then clears those fields again on
 * unbind. The constructor must run before unbind, and unbind may be called only once, because a
 * second call finds the target already null and throws.
 */
package com.aldalia.ui.payment.summary;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

public class PaymentSummaryActivity$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null afterwards marks the bindings as cleared, which is
     * how a repeated unbind is detected.
     */
    private PaymentSummaryActivity.ViewHolder target;

    public PaymentSummaryActivity$ViewHolder_ViewBinding(PaymentSummaryActivity.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // Each lookup needs a view with the given id and class in the passed view tree; the quoted
        // field name is used in the error raised when the view is missing or of another type.
        viewHolder.rvSummary = Utils.findRequiredViewAsType(view, R.id.payment_summary_rv_info, "field 'rvSummary'", RecyclerView.class);
        viewHolder.bCancel = Utils.findRequiredViewAsType(view, R.id.payment_summary_cancel, "field 'bCancel'", Button.class);
        viewHolder.bContinue = Utils.findRequiredViewAsType(view, R.id.payment_summary_continue, "field 'bContinue'", Button.class);
        viewHolder.btnScrollLayout = Utils.findRequiredViewAsType(view, R.id.nestedScrollView, "field 'btnScrollLayout'", NestedScrollView.class);
        viewHolder.btnResponseLayout = Utils.findRequiredViewAsType(view, R.id.responseLayout, "field 'btnResponseLayout'", LinearLayout.class);
        viewHolder.txtTransStatus = Utils.findRequiredViewAsType(view, R.id.txtTransactionStatus, "field 'txtTransStatus'", TextView.class);
        viewHolder.txtXmlData = Utils.findRequiredViewAsType(view, R.id.txtXMLData, "field 'txtXmlData'", TextView.class);
        viewHolder.btnPrint = Utils.findRequiredViewAsType(view, R.id.paymentButtonPrint, "field 'btnPrint'", Button.class);
        viewHolder.mContiner = Utils.findRequiredViewAsType(view, R.id.container, "field 'mContiner'", LinearLayout.class);
        viewHolder.txtAmount = Utils.findRequiredViewAsType(view, R.id.txtAmount, "field 'txtAmount'", TextView.class);
        viewHolder.txtStatus = Utils.findRequiredViewAsType(view, R.id.txtStatus, "field 'txtStatus'", TextView.class);
        viewHolder.transactionType = Utils.findRequiredViewAsType(view, R.id.transactionType, "field 'transactionType'", TextView.class);
    }

    @Override
    public void unbind() {
        PaymentSummaryActivity.ViewHolder viewHolder = this.target;
        if (viewHolder != null) {
            // Cleared before the fields so that any later unbind reaches the exception below
            // instead of nulling the fields again.
            this.target = null;
            // Dropping every view reference lets the holder outlive its layout without keeping
            // those views reachable.
            viewHolder.rvSummary = null;
            viewHolder.bCancel = null;
            viewHolder.bContinue = null;
            viewHolder.btnScrollLayout = null;
            viewHolder.btnResponseLayout = null;
            viewHolder.txtTransStatus = null;
            viewHolder.txtXmlData = null;
            viewHolder.btnPrint = null;
            viewHolder.mContiner = null;
            viewHolder.txtAmount = null;
            viewHolder.txtStatus = null;
            viewHolder.transactionType = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
