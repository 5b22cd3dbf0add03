/*
 * Binds the three views of PreAuthorisationActivity.ViewHolder by id from a source view. The
 * constructor fills the fields, and unbind clears them again.
 */
package com.aldalia.ui.payment.pre_authorisation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalia.R;

public class PreAuthorisationActivity$ViewHolder_ViewBinding implements Unbinder {
    private PreAuthorisationActivity.ViewHolder target;

    public PreAuthorisationActivity$ViewHolder_ViewBinding(PreAuthorisationActivity.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name is used in its message.
        target.edtPreAuthorisationAmount = Utils.findRequiredViewAsType(source, R.id.edtPreAuthorisationAmount, "field 'edtPreAuthorisationAmount'", EditText.class);
        target.edtTransactionAmount = Utils.findRequiredViewAsType(source, R.id.edtTransactionAmount, "field 'edtTransactionAmount'", EditText.class);
        target.btnPreAuthorisation = Utils.findRequiredViewAsType(source, R.id.btnPreAuthorisation, "field 'btnPreAuthorisation'", Button.class);
    }

    @Override
    public void unbind() {
        PreAuthorisationActivity.ViewHolder target = this.target;
        // unbind works once: target is nulled first, so a second call fails at this check instead
        // of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtPreAuthorisationAmount = null;
        target.edtTransactionAmount = null;
        target.btnPreAuthorisation = null;
    }
}
