/*
 * Single access point that hands out one shared implementation for each DAO interface. Each getter
 * builds its object on first use with double-checked locking. All getters lock on the same
 * INSTANCE monitor, and the fields are volatile. Most implementations receive the shared SyncDao
 * from getSyncDao. ReportDao also receives the SummaryDao, and CreditExtraDao also receives the
 * ReportDao, so asking for one DAO can build its dependencies first.
 */
package com.lormevio.accounting.dao;

import com.lormevio.accounting.dao.impl.AccountDaoImpl;
import com.lormevio.accounting.dao.impl.AccountRemindDaoImpl;
import com.lormevio.accounting.dao.impl.AutoConfigDaoImpl;
import com.lormevio.accounting.dao.impl.BooksTypeDaoImpl;
import com.lormevio.accounting.dao.impl.BudgetDaoImpl;
import com.lormevio.accounting.dao.impl.ChargeDaoImpl;
import com.lormevio.accounting.dao.impl.ChargeImageDaoImpl;
import com.lormevio.accounting.dao.impl.CreditExtraDaoImpl;
import com.lormevio.accounting.dao.impl.CreditRepaymentDaoImpl;
import com.lormevio.accounting.dao.impl.FundAccountDaoImpl;
import com.lormevio.accounting.dao.impl.LoanOwedDaoImpl;
import com.lormevio.accounting.dao.impl.MemberChargeDaoImpl;
import com.lormevio.accounting.dao.impl.MemberDaoImpl;
import com.lormevio.accounting.dao.impl.ReportDaoImpl;
import com.lormevio.accounting.dao.impl.RemindDaoImpl;
import com.lormevio.accounting.dao.impl.SearchHistoryDaoImpl;
import com.lormevio.accounting.dao.impl.StatisticsDaoImpl;
import com.lormevio.accounting.dao.impl.SummaryDaoImpl;
import com.lormevio.accounting.dao.impl.SyncDaoImpl;
import com.lormevio.accounting.dao.impl.TransferCycleDaoImpl;

public class DaoFactory {

    /**
     * Double Check Singleton
     */
    private static final DaoFactory INSTANCE = new DaoFactory();
    /**
     * Each field is volatile so that a thread which sees a non-null value in the unlocked first
     * check also sees a fully constructed object. Each one stays null until its getter first runs
     * and never changes after that.
     */
    private volatile SyncDao syncDao;
    private volatile FundAccountDao fundAccountDao;
    private volatile StatisticsDao statisticsDao;
    private volatile ChargeDao chargeDao;
    private volatile ReportDao reportDao;
    private volatile SummaryDao summaryDao;
    private volatile ChargeImageDao chargeImageDao;
    private volatile AutoConfigDao autoConfigDao;
    private volatile BudgetDao budgetDao;
    private volatile AccountRemindDao accountRemindDao;
    private volatile BooksTypeDao booksTypeDao;
    private volatile MemberDao memberDao;
    private volatile MemberChargeDao memberChargeDao;
    private volatile RemindDao remindDao;
    private volatile CreditExtraDao creditExtraDao;
    private volatile LoanOwedDao loanOwedDao;
    private volatile AccountDao accountDao;
    private volatile SearchHistoryDao searchHistoryDao;
    private volatile CreditRepaymentDao creditRepaymentDao;
    private volatile TransferCycleDao transferCycleDao;

    /**
     * The constructor is private, so outside code can only reach INSTANCE.
     */
    private DaoFactory() {
    }

    /**
     * INSTANCE is created when the class initialises, so this getter needs no locking.
     */
    public static DaoFactory getInstance() {
        return INSTANCE;
    }

    public SyncDao getSyncDao() {
        // This first check runs without the lock, so once the object exists, later calls return it
        // without synchronising.
        if (syncDao == null) {
            // All getters lock on INSTANCE, so at most one DAO in the factory is being built at
            // any moment.
            synchronized (INSTANCE) {
                // The field is checked again under the lock, because another thread may have
                // created the object while this thread waited. Without this check, two instances
                // could be built and one would overwrite the other.
                if (syncDao == null) {
                    syncDao = new SyncDaoImpl();
                }
            }
        }
        return syncDao;
    }

    public FundAccountDao getFundAccountDao() {
        if (fundAccountDao == null) {
            synchronized (INSTANCE) {
                if (fundAccountDao == null) {
                    // getSyncDao is called while this thread already holds the INSTANCE lock. Java
                    // monitors are reentrant, so the nested synchronized block does not deadlock.
                    fundAccountDao = new FundAccountDaoImpl(getSyncDao());
                }
            }
        }
        return fundAccountDao;
    }

    public StatisticsDao getStatisticsDao() {
        if (statisticsDao == null) {
            synchronized (INSTANCE) {
                if (statisticsDao == null) {
                    statisticsDao = new StatisticsDaoImpl();
                }
            }
        }
        return statisticsDao;
    }

    public ChargeDao getChargeDao() {
        if (chargeDao == null) {
            synchronized (INSTANCE) {
                if (chargeDao == null) {
                    chargeDao = new ChargeDaoImpl(getSyncDao());
                }
            }
        }
        return chargeDao;
    }

