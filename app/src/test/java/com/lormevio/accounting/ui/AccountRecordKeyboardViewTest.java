/*
 * Clicks the key views of an AccountRecordKeyboardView and reads the EditText it writes into;
 * press returns the field's text after the given clicks. setUp wires the field and a listener that
 * counts onConfirm calls. The locale test calls setUp again after changing the default locale, so
 * that keypad is built under it, and then restores the device locale.
 */
package com.lormevio.accounting.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lormevio.accounting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AccountRecordKeyboardViewTest {

    private AccountRecordKeyboardView keypad;
    private EditText amount;
    /**
     * Counts onConfirm calls, which the OK key triggers.
     */
    private int confirmed;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keypad = new AccountRecordKeyboardView(activity);
        amount = new EditText(activity);
        keypad.setAmountInput(amount);
        keypad.setKeyListener(new KeyboardListener() {
            @Override
            public void onConfirm() {
                confirmed++;
            }
        });
    }

    /**
     * Called with no keys, press only reads the field.
     */
    private String press(int... keys) {
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        return amount.getText().toString();
    }

    @Test
    public void keysBuildTheAmountAndOperatorsFoldIt() {
        assertEquals("12.5", press(R.id.account_kb_1, R.id.account_kb_2, R.id.account_kb_dot, R.id.account_kb_5));
        press(R.id.account_kb_clear);
        // 5 + 3 is folded when minus is pressed, and the display shows 8 with two decimals.
        assertEquals("8.00", press(R.id.account_kb_5, R.id.account_kb_plus, R.id.account_kb_3, R.id.account_kb_minus));
        // minus is pending: the next operand replaces the display, OK folds it
        assertEquals("2", press(R.id.account_kb_2));
        // 8 − 2 = 6 shows as "6.00", and OK also confirms exactly once.
        assertEquals("6.00", press(R.id.account_kb_OK));
        assertEquals(1, confirmed);
    }

    @Test
    public void deleteClearCapZeroAndDotRules() {
        // Delete drops the last character: "12" becomes "1".
        assertEquals("1", press(R.id.account_kb_1, R.id.account_kb_2, R.id.account_kb_delete));
        assertEquals("", press(R.id.account_kb_clear));
        // Twelve nines are typed, but the field keeps only nine digits.
        for (int i = 0; i < 12; i++) {
            press(R.id.account_kb_9);
        }
        assertEquals("999999999", press());
        press(R.id.account_kb_clear);
        for (int i = 0; i < 9; i++) {
            press(R.id.account_kb_8);
        }
        // a folded total longer than the cap keeps its first nine characters
        assertEquals("888888890", press(R.id.account_kb_plus, R.id.account_kb_2, R.id.account_kb_OK));
        press(R.id.account_kb_clear);
        // A leading zero is replaced by the next digit rather than kept.
        assertEquals("5", press(R.id.account_kb_0, R.id.account_kb_5));
        // A dot on an empty operand gets a zero in front, so 5 + 0.7 totals 5.70.
        assertEquals("0.", press(R.id.account_kb_plus, R.id.account_kb_dot));
        assertEquals("0.7", press(R.id.account_kb_7));
        assertEquals("5.70", press(R.id.account_kb_OK));
        // a negative total deletes down to an empty field, not to a lone minus sign
        press(R.id.account_kb_clear);
        // 3 − 5 = −2; the four deletes go "-2.0", "-2.", "-2", and then "" instead of "-".
        assertEquals("-2.00", press(R.id.account_kb_3, R.id.account_kb_minus, R.id.account_kb_5, R.id.account_kb_OK));
        assertEquals("", press(R.id.account_kb_delete, R.id.account_kb_delete, R.id.account_kb_delete,
                R.id.account_kb_delete));
        // After the field has emptied, a new digit starts a new number.
        assertEquals("7", press(R.id.account_kb_7));
    }

    @Test
    public void totalsUseADotWhateverTheDeviceLocale() {
        Locale deviceLocale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, so this checks that totals do
        // not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The keypad is rebuilt so it is created under the German default.
            setUp();
            assertEquals("8.00", press(R.id.account_kb_5, R.id.account_kb_plus, R.id.account_kb_3, R.id.account_kb_minus));
            assertEquals("6.00", press(R.id.account_kb_2, R.id.account_kb_OK));
        } finally {
            // Restoring the locale keeps later tests in the same JVM unaffected.
            Locale.setDefault(deviceLocale);
        }
    }
}
