/*
 * Runs DBConfigUtil.main for real against the checked-in ORMLite config file, checks that the
 * output lists all sixteen tables and a few exact field blocks, and then writes the saved bytes
 * back in finally so that a run never leaves the file changed.
 */
package com.lormevio.accounting.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DBConfigUtilTest {

    @Test
    public void writesTheConfigForEveryTableInDb() throws Exception {
        // Tests run from the project root, like the tool.
        File config = new File("app/src/main/res/raw/ormlite_config.txt");
        // Read before the tool overwrites the file; used for the length comparison and for the
        // restore in finally.
        byte[] shipped = Files.readAllBytes(config.toPath());
        try {
            DBConfigUtil.main(new String[0]);
            String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
            String[] tables = {"bk_search_history", "bk_user_credit", "bk_fund_info", "bk_loan", "bk_user_bill",
                    "bk_user_budget", "bk_user_charge", "bk_user_remind", "bk_user_extra", "bk_credit_repayment",
                    "bk_transfer_cycle", "bk_member_charge", "bk_user", "bk_books_type", "bk_bill_type", "bk_member"};
            // Splitting on the start marker gives one more piece than there are markers: 16 tables
            // give 17 pieces.
            assertEquals(tables.length, written.split("# --table-start--").length - 1);
            for (String table : tables) {
                // Newlines on both sides make the match exact, so bk_user cannot be satisfied by
                // bk_user_bill.
                assertTrue(table, written.contains("\ntableName=" + table + "\n"));
            }
            assertTrue(written.contains("fieldName=startDate\ncolumnName=csdate\ndataPersister=DATE_STRING\n"
                    + "format=yyyy-MM-dd\nindexName=bk_user_budget_csdate_idx\n"));
            assertTrue(written.contains("fieldName=creditId\ncolumnName=ccardid\nid=true\nuseGetSet=true\n"));
            assertTrue(written.contains("fieldName=booksType\ncolumnName=cbooksid\ndefaultValue=0\nforeign=true\n"
                + "indexName=bk_user_charge_cbooksid_idx\nforeignAutoRefresh=true\n"));
            // the shipped file is what the tool writes, but for its date line
            assertEquals(strip(new String(shipped, StandardCharsets.UTF_8)).length(), strip(written).length());
        } finally {
            Files.write(config.toPath(), shipped);
        }
    }

    private static String strip(String config) {
        // Removes the whole timestamp line, newline included.
        return config.replaceAll("# generated on .*\n", "");
    }
}
