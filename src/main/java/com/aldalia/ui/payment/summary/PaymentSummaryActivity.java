/*
 * Card data reaches this screen either as parallel tag and value arrays packed by cardIntent or,
 * on the manual void and extension paths, as typed extras read in readManualEntry. Each entry
 * becomes a row in mSummaryItems, and the tags the host request and receipt need are also kept in
 * mResponseData. Amounts are held in minor units throughout and turned into text with the currency
 * sign only for display and the receipt's preferences. The GET URL is built from cardParams plus
 * per-type values taken from preferences or extras, sent through a lazily created Volley queue,
 * and the parsed reply fills the host fields print reads later.
 */
package com.aldalia.ui.payment.summary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldalia.API;
import com.aldalia.Constant;
import com.aldalia.R;
import com.aldalia.core.MiuraApplication;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.printsled.PrinterSledActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dallemex.mpi.tlv.TLVObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The card's data for one transaction (SummaryItem rows). Continue sends it to the host request
 * that the default preference OtherTransactionType picks, the reply shows in responseLayout, and
 * Print opens the receipt screen. The result goes back to the card screen that started it:
 * RESULT_OK once the host approved, else RESULT_CANCELED.
 */
public class PaymentSummaryActivity extends BaseActivity {

    public static final String TAG = "PaymentSummaryActivity";
    /**
     * Keys for the two parallel arrays; index i of each holds the same card tag.
     */
    public static final String CARD_TAGS = "CARD_TAGS";
    public static final String CARD_VALUES = "CARD_VALUES";

    private ViewHolder viewHolder;
    /**
     * Null on the manual path, where getAmount falls back to mManualAmount.
     */
    private StartTransactionInfo mStartInfo;
    private Constant.mTransactionType mType;
    /**
     * Filled by setField from the card and by readManualEntry; cardParams, getAmount and print
     * read it.
     */
    private final TransactionResponseData mResponseData = new TransactionResponseData();
    /**
     * SummaryAdapter holds this same list, so rows added before setAdapter in presenterSetUp show
     * without a notify call.
     */
    private final ArrayList<SummaryItem> mSummaryItems = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Read once in onCreate; it chooses the manual extras, the request URL, and is sent as
     * sTransactionType.
     */
    private String mOtherTransactionType;
    // A card typed by hand (the void and extension screens' manual path): its amount in minor units
    private boolean mManualEntry;
    private long mManualAmount;
    /**
     * Created on the first send and reused by later sends; stopped in onDestroy.
     */
    private RequestQueue queue;

    // What the host answered, for the receipt
    private String rrNumber = "", transactionNumber = "", approvalCode = "", transactionMessage = "";
    /**
     * Stamped by sendTransaction on each press, so the receipt carries the time of the last send.
     */
    private String transactionDate = "", transactionTime = "";

