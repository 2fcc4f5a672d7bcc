/*
 * A plain holder for one user-written quote as CustomQuoteStore stores it.
 */
package com.fendefen.quotes.customquotes;

/**
 * A quote the user wrote.
 */
public class CustomQuote {
    public int id;
    public String body;
    public String who;
}
