/*
 * Binds each view field of PreActivity.ViewHolder to the view with the matching id under a source
 * view, and releases the fields again in unbind. All six lookups run in the constructor through
 * ButterKnife's required-view helper, which fails when a view is absent or has the wrong type.
 * Call unbind only after the constructor, and only once.
 */
package com.aldalia.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;
import com.aldalia.heper.NumericKeyboard;

public class PreActivity$ViewHolder_ViewBinding implements Unbinder {
  private PreActivity.ViewHolder target;

  public PreActivity$ViewHolder_ViewBinding(PreActivity.ViewHolder target, View source) {
    this.target = target;

    target.edtAmount1 = Utils.findRequiredViewAsType(source, R.id.edtAmount1, "field 'edtAmount1'", EditText.class);
    target.edtDescription1 = Utils.findRequiredViewAsType(source, R.id.edtDescription1, "field 'edtDescription1'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    // The field name and the layout id differ here: edtMobile is looked up under
    // R.id.edtMobilePhone.
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edtMobilePhone, "field 'edtMobile'", EditText.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", NumericKeyboard.class);
    target.btnPreAuth = Utils.findRequiredViewAsType(source, R.id.btnPreAuth, "field 'btnPreAuth'", Button.class);
  }

  @Override
  public void unbind() {
    PreActivity.ViewHolder target = this.target;
    // target is nulled just below, so any second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtAmount1 = null;
    target.edtDescription1 = null;
    target.edtEmail = null;
    target.edtMobile = null;
    target.keyboard = null;
    target.btnPreAuth = null;
  }
}
