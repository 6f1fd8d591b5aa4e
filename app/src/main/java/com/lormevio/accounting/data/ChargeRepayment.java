/*
 * Bundles a user charge, its credit repayment and a display text in one public-field holder; the
 * constructor stores all three references as given, null included.
 */
package com.lormevio.accounting.data;

import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.UserCharge;

public class ChargeRepayment {

    public UserCharge charge;

    public CreditRepayment repayment;

    public String text;

    public ChargeRepayment(UserCharge charge, CreditRepayment repayment, String text) {
        this.charge = charge;
        this.repayment = repayment;
        this.text = text;
    }
}
