/*
 * Binds the widgets of TerminalnstallationActivity.ViewHolder with ButterKnife. The constructor
 * looks up each required view by id in the given root and assigns it to the matching holder field.
 * unbind() clears the same fields and drops the holder reference.
 */
package com.aldalia.ui.admin.terminal;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

public class TerminalnstallationActivity$ViewHolder_ViewBinding implements Unbinder {
  private TerminalnstallationActivity.ViewHolder target;

  public TerminalnstallationActivity$ViewHolder_ViewBinding(TerminalnstallationActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class. The quoted field name identifies the failing binding in that error.
    target.btnUdateConfig = Utils.findRequiredViewAsType(source, R.id.btnUdateConfig, "field 'btnUdateConfig'", Button.class);
    target.btnOSUpdate = Utils.findRequiredViewAsType(source, R.id.btnOSUpdate, "field 'btnOSUpdate'", Button.class);
    target.btnMpiUpdate = Utils.findRequiredViewAsType(source, R.id.btnMpiUpdate, "field 'btnMpiUpdate'", Button.class);
    target.btnApkUpdate = Utils.findRequiredViewAsType(source, R.id.btnApkUpdate, "field 'btnApkUpdate'", Button.class);
    target.btnTerminalRegistration = Utils.findRequiredViewAsType(source, R.id.btnTerminalRegistration, "field 'btnTerminalRegistration'", Button.class);
    target.loading_indicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'loading_indicator'", LinearLayout.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loadingMessage, "field 'loadingMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    TerminalnstallationActivity.ViewHolder target = this.target;
    // target is set to null after the first unbind, so a second call throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnUdateConfig = null;
    target.btnOSUpdate = null;
    target.btnMpiUpdate = null;
    target.btnApkUpdate = null;
    target.btnTerminalRegistration = null;
    target.loading_indicator = null;
    target.parentLayout = null;
    target.loadingMessage = null;
  }
}
