/*
 * Screen that collects a pre-authorisation amount, description, email and mobile number, then
 * starts the pre-authorisation flow. A custom numeric keyboard writes into the amount field, and a
 * focus listener switches that field between raw digits while editing and a formatted SAR amount
 * otherwise. Pressing the button first makes sure a default Bluetooth device is selected (PED
 * preferred, POS as fallback) and that a network is available. It then records the transaction
 * type in shared preferences and hands control to the presenter. The reported capability list
 * returns through getCapabilities, which continues the flow only for a contactless-capable reader.
 */
package com.aldalia.auth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldalia.R;
import com.aldalia.core.MiuraApplication;
import com.aldalia.heper.NumericKeyboard;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.main.helper.Util;
import com.aldalia.ui.payment.data.PaymentDataPresenter;
import com.dallemex.mpi.api.objects.Capability;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreActivity extends BaseActivity implements preAuthPresenter.ViewPaymentData, View.OnClickListener {
    BluetoothAdapter bluetoothAdapter;
    /**
     * Request code for starting SaleProgressActivity; results come back through onActivityResult
     * to the presenter.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;
    /**
     * The logger is registered under MainActivity's class name, so its output is tagged with that
     * name.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(MainActivity.class);
    String getAmount, getDescription;
    private ViewHolder viewHolder;
    private preAuthPresenter presenter;
    Util util;
    SessionManager session;
    String contactLess1 = "contactBTN1";
    String swipeLbl1 = "swipeBTN1";
    String insertLbl1 = "insertBTN1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_authorisation_activity);
        util = new Util();
        session = new SessionManager(getApplicationContext());
        // Must follow setContentView, because ButterKnife binds against the views the layout has
        // just inflated.
        viewHolder = new ViewHolder(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpToolbar("Pre-Authorisation", true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Attaches the amount focus listener, so it depends on viewHolder already being bound.
        initView();
        NumericKeyboard keyboard = findViewById(R.id.keyboard);
        presenterSetUp();
        // The boolean result is ignored here; the call is made for its side effect of selecting a
        // device on BluetoothModule.
        checkDefaultDevice();

        viewHolder.edtAmount1.setText("");
        viewHolder.edtDescription1.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        viewHolder.edtAmount1.setTextIsSelectable(true);
        viewHolder.edtAmount1.setOnClickListener(this);
        viewHolder.edtDescription1.setOnClickListener(this);
        viewHolder.edtEmail.setOnClickListener(this);
        viewHolder.edtMobile.setOnClickListener(this);
        viewHolder.btnPreAuth.setOnClickListener(this);

        // The custom keyboard types into the amount field through an input connection built from
        // an empty EditorInfo.
        keyboard.setInputConnection(viewHolder.edtAmount1.onCreateInputConnection(new EditorInfo()));
        viewHolder.edtAmount1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is still passed to the view so focus and cursor placement behave
                // normally before the system keyboard is hidden.
                v.onTouchEvent(event);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning true consumes the touch, so only the custom numeric keyboard is used
                // for the amount.
                return true;
            }
        });
        // onResume runs after onCreate and sets this field back to "", so this text is replaced
        // before the screen is shown.
        viewHolder.edtAmount1.setText("SAR");
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();

            // Only the pre-authorisation button acts; clicks on the text fields are registered but
            // fall through with no effect.
            if (vId == R.id.btnPreAuth){
                // Besides checking, this selects the PED or POS device that the transaction will
                // use.
                if (!checkDefaultDevice()) {
                    Toast.makeText(this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    if (!util.haveNetworkConnection(this.getApplicationContext())) {
                        Toast.makeText(getApplicationContext(),
                                "No connectivity, Please select wifi/mobile data for connectivity", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                        // apply writes asynchronously, so the type is stored in memory before the
                        // presenter starts its device check.
                        preferences.edit().putString("OtherTransactionType", "Pre-Authorisation").apply();
                        presenter.onButtonCheckDeviceForContactless();

                    }
                }
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewHolder.edtAmount1.setText("");
        viewHolder.edtDescription1.setText("");
        viewHolder.edtMobile.setText("");
        viewHolder.edtEmail.setText("");
        session.clearEmail();
        session.clearMobile();
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        presenterSetUp();
        return super.onCreateView(name, context, attrs);
    }

    private void initView() {
        viewHolder.edtAmount1.setOnFocusChangeListener(amountFocusChangeListener);
    }

    @Override
    protected void presenterSetUp() {
        presenter = new preAuthPresenter(this);
    }


    @Override
    public String getAmount() {
        return viewHolder.edtAmount1.getText().toString();
    }

    @Override
    public String getDescription() {
        return viewHolder.edtDescription1.getText().toString();
    }

    public String getEmail(){
        return viewHolder.edtEmail.getText().toString();
    }

    public String getMobilePhone(){
        return viewHolder.edtMobile.getText().toString();
    }

    @Override
    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDescriptionError() {
        Toast.makeText(this, R.string.alert_description, Toast.LENGTH_LONG).show();
    }

    public void showEmailError() {
        Toast.makeText(this, R.string.alert_email, Toast.LENGTH_LONG).show();
    }

    public void showMobileError() {
        Toast.makeText(this, R.string.alert_mobile, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
    }


    @Override
    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns at the first capability whose name contains "Contactless" and lets the presenter
     * proceed. Null names are skipped, and any other names are collected.
     */
    @Override
    public void getCapabilities(ArrayList<Capability> capabilities) {
        ArrayList<String> list = new ArrayList<String>();
        for (Capability cap : capabilities) {
            String capName = cap.getName();
            if (cap.getName() != null) {
                if (capName.contains("Contactless")) {
                    presenter.onButtonPreAuthorisation();
                    return;
                }
                list.add(capName);
            }
        }

        // Any name containing "Contactless" would already have returned, so when this point is
        // reached the message is shown, including for an empty list.
        if (!list.contains("Contactless")) {
            showNoneContactlessMsg();
        }
    }

    /**
     * Returns false only when neither a PED nor a POS default device exists; otherwise the one
     * found becomes the module's selected device.
     */
    private boolean checkDefaultDevice() {
        MiuraDevice pedBT = BluetoothModule.getInstance().getDefaultSelectedDevice(this, BluetoothDeviceType.PED);

        if (pedBT == null) {
            MiuraDevice posBT = BluetoothModule.getInstance().getDefaultSelectedDevice(this, BluetoothDeviceType.POS);

            if (posBT == null) {
                return false;
            } else {
                BluetoothModule.getInstance().setSelectedDevice(posBT);
                return true;
            }
        } else {
            BluetoothModule.getInstance().setSelectedDevice(pedBT);
            return true;
        }
    }

    // Shows raw digits while the amount is edited and a formatted currency value otherwise
    View.OnFocusChangeListener amountFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The system keyboard is hidden on both gaining and losing focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            EditText editText = viewHolder.edtAmount1;
            String currencyUnit = MiuraApplication.currencyCode.getSign();
            // An empty field is left as it is, so there is nothing to strip or format.
            if (editText.length() < 1)
                return;
            String amountStr = editText.getText().toString();

            if (hasFocus) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Removes separators and the currency sign to leave bare digits, for example
                // "12.34" becomes "1234". The 7-character limit is set after setText, so the
                // digits are not cut by the older, formatted-length filter.
                amountStr = amountStr.replace(",", "").replace(".", "").replace(currencyUnit, "");
                editText.setText(amountStr);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            } else {
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.UK);
                currencyFormat.setCurrency(Currency.getInstance("SAR"));
                currencyFormat.setGroupingUsed(true);
                currencyFormat.setMaximumFractionDigits(2);
                // The text must be a plain decimal number here, or BigDecimal's constructor throws
                // NumberFormatException. For "1234" the value becomes 1234.00.
                BigDecimal bigDecimalAmount = new BigDecimal(amountStr).setScale(2, BigDecimal.ROUND_DOWN);
                if (!amountStr.contains(".")) {
                    // Text without a dot is treated as minor units: 1234.00 / 100 rounds down at
                    // scale 2 to 12.34, and "1234567" gives 12345.67.
                    bigDecimalAmount = bigDecimalAmount.divide(new BigDecimal(100), BigDecimal.ROUND_DOWN);
                }
                // Formatting goes through doubleValue, with grouping and at most two fraction
                // digits in the UK locale with SAR as the currency.
                amountStr = currencyFormat.format(bigDecimalAmount.doubleValue());
                // The length filter is widened to the formatted length before setText, because the
                // earlier 7-character filter would otherwise cut the formatted text.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(amountStr.length())});
                editText.setText(amountStr);
            }

        }
    };

    /**
     * Wraps the amount and description in a StartTransactionInfo and starts SaleProgressActivity
     * for a result. The info goes under the START_TRANSACTION_INFO extra and the prep type under
     * PAYMENT_TYPE.
     */
    private void startPreChecksActivity(PaymentDataPresenter.Type transactionPrepType, int amount, String desc) {

        StartTransactionInfo transactionInfo = new StartTransactionInfo(amount, desc);
        Intent intent = new Intent(this.getApplicationContext(), SaleProgressActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", transactionInfo);
        intent.putExtra("PAYMENT_TYPE", transactionPrepType);
        startActivityForResult(intent, REQUEST_PRE_CHECKS);
        Log.e("MainActivity", "TransactionInfi: " + transactionInfo);
        Log.e("MainActivity", "TransactionInfi: " + transactionPrepType);
        Log.e("MainActivity", "TransactionInfi: " + transactionPrepType);
    }

    /**
     * View operations: reading amount and description, showing validation and device messages, and
     * receiving the reader's capability list.
     */
    public interface ViewPaymentData {
        String getAmount();

        String getDescription();

        void showAmountError();

        void showDescriptionError();

        void showMsgBluetoothSessionInterrupted();

        void showNoneContactlessMsg();

        void showMsgNoDefaultDevice();

        void getCapabilities(ArrayList<Capability> capabilities);

    }

    /**
     * Holds the bound views; PreActivity$ViewHolder_ViewBinding fills these fields when
     * ButterKnife.bind runs in the constructor.
     */
    class ViewHolder {

        @BindView(R.id.edtAmount1)
        EditText edtAmount1;

        @BindView(R.id.edtDescription1)
        EditText edtDescription1;

        @BindView(R.id.edtEmail)
        EditText edtEmail;

        @BindView(R.id.edtMobilePhone)
        EditText edtMobile;

        @BindView(R.id.keyboard)
        NumericKeyboard keyboard;

        @BindView(R.id.btnPreAuth)
        Button btnPreAuth;


        ViewHolder(Activity activity) {
            // Uses the activity's window as the source view, so the layout must already be set
            // when this runs.
            ButterKnife.bind(this, activity);
        }
    }

  public enum Type {
        chip,
        mag,
        magchip,
        contactless
    }
}
