/*
 * Robolectric tests for the database rows that sync with the server. upload runs updateForeignId
 * and serialises the row with Gson; download parses the JSON and runs restoreForeignId. A round
 * trip therefore shows which linked rows become id strings, how dates are cut to days or months,
 * and which links come back as rows holding only an id. The last two tests check what Parcel
 * copies keep and a few setter rules.
 */
package com.lormevio.accounting.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EntitySyncTest {

    /**
     * Date fields that Gson serialises directly use this millisecond pattern.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
    /**
     * Shared link targets; their ids U1 and B1 are what the JSON asserts expect.
     */
    private final User user = new User("U1");
    private final BooksType books = new BooksType("B1");

    private static Date day(String text) throws Exception {
        // Parses in the default locale to midnight local time, the value that a date cut to the
        // day must equal after download.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text);
    }

    /**
     * Flattens the row for upload and returns the JSON that the server gets.
     */
    private JsonObject upload(IForeign row) {
        // Must run before serialising, because it alone fills the id fields that the server reads.
        row.updateForeignId();
        return gson.toJsonTree(row).getAsJsonObject();
    }

    /**
     * Reads a row from the server's JSON and restores its links.
     */
    private <T extends IForeign> T download(JsonObject json, Class<T> type) {
        T row = gson.fromJson(json, type);
        // Links stay unset until restoreForeignId rebuilds them from the id fields that Gson
        // filled.
        row.restoreForeignId();
        return row;
    }

    private static <T extends Parcelable> T parcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void chargeFlattensToIdsAndDayAndComesBackWithIdOnlyLinks() throws Exception {
        UserCharge charge = new UserCharge("C1");
        charge.setUser(user);
        charge.setBillType(new BillType("1001"));
        charge.setFundAccount(new FundAccount("F1"));
        charge.setBooksType(books);
        // One hour past midnight, so the cut is visible: upload writes 2017-03-05, and download
        // returns midnight of that day, not 01:00.
        charge.setDate(new Date(day("2017-03-05").getTime() + 3600_000L));
        charge.setMoney(12.5);

        JsonObject json = upload(charge);
        assertEquals("U1", json.get(UserCharge.C_USER_ID).getAsString());
        assertEquals("1001", json.get(UserCharge.C_BILL_ID).getAsString());
        assertEquals("F1", json.get(UserCharge.C_FID).getAsString());
        assertEquals("B1", json.get(UserCharge.C_BOOKS_ID).getAsString());
        assertEquals("2017-03-05", json.get(UserCharge.C_DATE).getAsString());
        // The linked rows themselves must not be serialised, only their ids.
        assertFalse(json.has("user") || json.has("booksType") || json.has("fundAccount"));

        UserCharge back = download(json, UserCharge.class);
        assertEquals("U1", back.getUser().getUserId());
        assertEquals("1001", back.getBillType().getId());
        assertEquals("F1", back.getFundAccount().getFundId());
        assertEquals("B1", back.getBooksType().getBooksId());
        assertEquals(day("2017-03-05"), back.getDate());
        assertEquals(12.5, back.getMoney(), 0);

        // without a bill type the upload says "-1"
        assertEquals("-1", upload(new UserCharge("C2")).get(UserCharge.C_BILL_ID).getAsString());
    }

    @Test
    public void accountsLoansBudgetsCyclesAndRemindsCarryTheirIdsAndDays() throws Exception {
        // The fifth argument is the parent account and the sixth the user, as the asserts here and
        // in the parcel test show.
        FundAccount account = new FundAccount("F2", "Cash", null, null, new FundAccount("F1"), user, null, null);
        JsonObject json = upload(account);
        assertEquals("F1", json.get(FundAccount.C_PARENT).getAsString());
        // Unlike the other rows, uploading clears the account's parent link, leaving the id only
        // in the JSON field.
        assertNull(account.getParent());
        assertEquals("F1", download(json, FundAccount.class).getParent().getFundId());
        // The text "null" as the parent id restores no parent, rather than an account whose id is
        // the word null.
        json.addProperty(FundAccount.C_PARENT, "null");
        assertNull(download(json, FundAccount.class).getParent());

        LoanOwed loan = new LoanOwed("L1");
        loan.setUser(user);
        loan.setThisFund(new FundAccount("F1"));
        loan.setLoanOwedDate(day("2017-01-02"));
        json = upload(loan);
        assertEquals("F1", json.get(LoanOwed.C_THEFUND_ID).getAsString());
        assertEquals("2017-01-02", json.get(LoanOwed.C_BORROW_DATE).getAsString());
        // An unset end date is sent as an empty string, not omitted.
        assertEquals("", json.get(LoanOwed.C_END_DATE).getAsString());
        // the upload's day is written with Latin digits whatever the device's locale
        Locale deviceLocale = Locale.getDefault();
        // Switched inside try/finally so that a failure here cannot leak the locale into later
        // tests in the same JVM.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals("2017-01-02", upload(loan).get(LoanOwed.C_BORROW_DATE).getAsString());
        } finally {
            Locale.setDefault(deviceLocale);
        }
        LoanOwed loanBack = download(json, LoanOwed.class);
        assertEquals(day("2017-01-02"), loanBack.getLoanOwedDate());
        // The empty end date and the absent target fund both come back as null.
        assertNull(loanBack.getEndDate());
        assertNull(loanBack.getTargetFund());

        Budget budget = new Budget("BG1");
        budget.setUser(user);
        budget.setBooksType(books);
        budget.setStartDate(day("2017-03-01"));
        json = upload(budget);
        assertEquals("2017-03-01", json.get(Budget.C_START_DATE).getAsString());
        assertEquals("B1", json.get(Budget.C_BOOKS_ID).getAsString());
        Budget budgetBack = download(json, Budget.class);
        assertEquals("U1", budgetBack.getUser().getUserId());
        assertEquals(day("2017-03-01"), budgetBack.getStartDate());
        assertNull(budgetBack.getEndDate());

        TransferCycle cycle = new TransferCycle("T1");
        cycle.setOutAccount(new FundAccount("F1"));
        cycle.setInAccount(new FundAccount("F2"));
        cycle.setStartDate(day("2017-04-01"));
        json = upload(cycle);
        assertEquals("F2", json.get(TransferCycle.IN_ACCOUNT).getAsString());
        TransferCycle cycleBack = download(json, TransferCycle.class);
        assertEquals("F1", cycleBack.getOutAccount().getFundId());
        assertEquals(day("2017-04-01"), cycleBack.getStartDate());
        // No user was set on the cycle, so after the round trip getUser stays null rather than
        // becoming an id-only row.
        assertNull(cycleBack.getUser());

        Remind remind = new Remind("R1");
        remind.setUser(user);
        remind.setStartDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse("2017-05-06 07:08:09"));
        json = upload(remind);
        // Reminds keep the time to the second, as yyyy-MM-dd HH:mm:ss, so the downloaded start
        // date equals the one that was set, unlike the day-only dates of the other rows.
        assertEquals("2017-05-06 07:08:09", json.get(Remind.C_START_DATE).getAsString());
        assertEquals(remind.getStartDate(), download(json, Remind.class).getStartDate());
    }

    @Test
    public void repaymentsMemberChargesAndBillsKeepTheirKeys() throws Exception {
        CreditRepayment repayment = new CreditRepayment("P1");
        // The card is linked through a CreditExtra that wraps its FundAccount, and the card id is
        // that account's id.
        repayment.setCreditExtra(new CreditExtra(new FundAccount("CARD1")));
        repayment.setApplyDate(day("2017-06-07"));
        repayment.setRepaymentMonth(day("2017-06-01"));
        JsonObject json = upload(repayment);
        assertEquals("CARD1", json.get(CreditRepayment.CARD_ID).getAsString());
        // The repayment month keeps only year and month: 2017-06-01 is uploaded as 2017-06.
        assertEquals("2017-06", json.get(CreditRepayment.REPAYMENT_MONTH).getAsString());
        CreditRepayment repaymentBack = download(json, CreditRepayment.class);
        assertEquals("CARD1", repaymentBack.getCreditExtra().getCreditId());
        assertEquals(day("2017-06-07"), repaymentBack.getApplyDate());

        MemberCharge share = new MemberCharge(new UserCharge("C1"), new Member("M1"), 3);
        String id = share.getId();
        // The share id starts with the hash of the charge id followed by the member id, then an
        // underscore and 32 more characters, so for C1 and M1 its length is 33 plus the number of
        // characters in the hash.
        assertTrue(id.startsWith(("C1M1".hashCode()) + "_"));
        assertEquals(33 + String.valueOf("C1M1".hashCode()).length(), id.length());
        json = upload(share);
        assertEquals("C1", json.get(MemberCharge.C_CHARGE_ID).getAsString());
        // The share's own id is not sent, yet download restores the same id, so it is rebuilt from
        // the charge and member ids that are sent.
        assertFalse(json.has(MemberCharge.C_ID));
        MemberCharge shareBack = download(json, MemberCharge.class);
        assertEquals(id, shareBack.getId());
        assertEquals("M1", shareBack.getMember().getMemberId());

        UserBill bill = new UserBill(new BillType("1001"), user, books, 1, new Date(), 2, 0);
        // A bill's id is the bill type id, a slash, then the books id.
        assertEquals("1001/B1", bill.getId());
        // Equality ignores the user and the numeric and date arguments: bills with the same bill
        // type and books compare equal.
        assertEquals(bill, new UserBill(new BillType("1001"), new User("U2"), new BooksType("B1"), 0, null, 0, 0));
        json = upload(bill);
        assertEquals("1001", json.get(UserBill.C_BILL_ID).getAsString());
        assertEquals("1001/B1", download(json, UserBill.class).getId());
    }

    @Test
    public void parcelsKeepWhatTheRowsSayTheyKeep() throws Exception {
        Budget budget = new Budget("BG1");
        budget.setBooksType(books);
        budget.setRemind(Budget.REMIND_YES);
        Budget budgetBack = parcel(budget, Budget.CREATOR);
        assertEquals("B1", budgetBack.getBooksType().getBooksId());
        assertEquals(Budget.REMIND_YES, budgetBack.getRemind());
        assertNull(budgetBack.getStartDate());

        // unset dates stay unset, and parcelling them does not fail
        LoanOwed loanBack = parcel(new LoanOwed("L1"), LoanOwed.CREATOR);
        assertNull(loanBack.getEndDate());
        assertNull(loanBack.getRecoverOrRePayDate());
        assertNull(parcel(new Remind("R1"), Remind.CREATOR).getLastRemindDate());
        assertNull(parcel(new CreditRepayment("P1"), CreditRepayment.CREATOR).getApplyDate());
        assertNull(parcel(new TransferCycle("T1"), TransferCycle.CREATOR).getEndDate());
        assertNull(parcel(new CreditExtra(), CreditExtra.CREATOR).getAddDate());

        FundAccount account = new FundAccount("F2", "Cash", null, null, new FundAccount("F1"), user, null, new Date());
        FundAccount accountBack = parcel(account, FundAccount.CREATOR);
        assertEquals("F1", accountBack.getParent().getFundId());
        assertEquals("U1", accountBack.getUser().getUserId());
        // The add date was set but comes back null, so the account's parcel carries the parent and
        // user but not the add date.
        assertNull(accountBack.getAddDate());
    }

    @Test
    public void rowRulesHold() {
        FundAccount account = new FundAccount("F1");
        // A new account's order is -1 until it is set.
        assertEquals(-1, account.getOrder());
        account.setOrder(3);
        assertEquals(3, account.getOrder());

        UserExtra extra = new UserExtra(user);
        extra.setTodayHasWater(true);
        // Watering with no tree time leaves the tree time null; once a tree time is set, repeated
        // true calls keep it unchanged.
        assertNull(extra.getTreeTime());
        extra.setTreeTime("2017-01-01");
        extra.setTodayHasWater(true);
        extra.setTodayHasWater(true);
        assertTrue(extra.getTodayHasWater());
        assertEquals("2017-01-01", extra.getTreeTime());
        extra.setTodayHasWater(false);
        assertFalse(extra.getTodayHasWater());

        CreditExtra card = new CreditExtra();
        card.setCreditId("CARD1");
        // Setting only the credit id also yields a FundAccount with that id, so both views of the
        // card stay in step.
        assertEquals("CARD1", card.getFundAccount().getFundId());
        assertEquals("CARD1", card.getCreditId());
        // With no JSON data behind it, restoreForeignId keeps the id instead of clearing it.
        card.restoreForeignId();
        assertEquals("CARD1", card.getCreditId());
    }
}
