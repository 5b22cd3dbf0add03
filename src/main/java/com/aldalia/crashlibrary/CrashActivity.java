/*
 * Builds its layout in code from the two extras CosmosException sets. The TransferObject supplies
 * the texts, the colours and the restart target, and the details string holds the stack trace that
 * the Details button reveals.
 */
package com.aldalia.crashlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldalia.crashlibrary.transferObject.TransferObject;

/**
 * The crash screen: the crash text, a Details button that shows the stack trace, and a button that
 * restarts into the destination activity.
 */
public class CrashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferObject transferObject = (TransferObject) getIntent().getSerializableExtra(CosmosException.EXTRA_TRANSFER_OBJECT);
        String details = getIntent().getStringExtra(CosmosException.EXTRA_DETAILS);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name, and throws
        // IllegalArgumentException for any other string.
        layout.setBackgroundColor(Color.parseColor(transferObject.getBackgorundHex()));

        TextView text = new TextView(this);
        text.setText(transferObject.getCrashText());
        text.setTextColor(Color.parseColor(transferObject.getCrashTextColor()));
        layout.addView(text);

        Button detailsButton = new Button(this);
        detailsButton.setText(transferObject.getDetailsButonText());
        // The text is rebuilt from the crash text on each press, so repeated presses never append
        // the trace twice.
        detailsButton.setOnClickListener(view -> text.setText(transferObject.getCrashText() + "\n\n" + details));
        layout.addView(detailsButton);

        Button restartButton = new Button(this);
        restartButton.setText(transferObject.getRestartAppButtonText());
        restartButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, transferObject.getDestinationActivity());
            // Starts a fresh task with the back stack cleared, so the crash screen is not left
            // behind the restarted app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Closes the crash screen once the restart has been requested.
            finish();
        });
        layout.addView(restartButton);

        setContentView(layout);
    }
}
