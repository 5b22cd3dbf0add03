/*
 * A keypad view that inflates its own layout and turns key taps into edits on whatever
 * InputConnection was handed to setInputConnection. init makes this view the click listener of
 * every key (ten digits, double zero, decimal point, delete) and fills a map from each key's view
 * ID to the text it inserts. onClick either deletes or commits the mapped text. Until a connection
 * is set, every tap is ignored.
 */
package com.aldalia.heper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.aldalia.R;

public class NumericKeyboard extends LinearLayout implements View.OnClickListener {

    /**
     * Receives every edit. It stays null until setInputConnection is called, and it can be swapped
     * later to send keys to another field.
     */
    private InputConnection inputConnection;
    /**
     * Key view ID to committed text. SparseArray keys on the int ID without boxing. The delete
     * button gets no entry because onClick handles it on its own branch.
     */
    private SparseArray<String> keyValues = new SparseArray<>();

    private Button button1,button2,button3,button4,button5,button6,button7,button8,button9,button0,button00,buttonDot;
    ImageButton buttonDelete;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and wiring happen
     * exactly once whichever constructor the framework or code uses.
     */
    public NumericKeyboard(Context context) {
        this(context, null, 0);
    }

    public NumericKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumericKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {

        // attachToRoot is true, so the keys become children of this LinearLayout, which is why the
        // findViewById calls below can find them on this view.
        LayoutInflater.from(context).inflate(R.layout.numeric_keyboard, this, true);


        // Every key shares this single listener, and onClick tells the keys apart by view ID.
        this.button1 = findViewById(R.id.numberOne);
        this.button1.setOnClickListener(this);
        this.button2 = findViewById(R.id.numberTwo);
        this.button2.setOnClickListener(this);
        this.button3 = findViewById(R.id.numberThree);
        this.button3.setOnClickListener(this);
        this.button4 = findViewById(R.id.numberFour);
        this.button4.setOnClickListener(this);
        this.button5 = findViewById(R.id.numberFive);
        this.button5.setOnClickListener(this);
        this.button6 = findViewById(R.id.numberSiz);
        this.button6.setOnClickListener(this);
        this.button7 = findViewById(R.id.numberSeven);
        this.button7.setOnClickListener(this);
        this.button8 = findViewById(R.id.numberEight);
        this.button8.setOnClickListener(this);
        this.button9 = findViewById(R.id.numberNine);
        this.button9.setOnClickListener(this);
        this.button0 = findViewById(R.id.numberZero);
        this.button0.setOnClickListener(this);
        this.buttonDelete = findViewById(R.id.button_delete);
        this.buttonDelete.setOnClickListener(this);
        this.button00 = findViewById(R.id.numberDoubleZero);
        this.button00.setOnClickListener(this);
        this.buttonDot = findViewById(R.id.decimalDot);
        this.buttonDot.setOnClickListener(this);

        // map buttons IDs to input strings
        keyValues.put(R.id.numberOne, getResources().getString(R.string.btn_key_1));
        keyValues.put(R.id.numberTwo, getResources().getString(R.string.btn_key_2));
        keyValues.put(R.id.numberThree, getResources().getString(R.string.btn_key_3));
        keyValues.put(R.id.numberFour, getResources().getString(R.string.btn_key_4));
        keyValues.put(R.id.numberFive, getResources().getString(R.string.btn_key_5));
        keyValues.put(R.id.numberSiz, getResources().getString(R.string.btn_key_6));
        keyValues.put(R.id.numberSeven, getResources().getString(R.string.btn_key_7));
        keyValues.put(R.id.numberEight, getResources().getString(R.string.btn_key_8));
        keyValues.put(R.id.numberNine, getResources().getString(R.string.btn_key_9));
        keyValues.put(R.id.numberZero, getResources().getString(R.string.btn_key_0));
        keyValues.put(R.id.numberDoubleZero, getResources().getString(R.string.btn_key_00));
        // The decimal point is a literal, unlike the other keys, which read their text from string
        // resources.
        keyValues.put(R.id.decimalDot, ".");
    }

    @Override
    public void onClick(View v) {
        if (inputConnection == null) return;

        // With no selection, one character before the cursor is removed. With a selection,
        // committing empty text replaces the selected run.
        if (v.getId() == R.id.button_delete) {
            final CharSequence selectedText = inputConnection.getSelectedText(0);

            if (TextUtils.isEmpty(selectedText)) {
                inputConnection.deleteSurroundingText(1, 0);
            }else{
                inputConnection.commitText("",1);
            }
        } else {
            // Every non-delete key received an entry in init. For example, the double-zero key
            // commits the btn_key_00 text, and newCursorPosition 1 leaves the cursor just after
            // the inserted text.
            String value = keyValues.get(v.getId());
            inputConnection.commitText(value,1);
        }
    }

    /**
     * Passing null makes onClick return early again, which switches the keyboard off.
     */
    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }
}
