/*
 * Read-only contract for charge statistics. It returns item lists, calendar buckets, daily,
 * monthly, category and sub-category aggregates, and numeric totals, every result wrapped in a
 * Stream. Filters include user, books id, fund account name, date bounds, CreditExtra and
 * FundAccount. The annotations mark which filters may be null. Many queries come in pairs where
 * the paged form adds an int start to an otherwise identical signature.
 */
package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import reactive.Stream;

import com.lormevio.accounting.data.CategoryChargeData;
import com.lormevio.accounting.data.ChargeCalendarData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ChargeStatisticsData;
import com.lormevio.accounting.data.DailyChargeData;
import com.lormevio.accounting.data.MonthChargeData;
import com.lormevio.accounting.data.SubCategoryChargeData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 统计相关
 */
public interface StatisticsDao {

    /**
     * user must not be null. date and fundAccount may be null.
     */
    Stream<List<ChargeItemData>> getUserChargeItems(Context context, @NonNull User user, @Nullable Date date, int booksId, @Nullable String fundAccount);

    Stream<List<ChargeCalendarData>> getCalendarChargeList(Context context, Calendar calendar, @IntRange(from = 0, to = 4) int dateUnit, User user, int incomeOrPayout, @Nullable String fundAccount, @Nullable Calendar start);

    /**
     * The totals come back as a double array rather than a single Double.
     */
    Stream<double[]> getUserTotalsOnDate(Context context, @NonNull User user, Date date, @Nullable String fundAccount);

    /**
     * order is passed as a plain string alongside the date range and fund account.
     */
    Stream<List<ChargeStatisticsData>> getUserStatisticsBetween(Context context, User user, Date startDate, Date endDate, String fundAccount, String order);

    Stream<List<ChargeItemData>> getCreditExtraChargeItems(Context context, CreditExtra creditExtra, String type, @Nullable String fundAccount);

    Stream<List<ChargeItemData>> getFundAccountChargeItems(Context context, @NonNull FundAccount fundAccount, @Nullable Date date, int booksId, @Nullable String subTypes);

    Stream<List<ChargeItemData>> getFundAccountChargeItemsByName(Context context, FundAccount account, String type, @Nullable String subType);

    Stream<List<DailyChargeData>> getDailyChargeStatistics(Context context, int type, User user, @Nullable String booksType, @Nullable Date startDate, @Nullable Date endDate, @Nullable String fundAccount);

    /**
     * In this deprecated query, the first date may be null, but date1 must be non-null.
     */
    @Deprecated
    Stream<List<ChargeItemData>> getChargeItemStatistics(Context context, int type, User user, @Nullable Date date, @NonNull Date date1, int booksId, @Nullable String fundAccount);

    Stream<List<CategoryChargeData>> getCreditExtraCategoryStatistics(Context context, CreditExtra creditExtra, @Nullable String account);

    Stream<List<SubCategoryChargeData>> getCreditExtraSubCategoryStatistics(Context context, CreditExtra creditExtra, String type, @Nullable String account);

    Stream<List<CategoryChargeData>> getFundAccountCategoryStatistics(Context context, FundAccount fundAccount, @Nullable String account);

    Stream<List<SubCategoryChargeData>> getFundAccountSubCategoryStatistics(Context context, FundAccount fundAccount, String type, @Nullable String account);

    Stream<List<MonthChargeData>> getMonthlyStatistics(Context context, User user);

    Stream<List<String>> getStatisticsNames(Context context);

    Stream<List<String>> getStatisticsNamesByUser(Context context, User user, int booksType, int outOrIn, @Nullable String except);

    Stream<Double> getBooksTypeTotal(Context context, User user, BooksType booksType, Date startDate, Date endDate, String fundAccount);

    Stream<Double> getUserTotalByDate(Context context, @NonNull User user, @NonNull Date date, @Nullable String fundAccount);

    /**
     * getUserTotals, getUserTotalsByName, getUserTotalsByDate and getUserTotalsWithType all return
     * a double array, and they differ only in the extra arguments they take.
     */
    Stream<double[]> getUserTotals(Context context, User user, @Nullable String fundAccount);

    Stream<double[]> getUserTotalsByName(Context context, User user, @Nullable String fundAccount);

    Stream<double[]> getUserTotalsByDate(Context context, User user, @Nullable String fundAccount, Date endDate);

    Stream<List<ChargeItemData>> getUserChargeItemsByDate(Context context, @NonNull User user, Date endDate, @Nullable String fundAccount);

    Stream<double[]> getUserTotalsWithType(Context context, User user, Date endDate, String fundAccount, int booksId);

    Stream<Double> getUserTotalBetween(Context context, User user, Date startDate, Date endDate, String fundAccount);

    Stream<List<CategoryChargeData>> getNamedCategoryStatistics(Context context, String type, User user, int booksId, @Nullable String fundAccount, @Nullable Date startDate, @Nullable Date endDate);

    /**
     * Same arguments as getNamedCategoryStatistics, plus an int start offset for paging.
     */
    Stream<List<CategoryChargeData>> getNamedCategoryStatisticsPaged(Context context, String type, User user, int booksId, @Nullable String fundAccount, @Nullable Date startDate, @Nullable Date endDate, int start);

    /**
     * The paged sub-category form adds start to the same arguments as
     * getNamedSubCategoryStatistics.
     */
    Stream<List<SubCategoryChargeData>> getNamedSubCategoryStatisticsPaged(Context context, String type, User user, String categoryName, @Nullable String fundAccount, @Nullable Date startDate, @Nullable Date endDate, int start);

    Stream<List<SubCategoryChargeData>> getNamedSubCategoryStatistics(Context context, String type, User user, String categoryName, @Nullable String fundAccount, @Nullable Date startDate, @Nullable Date endDate);

    Stream<List<ChargeItemData>> getNamedChargeItems(Context context, String type, User user, String subType, @Nullable String fundAccount, @Nullable Date startDate, @Nullable Date endDate);

    /**
     * The paged form of getNamedChargeItems, adding start.
     */
    Stream<List<ChargeItemData>> getNamedChargeItemsPaged(Context context, String type, User user, String subType, @Nullable String fundAccount, @Nullable Date startDate, @Nullable Date endDate, int start);

    Stream<double[]> getNamedTotals(Context context, String name, @Nullable String fundAccount);

    Stream<double[]> getNamedTotalsByDate(Context context, String name, Date startDate, Date endDate);

    /**
     * sortBys is an ordered list of string and boolean pairs, applied along with the name, fund
     * account and sub-type filters.
     */
    Stream<List<ChargeItemData>> getNamedChargeItemsSorted(Context context, String name, @Nullable String fundAccount, String subType, List<Pair<String, Boolean>> sortBys);

    Stream<double[]> getNamedTotalsWithSub(Context context, String name, @Nullable String fundAccount, String subName);

    /**
     * Shares the calendar, dateUnit and start arguments with getCalendarChargeList, but returns
     * ChargeStatisticsData and takes an int condition.
     */
    Stream<List<ChargeStatisticsData>> getCalendarStatistics(Context context, Calendar calendar, @IntRange(from = 0, to = 4) int dateUnit, User user, int condition, @Nullable String fundAccount, @Nullable Calendar start);

    /**
     * Shares the calendar arguments but returns only a double array of totals.
     */
    Stream<double[]> getCalendarTotals(Context context, Calendar calendar, @IntRange(from = 0, to = 4) int dateUnit, User user, @Nullable String fundAccount, @Nullable Calendar start);

}
