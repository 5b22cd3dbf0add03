/*
 * Binds the ViewHolder's text view from a root view and later releases it. The constructor looks
 * the view up by id and fails if it is missing or not a TextView. unbind clears the reference and
 * may run only once.
 */
package com.aldalia.ui.payment.magchip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

public class PaymentMagChipActivity$ViewHolder_ViewBinding implements Unbinder {
  private PaymentMagChipActivity.ViewHolder target;

  public PaymentMagChipActivity$ViewHolder_ViewBinding(PaymentMagChipActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.payment_magchip_tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentMagChipActivity.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
