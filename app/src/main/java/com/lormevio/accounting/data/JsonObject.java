package com.lormevio.accounting.data;

/**
 * Marks a class that the app reads from or writes to JSON.
 */
public @interface JsonObject {
}
