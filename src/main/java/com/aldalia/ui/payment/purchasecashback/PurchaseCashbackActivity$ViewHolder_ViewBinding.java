/*
 * Fills the three view fields of the purchase-cashback ViewHolder from a root view and clears them
 * again on unbind. The constructor must run before any field is read, and unbind may run only once
 * per binding.
 */
package com.aldalia.ui.payment.purchasecashback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

public class PurchaseCashbackActivity$ViewHolder_ViewBinding implements Unbinder {
  private PurchaseCashbackActivity.ViewHolder target;

  public PurchaseCashbackActivity$ViewHolder_ViewBinding(PurchaseCashbackActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once, naming the quoted field, if the layout lacks the id or the view
    // has another type.
    target.edtCashbackAmount = Utils.findRequiredViewAsType(source, R.id.edtCashbackAmount, "field 'edtCashbackAmount'", EditText.class);
    target.edtTransactionAmount = Utils.findRequiredViewAsType(source, R.id.edtTransactionAmount, "field 'edtTransactionAmount'", EditText.class);
    target.btnPurchaseCashback = Utils.findRequiredViewAsType(source, R.id.btnPurchaseCashback, "field 'btnPurchaseCashback'", Button.class);
  }

  @Override
  public void unbind() {
    PurchaseCashbackActivity.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtCashbackAmount = null;
    target.edtTransactionAmount = null;
    target.btnPurchaseCashback = null;
  }
}
