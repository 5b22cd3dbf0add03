/*
 * Binds the refund screen's view holder to its layout. The constructor finds nine views by
 * resource id under a source view and stores each one in the matching holder field. unbind then
 * sets every one of those fields back to null. The two calls pair up for each holder: unbind can
 * succeed only once after construction.
 */
package com.aldalia.ui.admin.refund;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

/**
 * Keeps a reference to the holder between binding and unbinding, so unbind knows which fields to
 * clear.
 */
public class AdminRefundActivity$ViewHolder_ViewBinding implements Unbinder {
  private AdminRefundActivity.ViewHolder target;

  public AdminRefundActivity$ViewHolder_ViewBinding(AdminRefundActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent under the source view or the
    // view is not of the given class. A layout mismatch therefore fails at bind time instead of
    // leaving a null field.
    target.preRefundLayout = Utils.findRequiredViewAsType(source, R.id.preRefundLayout, "field 'preRefundLayout'", LinearLayout.class);
    target.edtRRNumber = Utils.findRequiredViewAsType(source, R.id.edtRRNumber, "field 'edtRRNumber'", EditText.class);
    target.et_Purchase_TranDate = Utils.findRequiredViewAsType(source, R.id.et_Purchase_TranDate, "field 'et_Purchase_TranDate'", EditText.class);
    target.purchase_date = Utils.findRequiredViewAsType(source, R.id.purchase_date, "field 'purchase_date'", ImageView.class);
    target.et_Transaction_Amount = Utils.findRequiredViewAsType(source, R.id.et_Transaction_Amount, "field 'et_Transaction_Amount'", EditText.class);
    // The layout id refundAlert fills the field txtRefundAlert; here the id and the field name
    // differ.
    target.txtRefundAlert = Utils.findRequiredViewAsType(source, R.id.refundAlert, "field 'txtRefundAlert'", TextView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.etRefundAmount = Utils.findRequiredViewAsType(source, R.id.etRefundAmount, "field 'etRefundAmount'", EditText.class);
    target.btnRefund = Utils.findRequiredViewAsType(source, R.id.btnRefund, "field 'btnRefund'", Button.class);
  }

  @Override
  public void unbind() {
    AdminRefundActivity.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are. A second unbind then fails the check above and
    // throws instead of running again.
    this.target = null;

    target.preRefundLayout = null;
    target.edtRRNumber = null;
    target.et_Purchase_TranDate = null;
    target.purchase_date = null;
    target.et_Transaction_Amount = null;
    target.txtRefundAlert = null;
    target.btnContinue = null;
    target.etRefundAmount = null;
    target.btnRefund = null;
  }
}
