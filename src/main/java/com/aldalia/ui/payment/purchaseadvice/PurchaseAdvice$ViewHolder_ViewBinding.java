/*
 * Fills the nine view fields of PurchaseAdvice.ViewHolder from a view tree and later clears them
 * again. The constructor resolves each id through Utils.findRequiredViewAsType, which throws if
 * the view is absent or of another type and uses the quoted field name in its message. unbind
 * nulls every field and drops the target, so each binding can be cleared only once.
 */
package com.aldalia.ui.payment.purchaseadvice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

public class PurchaseAdvice$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private PurchaseAdvice.ViewHolder target;

  /**
   * Every lookup runs here in the constructor, so a layout lacking any of these ids fails at bind
   * time rather than at first use.
   */
  public PurchaseAdvice$ViewHolder_ViewBinding(PurchaseAdvice.ViewHolder target, View source) {
    this.target = target;

    target.purchase_date = Utils.findRequiredViewAsType(source, R.id.purchase_date, "field 'purchase_date'", ImageView.class);
    target.partialPA_RadioButton = Utils.findRequiredViewAsType(source, R.id.partialPA_RadioButton, "field 'partialPA_RadioButton'", RadioButton.class);
    target.fullPA_RadioButton = Utils.findRequiredViewAsType(source, R.id.fullPA_RadioButton, "field 'fullPA_RadioButton'", RadioButton.class);
    target.calendarViewLayout = Utils.findRequiredViewAsType(source, R.id.calendarViewLayout, "field 'calendarViewLayout'", LinearLayout.class);
    target.edt_rr_number = Utils.findRequiredViewAsType(source, R.id.edt_rr_number, "field 'edt_rr_number'", EditText.class);
    target.et_Purchase_TranDate = Utils.findRequiredViewAsType(source, R.id.et_Purchase_TranDate, "field 'et_Purchase_TranDate'", EditText.class);
    target.edt_approvalCode = Utils.findRequiredViewAsType(source, R.id.edt_approvalCode, "field 'edt_approvalCode'", EditText.class);
    target.btn_Purchase_Advice = Utils.findRequiredViewAsType(source, R.id.btn_Purchase_Advice, "field 'btn_Purchase_Advice'", Button.class);
    target.edtApprovalAmount = Utils.findRequiredViewAsType(source, R.id.edt_approvalAmount, "field 'edtApprovalAmount'", EditText.class);
  }

  @Override
  public void unbind() {
    PurchaseAdvice.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.purchase_date = null;
    target.partialPA_RadioButton = null;
    target.fullPA_RadioButton = null;
    target.calendarViewLayout = null;
    target.edt_rr_number = null;
    target.et_Purchase_TranDate = null;
    target.edt_approvalCode = null;
    target.btn_Purchase_Advice = null;
    target.edtApprovalAmount = null;
  }
}
