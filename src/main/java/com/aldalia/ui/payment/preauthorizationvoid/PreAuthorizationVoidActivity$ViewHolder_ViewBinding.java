/*
 * Binds the fourteen view fields of PreAuthorizationVoidActivity.ViewHolder and later clears them.
 * The constructor looks up each layout id under a source view and assigns the match to the field
 * of the same name. unbind sets every one of those fields back to null, so the holder stops
 * referring to the views. The binding holds its target only from construction until the first
 * unbind.
 */
package com.aldalia.ui.payment.preauthorizationvoid;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

public class PreAuthorizationVoidActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder being filled. It is set in the constructor, and null afterwards means unbind
   * has already run.
   */
  private PreAuthorizationVoidActivity.ViewHolder target;

  public PreAuthorizationVoidActivity$ViewHolder_ViewBinding(PreAuthorizationVoidActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup here is required. If the id is absent under source, or its view is not of the
    // class given, the bind fails with a message naming the field in the quoted text. So the
    // source must contain all fourteen ids.
    target.edTextVoidRRNumber = Utils.findRequiredViewAsType(source, R.id.edtVoidRRNumber, "field 'edTextVoidRRNumber'", EditText.class);
    target.edTextVoidAmount = Utils.findRequiredViewAsType(source, R.id.edtVoidAmount, "field 'edTextVoidAmount'", EditText.class);
    target.edTextVoidDate = Utils.findRequiredViewAsType(source, R.id.edtVoidDate, "field 'edTextVoidDate'", EditText.class);
    target.edtApprovalCode = Utils.findRequiredViewAsType(source, R.id.edtApprovalCode, "field 'edtApprovalCode'", EditText.class);
    target.buttonVoid = Utils.findRequiredViewAsType(source, R.id.btnVoid, "field 'buttonVoid'", Button.class);
    target.buttonPrint = Utils.findRequiredViewAsType(source, R.id.btnPrint, "field 'buttonPrint'", Button.class);
    target.imgVoidDAte = Utils.findRequiredViewAsType(source, R.id.voidDateImg, "field 'imgVoidDAte'", ImageView.class);
    target.voidLayout = Utils.findRequiredViewAsType(source, R.id.preAuthVoidLayout, "field 'voidLayout'", LinearLayout.class);
    target.btnManualEntry = Utils.findRequiredViewAsType(source, R.id.btnManualEntry, "field 'btnManualEntry'", TextView.class);
    target.fullVoidRadioButton = Utils.findRequiredViewAsType(source, R.id.fullVoidRadioButton, "field 'fullVoidRadioButton'", RadioButton.class);
    target.partialVoidRadioButton = Utils.findRequiredViewAsType(source, R.id.partialVoidRadioButton, "field 'partialVoidRadioButton'", RadioButton.class);
    target.manualEntryLayout = Utils.findRequiredViewAsType(source, R.id.manualEntryLayout, "field 'manualEntryLayout'", LinearLayout.class);
    target.manualPANEntry = Utils.findRequiredViewAsType(source, R.id.manualPANEntry, "field 'manualPANEntry'", EditText.class);
    target.manualExpiryEntry = Utils.findRequiredViewAsType(source, R.id.manualExpiryEntry, "field 'manualExpiryEntry'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any views are released.
    // Because of this, a second unbind call hits the null check and throws instead of running
    // again.
    PreAuthorizationVoidActivity.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edTextVoidRRNumber = null;
    target.edTextVoidAmount = null;
    target.edTextVoidDate = null;
    target.edtApprovalCode = null;
    target.buttonVoid = null;
    target.buttonPrint = null;
    target.imgVoidDAte = null;
    target.voidLayout = null;
    target.btnManualEntry = null;
    target.fullVoidRadioButton = null;
    target.partialVoidRadioButton = null;
    target.manualEntryLayout = null;
    target.manualPANEntry = null;
    target.manualExpiryEntry = null;
  }
}
