/*
 * Holds the same six string fields as BankAccount, under its own type.
 */
package com.galnelor.aino.bean;

public class BankAcount {
    public String bankId;
    public String bankName;
    public String accountNum;
    public String bankLogo;
    public String accountName;
    public String balance;
}
