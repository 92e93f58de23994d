/*
 * Bank account record: bank identity, account number, holder name, balance.
 */
package com.galnelor.aino.bean;

public class BankAccount {
    public String bankId;
    public String bankName;
    public String accountNum;
    public String bankLogo;
    public String accountName;
    public String balance;
}
