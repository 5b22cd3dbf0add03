/*
 * Binds the cash advance screen's two amount fields and purchase button into a
 * CashAdvanceActivity.ViewHolder, and clears those references again when unbind is called.
 */
package com.aldalia.ui.payment.cashadvance;

import butterknife.Unbinder;

import com.aldalia.R;

public class CashAdvanceActivity$ViewHolder_ViewBinding implements Unbinder {
  private CashAdvanceActivity.ViewHolder target;

  @androidx.annotation.UiThread
  public CashAdvanceActivity$ViewHolder_ViewBinding(CashAdvanceActivity.ViewHolder target,
      android.view.View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given type;
    // the quoted field name is used in that error message.
    target.edtCashAdvanceAmount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edtCashAdvanceAmount, "field 'edtCashAdvanceAmount'", android.widget.EditText.class);
    target.edtTransactionAmount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edtTransactionAmount, "field 'edtTransactionAmount'", android.widget.EditText.class);
    target.btnPurchaseCashAdvance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnPurchaseCashAdvance, "field 'btnPurchaseCashAdvance'", android.widget.Button.class);
  }

  @androidx.annotation.CallSuper
  @java.lang.Override
  public void unbind() {
    CashAdvanceActivity.ViewHolder target = this.target;
    // The target is nulled below on the first call, so a second unbind fails here rather than
    // passing silently.
    if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtCashAdvanceAmount = null;
    target.edtTransactionAmount = null;
    target.btnPurchaseCashAdvance = null;
  }
}