    /**
     * The intent a card screen starts this screen with: the transaction and the card's data, each
     * tag under its name (the com.aldalia.Constant keys), in the reader's order.
     */
    public static Intent cardIntent(Context context, StartTransactionInfo info, Constant.mTransactionType type, List<TLVObject> card) {
        // Both arrays get the same length, which presenterSetUp relies on when it indexes values
        // by the tags' index.
        String[] tags = new String[card.size()];
        String[] values = new String[card.size()];
        for (int i = 0; i < card.size(); i++) {
            tags[i] = card.get(i).getTag().name();
            values[i] = card.get(i).getData();
        }
        Intent intent = new Intent(context, PaymentSummaryActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", info);
        intent.putExtra("PAYMENT_TYPE", type);
        intent.putExtra(CARD_TAGS, tags);
        intent.putExtra(CARD_VALUES, values);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        viewHolder = new ViewHolder(this);
        setUpToolbar(R.string.title_payment_summary, true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Must be read before presenterSetUp, whose readManualEntry and labels use it; "Purchase"
        // is used when nothing is stored.
        mOtherTransactionType = prefs.getString("OtherTransactionType", "Purchase");
        presenterSetUp();

        // A later setResult replaces an earlier one, so pressing Cancel after an approval reports
        // RESULT_CANCELED.
        viewHolder.bCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        viewHolder.bContinue.setOnClickListener(v -> sendTransaction());
        viewHolder.btnPrint.setOnClickListener(v -> print());
    }

    @Override
    protected void presenterSetUp() {
        Intent intent = getIntent();
        mStartInfo = (StartTransactionInfo) intent.getSerializableExtra("START_TRANSACTION_INFO");
        mType = (Constant.mTransactionType) intent.getSerializableExtra("PAYMENT_TYPE");
        // Both arrays are needed; when either is absent, as on the manual path, no card rows are
        // added.
        String[] tags = intent.getStringArrayExtra(CARD_TAGS);
        String[] values = intent.getStringArrayExtra(CARD_VALUES);
        if (tags != null && values != null) {
            for (int i = 0; i < tags.length; i++) {
                // Every tag becomes a row, even those setField ignores; a repeated tag adds a
                // second row and its later value replaces the kept one.
                mSummaryItems.add(new SummaryItem(tags[i], values[i]));
                setField(tags[i], values[i]);
            }
        }
        // Runs after the card loop, so on the manual paths its PAN and expiry rows come last and
        // its fields replace any card values for those tags.
        readManualEntry(intent);

        viewHolder.rvSummary.setLayoutManager(new LinearLayoutManager(this));
        viewHolder.rvSummary.setAdapter(new SummaryAdapter(mSummaryItems));
        viewHolder.transactionType.setText(getString(R.string.label_transaction_type, mOtherTransactionType));
        // getAmount reads mResponseData and mManualAmount, so this label must be set after both
        // loaders above.
        viewHolder.txtAmount.setText(getString(R.string.label_amount, formatAmount(getAmount())));
        viewHolder.txtStatus.setText(getString(R.string.label_status, getMode()));
    }

    /** Keeps the card fields the host requests and the receipt use. */
    private void setField(String tag, String value) {
        TransactionResponseFieldData field = new TransactionResponseFieldData(tag, value);
        // A String switch needs every Constant case value to be a compile-time constant; tags not
        // listed are shown but not kept.
        switch (tag) {
            case Constant.maskedPAN:
                mResponseData.setMaskedPAN(field);
                break;
            case Constant.applicationPrimaryAccountNumberPAN:
                mResponseData.setmApplicationPrimaryAccountNumberPAN(field);
                break;
            case Constant.applicationPrimaryAccountNumberPANSequenceNumber:
                mResponseData.setApplicationPrimaryAccountNumberPANSequenceNumber(field);
                break;
            case Constant.applicationExpirationDate:
                mResponseData.setApplicationExpirationDate(field);
                break;
            case Constant.amountAuthorisedNumeric:
                mResponseData.setAmountAuthorisedNumeric(field);
                break;
            case Constant.applicationLabel:
                mResponseData.setApplicationLabel(field);
                break;
            case Constant.cardholderName:
                mResponseData.setCardholderName(field);
                break;
            case Constant.track2EquivalentData:
                mResponseData.setmTrack2EquivalentData(field);
                break;
            case Constant.contactlessKernelAndMode:
                mResponseData.setmContactlessKernelAndMode(field);
                break;
            case Constant.transactionDeclined:
                mResponseData.setmTransactionDeclined(field);
                break;
            default:
                break;
        }
    }

    /** The amount in minor units: the one the reader authorised, else the one the transaction was started with. */
    private long getAmount() {
        String authorised = mResponseData.getAmountAuthorisedNumeric().getValue();
        if (!authorised.isEmpty()) {
            try {
                // The value is taken as already in minor units: a digit string such as
                // "000000001250" gives 1250.
                return Long.parseLong(authorised);
            } catch (NumberFormatException e) {
                // A value that is not a whole number is logged, and the started or manual amount
                // is used instead.
                Log.e(TAG, "Amount_Authorised_Numeric: " + authorised);
            }
        }
        return mStartInfo == null ? mManualAmount : mStartInfo.getAmount();
    }

    private String getMode() {
        // A card read gives the payment type's name, the typed path "manual", otherwise empty; the
        // result is sent as sTransactionMode and printed.
        return mType == null ? (mManualEntry ? "manual" : "") : mType.name();
    }

    /**
     * The void and extension screens' manual path opens this screen directly, with the card and the
     * amount as extras, spelt as those screens spell them.
     */
    private void readManualEntry(Intent intent) {
        String pan, expiry, amount;
        // Other types return early with mManualEntry false, so the void and extension requests
        // then read preferences instead of extras.
        if (mOtherTransactionType.equals("PreAuthorizationVoidManual")) {
            pan = intent.getStringExtra("Manual_PAN");
            expiry = intent.getStringExtra("Manual_ExpiryDate");
            amount = intent.getStringExtra("Manual_VoidAmount");
        } else if (mOtherTransactionType.equals("PreAuthorizationExtensionManual")) {
            pan = intent.getStringExtra("PreAuthExtensionMPAN");
            expiry = intent.getStringExtra("PreAuthExtensionMExpiryDate");
            amount = intent.getStringExtra("PreAuthExtensionMAmount");
        } else {
            return;
        }
        mManualEntry = true;
        try {
            mManualAmount = Long.parseLong(minorUnits(amount));
        } catch (NumberFormatException | NullPointerException e) {
            Log.e(TAG, "Manual amount: " + amount);
        }
        // A missing PAN is masked as empty text.
        String masked = maskPan(pan == null ? "" : pan);
        mResponseData.setMaskedPAN(new TransactionResponseFieldData(Constant.maskedPAN, masked));
        // The expiry is kept as typed and is null when the extra is absent.
        mResponseData.setApplicationExpirationDate(new TransactionResponseFieldData(Constant.applicationExpirationDate, expiry));
        mSummaryItems.add(new SummaryItem(Constant.maskedPAN, masked));
        mSummaryItems.add(new SummaryItem(Constant.applicationExpirationDate, expiry));
    }

    /** Only the first six and the last four digits stay. */
    private static String maskPan(String pan) {
        // Ten digits or fewer come back unmasked, since six plus four would keep them all.
        if (pan.length() <= 10) {
            return pan;
        }
        StringBuilder masked = new StringBuilder(pan.substring(0, 6));
        // One star per hidden digit keeps the length: 16 digits give 6 stars between the kept 6
        // and 4.
        for (int i = 6; i < pan.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(pan.substring(pan.length() - 4)).toString();
    }

    /**
     * An amount as the screens type it, in minor units: "12.50" and "12.5" are 1250, "12" is 1200.
     * Text that is no number only loses its points.
     */
    private static String minorUnits(String typed) {
        // The configured currency sign is removed first so a typed sign does not stop the parse.
        String amount = typed.replace(MiuraApplication.currencyCode.getSign(), "");
        try {
            // Math.round rounds halves up and absorbs float error: 0.29 * 100 is
            // 28.999999999999996 and becomes 29.
            return String.valueOf(Math.round(Double.parseDouble(amount) * 100));
        } catch (NumberFormatException e) {
            // "1,250.00", for example, comes back as "1,25000", which parseLong in readManualEntry
            // then rejects.
            return amount.replace(".", "");
        }
    }

    private static String formatAmount(long minor) {
        // Locale.UK fixes the point as decimal mark; 1250 prints as the sign followed by 12.50.
        return String.format(Locale.UK, "%s%.2f", MiuraApplication.currencyCode.getSign(), minor / 100f);
    }

    //region ---------------------------- Host request ----------------------------

    private void sendTransaction() {
        String url = requestUrl(mOtherTransactionType);
        if (url == null) {
            // An unmapped type only shows a message; no request goes out and Continue stays
            // enabled.
            showResponse(getString(R.string.msg_unknown_transaction_type, mOtherTransactionType), "");
            return;
        }
        Date now = new Date();
        // Date and time come from one Date so they agree; both use the device's default time zone.
        transactionDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now);
        transactionTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now);
        Log.e(TAG, url);

        // Disabled while the request is out so a second press cannot send it twice; the error
        // paths enable it again.
        viewHolder.bContinue.setEnabled(false);
        showWorkingDialog(R.string.msg_sending_transaction);
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        // Volley delivers both callbacks on the main thread, so they touch the views directly.
        StringRequest request = new StringRequest(Request.Method.GET, url, this::onTransactionResponse, this::onTransactionError);
        // With 0 retries, a request that times out after API.MY_SOCKET_TIMEOUT_MS is not resent by
        // Volley, only by pressing Continue again.
        request.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * The host request for each OtherTransactionType (one method per type); null for a type that
     * has none.
     */
    private String requestUrl(String otherTransactionType) {
        // The two spellings in a shared case lead to the same request.
        switch (otherTransactionType) {
            case "Purchase":
                return purchaseRequest();
            case "PurchaseCashback":
                return purchaseCashbackRequest();
            case "CashAdvance":
                return cashAdvanceRequest();
            case "PreAuthorisation":
            case "Pre-Authorisation":
                return preAuthorisationRequest();
            case "PurchaseAdvice":
                return purchaseAdviceRequest();
            case "Refund":
                return refundRequest();
            case "PreAuthorizationVoid":
            case "PreAuthorizationVoidManual":
                return preAuthorisationVoidRequest();
            case "PreAuthorizationExtension":
            case "PreAuthorizationExtensionManual":
                return preAuthorisationExtensionRequest();
            default:
                return null;
        }
    }

    private String purchaseRequest() {
        return API.API_INSERT_WITH_PIN + cardParams();
    }

    /** The cashback the cashback screen stored, in minor units. */
    private String purchaseCashbackRequest() {
        // The cashback goes through storedAmount, so a typed "5" is sent as 500.
        return API.API_PURCHASE_CASH_BACK_REQUEST + cardParams()
                + "&dCashBackAmount=" + Uri.encode(storedAmount("PurchaseCashbackAmount"));
    }

    private String cashAdvanceRequest() {
        return API.API_CASH_ADVANCE_FINANCIAL_REQUEST + cardParams();
    }

    private String preAuthorisationRequest() {
        return API.API_PRE_AUTHORISATION + cardParams();
    }

    /** The advice type (Full or Partial) and the original purchase's terminal-to-host id, as the advice screen stored them. */
    private String purchaseAdviceRequest() {
        return API.API_PURCHASE_ADVICE_FINANCIAL + cardParams()
                + "&sAdviceType=" + Uri.encode(prefs.getString("PurchaseAdvice_Type", ""))
                + "&sTerminalToHostId=" + Uri.encode(prefs.getString("PurchaseAdvice_TerminalToHostId", ""));
    }

    /** An amount a screen stored as typed, in minor units ("5.00" and "5" are 500). */
    private String storedAmount(String key) {
        return minorUnits(prefs.getString(key, ""));
    }

    /** The refund, with the purchase it refunds as the refund screen stored it. */
    private String refundRequest() {
        return API.API_REFUND_REQUEST + cardParams()
                + "&sTransactionNo=" + Uri.encode(prefs.getString("refundTransNo", ""))
                + "&sTerminalToHostId=" + Uri.encode(prefs.getString("refundTransToHostId", ""))
                + "&dtTransactionDate=" + Uri.encode(prefs.getString("refundTransDate", ""))
                + "&dOrgTransactionAmount=" + Uri.encode(storedAmount("refundTransAmount"))
                + "&dRefundAmount=" + Uri.encode(storedAmount("refundRefundAmount"))
                + "&sOrgCardSequenceNumber=" + Uri.encode(prefs.getString("refundCardSequenceNumber", ""));
    }

    /** The void of a pre-authorisation: from the manual path's extras, else as the void screen stored it. */
    private String preAuthorisationVoidRequest() {
        Intent intent = getIntent();
        // On the manual path each value comes from the manual void screen's extras, spelt as
        // there; otherwise from preferences, where no approval code is stored, so an empty one is
        // sent.
        String rrn = mManualEntry ? intent.getStringExtra("Manual_ViodRRNumber") : prefs.getString("PreAuthVoidRRNu", "");
        String approval = mManualEntry ? intent.getStringExtra("Manual_VoidApprovalCode") : "";
        String date = mManualEntry ? intent.getStringExtra("Manual_VoidDate") : prefs.getString("PreAuthVoidTransDate", "");
        String voidType = mManualEntry ? intent.getStringExtra("Manual_VoidType") : prefs.getString("PreAuthVoidType", "");
        return API.API_PRE_AUTHENTICATION_VOID_REQUEST + cardParams()
                + "&sRRNumber=" + Uri.encode(rrn)
                + "&sApprovalCode=" + Uri.encode(approval)
                + "&dtTransactionDate=" + Uri.encode(date)
                + "&sVoidType=" + Uri.encode(voidType);
    }

    /** The extension of a pre-authorisation: from the manual path's extras, else as the extension screen stored it. */
    private String preAuthorisationExtensionRequest() {
        Intent intent = getIntent();
        // Same split as the void request: manual extras when mManualEntry is set, preferences
        // otherwise.
        String rrn = mManualEntry ? intent.getStringExtra("PreAuthorizationExtensionManual_RRNumber") : prefs.getString("PreAuthExtnRRNu", "");
        String approval = mManualEntry ? intent.getStringExtra("PreAuthorizationExtensionManual_AprCode") : prefs.getString("PreAuthExtnApprovalCode", "");
        return API.API_PRE_AUTHENTICATION_EXTENSION_REQUEST + cardParams()
                + "&sRRNumber=" + Uri.encode(rrn)
                + "&sApprovalCode=" + Uri.encode(approval);
    }

    /**
     * What every card request sends: terminal, merchant, amount (minor units), the type as stored,
     * mode and the card (masked PAN only).
     */
    private String cardParams() {
        String terminal = prefs.getString("mPOSTerminalID", "");
        Integer merchantId = new SessionManager(this).getMerchantId().get("merchantId");
        // Every value except merchant id, amount and mode goes through Uri.encode, so spaces or &
        // in stored text stay inside their parameter.
        return "sTerminalNo=" + Uri.encode(terminal)
                + "&sMerchantId=" + merchantId
                + "&dTransactionAmount=" + getAmount()
                + "&sTransactionType=" + Uri.encode(mOtherTransactionType)
                + "&sTransactionMode=" + getMode()
                + "&sCardNumber=" + Uri.encode(mResponseData.getMaskedPAN().getValue())
                + "&sCardScheme=" + Uri.encode(mResponseData.getApplicationLabel().getValue())
                + "&sExpiryDate=" + Uri.encode(mResponseData.getApplicationExpirationDate().getValue())
                + "&sCardSequenceNumber=" + Uri.encode(mResponseData.getApplicationPrimaryAccountNumberPANSequenceNumber().getValue());
    }

    private void onTransactionResponse(String response) {
        hideWorkingDialog();
        try {
            // The reply must be a JSON array whose first object has all six keys; a missing key or
            // another shape throws JSONException and is treated as a host error.
            JSONObject reply = new JSONArray(response).getJSONObject(0);
            String status = reply.getString("status");
            String responseCode = reply.getString("responsecode");
            transactionMessage = reply.getString("message");
            rrNumber = reply.getString("rrnumber");
            transactionNumber = reply.getString("transactionNumber");
            approvalCode = reply.getString("approvalCode");
            // Only status "1" counts as approved; responsecode is shown but plays no part in the
            // decision.
            boolean approved = status.equals("1");

            String details = getString(R.string.label_rrn, rrNumber) + "\n"
                    + getString(R.string.label_approval_code, approvalCode) + "\n"
                    + getString(R.string.label_transaction_number, transactionNumber) + "\n"
                    + getString(R.string.label_response_code, responseCode) + "\n"
                    + transactionMessage;
            showResponse(getString(approved ? R.string.msg_transaction_approved : R.string.msg_transaction_declined), details);
            // Continue is hidden after any parsed reply, approved or declined, so the same
            // transaction cannot be sent again from this screen.
            viewHolder.bContinue.setVisibility(View.GONE);
            // Must come after showResponse, which hides Print first.
            viewHolder.btnPrint.setVisibility(approved ? View.VISIBLE : View.GONE);
            setResult(approved ? RESULT_OK : RESULT_CANCELED);
        } catch (JSONException e) {
            Log.e(TAG, "Reply: " + response, e);
            showResponse(getString(R.string.msg_host_error, response), "");
            // An unreadable reply re-enables Continue so the request can be sent again.
            viewHolder.bContinue.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatcher threads along with the screen.
        if (queue != null) queue.stop();
    }

    private void onTransactionError(VolleyError error) {
        hideWorkingDialog();
        Log.e(TAG, "Request failed", error);
        // Timeouts and HTTP errors arrive here as VolleyError; its text is shown.
        showResponse(getString(R.string.msg_host_error, String.valueOf(error)), "");
        viewHolder.bContinue.setEnabled(true);
    }

    private void showResponse(String status, String details) {
        viewHolder.btnResponseLayout.setVisibility(View.VISIBLE);
        viewHolder.btnPrint.setVisibility(View.GONE);
        viewHolder.txtTransStatus.setText(status);
        viewHolder.txtXmlData.setText(details);
        // Posted so the scroll runs after the newly visible panel is laid out, bringing it into
        // view.
        viewHolder.btnScrollLayout.post(() -> viewHolder.btnScrollLayout.fullScroll(View.FOCUS_DOWN));
    }

    //endregion

    /**
     * The receipt screen, with the extras it reads and the T_ values its SMS receipt reads, as the
     * pre-authorisation void and extension screens store them; this screen's result (approved) stays.
     */
    private void print() {
        // apply writes to disk in the background, but the values are visible at once to anything
        // reading these preferences.
        prefs.edit().putString("T_CARDNO", mResponseData.getMaskedPAN().getValue())
                .putString("T_Amount", formatAmount(getAmount())).putString("T_Date", transactionDate)
                .putString("T_TIME", transactionTime).putString("T_Mode", getMode())
                .putString("T_TYPE", mOtherTransactionType).apply();
        Intent intent = new Intent(this, PrinterSledActivity.class);
        // tAmount is the minor-unit number as text, while T_Amount holds the formatted amount with
        // the sign.
        intent.putExtra("tAmount", String.valueOf(getAmount()));
        intent.putExtra("tNumber", transactionNumber);
        intent.putExtra("tDate", transactionDate);
        intent.putExtra("tTime", transactionTime);
        intent.putExtra("tMode", getMode());
        intent.putExtra("tMessage", transactionMessage);
        intent.putExtra("rrNumber", rrNumber);
        intent.putExtra("tExpiryDate", mResponseData.getApplicationExpirationDate().getValue());
        intent.putExtra("approvalcode", approvalCode);
        startActivity(intent);
        // The summary closes as the receipt screen opens, so going back from the receipt skips it.
        finish();
    }

    /**
     * ButterKnife fills these fields from the activity's layout by id; they stay package-private
     * and non-final for it.
     */
    static class ViewHolder {
        @BindView(R.id.payment_summary_rv_info)
        RecyclerView rvSummary;
        @BindView(R.id.payment_summary_cancel)
        Button bCancel;
        @BindView(R.id.payment_summary_continue)
        Button bContinue;
        @BindView(R.id.nestedScrollView)
        NestedScrollView btnScrollLayout;
        @BindView(R.id.responseLayout)
        LinearLayout btnResponseLayout;
        @BindView(R.id.txtTransactionStatus)
        TextView txtTransStatus;
        @BindView(R.id.txtXMLData)
        TextView txtXmlData;
        @BindView(R.id.paymentButtonPrint)
        Button btnPrint;
        @BindView(R.id.container)
        LinearLayout mContiner;
        @BindView(R.id.txtAmount)
        TextView txtAmount;
        @BindView(R.id.txtStatus)
        TextView txtStatus;
        @BindView(R.id.transactionType)
        TextView transactionType;

        ViewHolder(Activity activity) {
            ButterKnife.bind(this, activity);
        }
    }

    /** One row per SummaryItem: its key and its value. */
    static class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.Row> {
        /**
         * The same list object the activity fills, not a copy.
         */
        private final List<SummaryItem> items;

        SummaryAdapter(List<SummaryItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_summary, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            row.key.setText(items.get(position).getKey());
            row.value.setText(items.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Row extends RecyclerView.ViewHolder {
            final TextView key;
            final TextView value;

            Row(View view) {
                super(view);
                // Views are looked up once per row and reused on every bind.
                key = view.findViewById(R.id.summary_item_key);
                value = view.findViewById(R.id.summary_item_value);
            }
        }
    }
}
