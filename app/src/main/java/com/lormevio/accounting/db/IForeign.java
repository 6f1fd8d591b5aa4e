package com.lormevio.accounting.db;

/**
 * A row whose links to other rows travel as ids in JSON sync.
 */
public interface IForeign {

    /**
     * Copies the linked rows' ids into the fields that JSON carries.
     */
    void updateForeignId();

    /**
     * Rebuilds the linked rows, holding only their ids, from the fields that JSON carried.
     */
    void restoreForeignId();
}
