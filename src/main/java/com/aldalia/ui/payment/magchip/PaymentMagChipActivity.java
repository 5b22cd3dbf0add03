/*
 * Screen for a mag-and-chip payment that hands user actions and activity results to a presenter
 * and shows what the presenter reports back. onCreate builds the layout and binds the text view,
 * then creates the presenter from the intent's start-transaction extra and wires the cancel
 * button. Status messages pile up as lines in one text view. When start data arrives, it appears
 * in a dialog and the continue button is revealed. Both the dialog and the button lead to the same
 * presenter call.
 */
package com.aldalia.ui.payment.magchip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldalia.R;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.payment.base.BaseTransactionView;

public class PaymentMagChipActivity extends BaseActivity implements BaseTransactionView {

    private PaymentMagChipPresenter presenter;
    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the ViewHolder binds and before the buttons are found by
        // id, or those lookups find nothing.
        setContentView(R.layout.activity_payment_magchip);
        viewHolder = new ViewHolder(this);
        setUpToolbar("Payment mag and chip", true);
        presenterSetUp();
        cancelBtn();
    }

    @Override
    protected void presenterSetUp() {
        Intent intent = getIntent();
        // The result is null when the extra is absent, which sends control to the error branch
        // below.
        StartTransactionInfo startTransactionInfo = (StartTransactionInfo) intent.getSerializableExtra("START_TRANSACTION_INFO");

        if (startTransactionInfo != null) {
            presenter = new PaymentMagChipPresenter(this, startTransactionInfo);
            presenter.onLoad();
        } else {
            // Reports the problem in the status view, then closes the screen.
            updateStatus("Invalid intent");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateStatus(String status) {
        String oldStatus = viewHolder.tvText.getText().toString();
        // Appends rather than replaces, so updateStatus("A") then updateStatus("B") leaves
        // "A\nB\n".
        viewHolder.tvText.setText(oldStatus + status + "\n");
    }

    @Override
    public void showStartTransactionData(String startTransactionData) {
        new MaterialDialog.Builder(this)
                .title("Start transaction data")
                .content(startTransactionData)
                .neutralText("Cancel")
                .onNeutral((dialog, which) -> presenter.onCancelShowStartTransactionData())
                .positiveText("Continue")
                .onPositive((dialog, which) -> presenter.onContinueTransactionClicked())
                .show();
        // The button stays usable after the dialog is dismissed, so continuing is possible from
        // either place.
        continueBtn();
    }

    public void cancelBtn() {
        Button cancelButton = findViewById(R.id.canceBtn);

        cancelButton.setOnClickListener(v -> {
            presenter.onCancelButtonClicked();
        });
    }

    public void continueBtn(){
        Button continueButton = findViewById(R.id.continue_transaction);

        // The continue button becomes visible only once start data has been shown.
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setOnClickListener(v -> {
            presenter.onContinueTransactionClicked();
        });
    }


    static class ViewHolder {
        @BindView(R.id.payment_magchip_tv_text)
        TextView tvText;

        ViewHolder(Activity activity) {
            // Fills tvText from the activity's views through the generated binding class.
            ButterKnife.bind(this, activity);
        }
    }

}