    public ReportDao getReportDao() {
        if (reportDao == null) {
            synchronized (INSTANCE) {
                if (reportDao == null) {
                    // Dependencies are built in order: the SyncDao first, then the SummaryDao,
                    // which itself asks for the SyncDao again and gets the existing one. If a
                    // dependency chain ever loops back to a getter that is still building, the
                    // recursion has no end.
                    reportDao = new ReportDaoImpl(getSyncDao(), getSummaryDao());
                }
            }
        }
        return reportDao;
    }

    public SummaryDao getSummaryDao() {
        if (summaryDao == null) {
            synchronized (INSTANCE) {
                if (summaryDao == null) {
                    summaryDao = new SummaryDaoImpl(getSyncDao());
                }
            }
        }
        return summaryDao;
    }

    public ChargeImageDao getChargeImageDao() {
        if (chargeImageDao == null) {
            synchronized (INSTANCE) {
                if (chargeImageDao == null) {
                    chargeImageDao = new ChargeImageDaoImpl();
                }
            }
        }
        return chargeImageDao;
    }

    public AutoConfigDao getAutoConfigDao() {
        if (autoConfigDao == null) {
            synchronized (INSTANCE) {
                if (autoConfigDao == null) {
                    autoConfigDao = new AutoConfigDaoImpl(getSyncDao());
                }
            }
        }
        return autoConfigDao;
    }

    public BudgetDao getBudgetDao() {
        if (budgetDao == null) {
            synchronized (INSTANCE) {
                if (budgetDao == null) {
                    budgetDao = new BudgetDaoImpl(getSyncDao());
                }
            }
        }
        return budgetDao;
    }

    /**
     * The deprecated getter still lazily builds the implementation.
     */
    @Deprecated
    public AccountRemindDao getAccountRemindDao() {
        if (accountRemindDao == null) {
            synchronized (INSTANCE) {
                if (accountRemindDao == null) {
                    accountRemindDao = new AccountRemindDaoImpl();
                }
            }
        }
        return accountRemindDao;
    }

    public BooksTypeDao getBooksTypeDao() {
        if (booksTypeDao == null) {
            synchronized (INSTANCE) {
                if (booksTypeDao == null) {
                    booksTypeDao = new BooksTypeDaoImpl(getSyncDao());
                }
            }
        }
        return booksTypeDao;
    }

    public MemberDao getMemberDao() {
        if (memberDao == null) {
            synchronized (INSTANCE) {
                if (memberDao == null) {
                    memberDao = new MemberDaoImpl(getSyncDao());
                }
            }
        }
        return memberDao;
    }

    public MemberChargeDao getMemberChargeDao() {
        if (memberChargeDao == null) {
            synchronized (INSTANCE) {
                if (memberChargeDao == null) {
                    memberChargeDao = new MemberChargeDaoImpl(getSyncDao());
                }
            }
        }
        return memberChargeDao;
    }

    public RemindDao getRemindDao() {
        if (remindDao == null) {
            synchronized (INSTANCE) {
                if (remindDao == null) {
                    remindDao = new RemindDaoImpl(getSyncDao());
                }
            }
        }
        return remindDao;
    }

    public CreditExtraDao getCreditExtraDao() {
        if (creditExtraDao == null) {
            synchronized (INSTANCE) {
                if (creditExtraDao == null) {
                    // On a first call, this can create up to four objects: the SyncDao, the
                    // SummaryDao, the ReportDao and then this one.
                    creditExtraDao = new CreditExtraDaoImpl(getSyncDao(), getReportDao());
                }
            }
        }
        return creditExtraDao;
    }

    public LoanOwedDao getLoanOwedDao() {
        if (loanOwedDao == null) {
            synchronized (INSTANCE) {
                if (loanOwedDao == null) {
                    loanOwedDao = new LoanOwedDaoImpl(getSyncDao());
                }
            }
        }
        return loanOwedDao;
    }

    public AccountDao getAccountDao() {
        if (accountDao == null) {
            synchronized (INSTANCE) {
                if (accountDao == null) {
                    // Built with no SyncDao, like the statistics, charge-image, search-history and
                    // account-remind implementations.
                    accountDao = new AccountDaoImpl();
                }
            }
        }
        return accountDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        if (searchHistoryDao == null) {
            synchronized (INSTANCE) {
                if (searchHistoryDao == null) {
                    searchHistoryDao = new SearchHistoryDaoImpl();
                }
            }
        }
        return searchHistoryDao;
    }

    public CreditRepaymentDao getCreditRepaymentDao() {
        if (creditRepaymentDao == null) {
            synchronized (INSTANCE) {
                if (creditRepaymentDao == null) {
                    // The empty braces make this an anonymous subclass of the implementation. That
                    // class must therefore stay non-final with an accessible constructor.
                    creditRepaymentDao = new CreditRepaymentDaoImpl(getSyncDao()) {
                    };
                }
            }
        }
        return creditRepaymentDao;
    }

    public TransferCycleDao getTransferCycleDao() {
        if (transferCycleDao == null) {
            synchronized (INSTANCE) {
                if (transferCycleDao == null) {
                    transferCycleDao = new TransferCycleDaoImpl(getSyncDao()) {
                    };
                }
            }
        }
        return transferCycleDao;
    }
}
