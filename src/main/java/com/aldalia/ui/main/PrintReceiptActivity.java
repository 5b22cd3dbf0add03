/*
 * Shows the print_receipt_activity layout when created; the activity holds no state and handles no
 * input of its own.
 */
package com.aldalia.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.R;

public class PrintReceiptActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_receipt_activity);
    }
}
