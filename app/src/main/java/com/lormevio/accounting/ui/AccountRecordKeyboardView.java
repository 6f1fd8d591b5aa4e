/*
 * A deprecated keypad that edits an external EditText and keeps a running total of additions and
 * subtractions. The keys change the field's text; afterTextChanged parses that text back into
 * currentValue or, while an operator is pending, into pendingValue. Plus, minus and OK fold
 * pendingValue into currentValue and write the total back with two decimals. setAmountInput must
 * be called first, because onClick does nothing while the field is null. OK also calls the
 * KeyboardListener.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@Deprecated
public class AccountRecordKeyboardView extends PercentRelativeLayout implements TextWatcher,View.OnClickListener{

    /**
     * The limit counts every character, including the dot and a minus sign.
     */
    final int maxDigits = 9;

    // A dot whatever the device locale, so that afterTextChanged can parse the shown total.
    final DecimalFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private EditText amountInput;
    /**
     * currentValue is the running total or first operand; pendingValue is the number typed after
     * an operator.
     */
    private double currentValue = 0,pendingValue = 0;
    /**
     * -1 means no operator, 0 is plus and 1 is minus.
     */
    private int pendingOperator = -1;
    private KeyboardListener listener;

    public AccountRecordKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public AccountRecordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountRecordKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The first operator is only recorded. A later one applies the previous operator and then
     * records the new one. Example: type 5, press plus, type 3, press OK: currentValue becomes 8
     * and the field shows "8.00".
     */
    private void applyOperator(int tgtOperator){
        if(pendingOperator == -1){
            pendingOperator = tgtOperator;
        }else {
            if(pendingOperator == 1){
                currentValue -= pendingValue;
            }else if(pendingOperator == 0){
                currentValue += pendingValue;
            }
            amountInput.getText().replace(0, amountInput.length(), formatter.format(currentValue));
            // This reset must follow the replace: the replace fires afterTextChanged while the old
            // operator is still pending, which stores the total into pendingValue.
            pendingValue = 0d;
            pendingOperator = tgtOperator;
        }
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_account_keyboard,this, true);
        bindKeys();
    }

    private void bindKeys(){
        findViewById(R.id.account_kb_0).setOnClickListener(this);
        findViewById(R.id.account_kb_1).setOnClickListener(this);
        findViewById(R.id.account_kb_2).setOnClickListener(this);
        findViewById(R.id.account_kb_3).setOnClickListener(this);
        findViewById(R.id.account_kb_4).setOnClickListener(this);
        findViewById(R.id.account_kb_5).setOnClickListener(this);
        findViewById(R.id.account_kb_6).setOnClickListener(this);
        findViewById(R.id.account_kb_7).setOnClickListener(this);
        findViewById(R.id.account_kb_8).setOnClickListener(this);
        findViewById(R.id.account_kb_9).setOnClickListener(this);
        findViewById(R.id.account_kb_delete).setOnClickListener(this);
        findViewById(R.id.account_kb_dot).setOnClickListener(this);
        findViewById(R.id.account_kb_clear).setOnClickListener(this);
        findViewById(R.id.account_kb_plus).setOnClickListener(this);
        findViewById(R.id.account_kb_minus).setOnClickListener(this);
        findViewById(R.id.account_kb_OK).setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming edits the text again, which calls this method once more with the shortened
        // text; that call does the parsing.
        if(s.length() > maxDigits){
            s.delete(maxDigits, s.length());
        }else {
            double value;
            // An empty field counts as zero; Double.valueOf also accepts a trailing dot, such as
            // "0.".
            if(s.length() == 0){
                value = 0d;
            }else {
                value = Double.valueOf(s.toString());
            }
            if(pendingOperator == -1){
                currentValue = value;
            }else {
                pendingValue = value;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(amountInput == null){
            return;
        }
        switch (v.getId()){
            case R.id.account_kb_0:
            case R.id.account_kb_1:
            case R.id.account_kb_2:
            case R.id.account_kb_3:
            case R.id.account_kb_4:
            case R.id.account_kb_5:
            case R.id.account_kb_6:
            case R.id.account_kb_7:
            case R.id.account_kb_8:
            case R.id.account_kb_9:
                Editable editable = amountInput.getText();
                // Right after an operator, the shown total is cleared so the digit starts the
                // second operand. A field equal to zero, such as "0.00", is cleared as well, so
                // typing 7 gives "7". Text ending in a dot is kept, so "0." followed by 5 gives
                // "0.5".
                if((pendingOperator != -1 && pendingValue == 0d&&
                        !editable.toString().endsWith("."))
                        || (editable.length() > 0 && !editable.toString().endsWith(".")
                        && Double.valueOf(editable.toString()) == 0d)){
                    //if show 0 ,current input a 0! so, we have to replace it
                    editable.replace(0, amountInput.length(),"");
                }
                // At the limit, further digits are dropped rather than trimmed later.
                if(editable.length() < maxDigits){
                    editable.append(((TextView) v).getText().toString());
                }
                break;

            case R.id.account_kb_dot:
                editable = amountInput.getText();
                // Right after an operator, the dot replaces the shown total with "0.". Otherwise a
                // dot is added only when the text has none and there is room.
                if(pendingOperator != -1 && pendingValue == 0d){
                    editable.replace(0, editable.length(),"0.");
                } else if(!editable.toString().contains(".") && amountInput.getText().length() < maxDigits){
                    if(editable.length() == 0 || Double.valueOf(editable.toString()) == 0d){
                        editable.replace(0, editable.length(), "0.");
                    }else {
                        editable.append('.');
                    }
                }
                break;
            case R.id.account_kb_delete:
                editable = amountInput.getText();
                int len = editable.length();
                if(len > 0){
                    // The minus sign of a negative total goes with its last digit, as a lone "-"
                    // is no number.
                    editable.delete(len == 2 && editable.charAt(0) == '-' ? 0 : len - 1, len);
                }
                break;
            // Clearing the operator to -1 means the next typed number goes back into currentValue.
            case R.id.account_kb_OK:
                applyOperator(-1);
                if(listener != null){
                    listener.onConfirm();
                }
                break;
            case R.id.account_kb_plus:
                applyOperator(0);
                break;
            case R.id.account_kb_minus:
                applyOperator(1);
                break;
            // The operator is reset before setText, so the empty text that afterTextChanged sees
            // lands in currentValue as zero.
            case R.id.account_kb_clear:
                currentValue = 0d;
                pendingValue = 0d;
                pendingOperator = -1;
                amountInput.setText("");
                break;
        }
    }

    /**
     * The field that the keys edit; the view watches it to keep its operands in step.
     */
    public void setAmountInput(EditText amountInput) {
        this.amountInput = amountInput;
        amountInput.addTextChangedListener(this);
    }

    /**
     * The listener may be null; OK then only folds the pending operator.
     */
    public void setKeyListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
