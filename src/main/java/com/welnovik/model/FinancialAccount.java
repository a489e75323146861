/*
 * Holds one bank account a withdrawal can go to; superFlag, which the client can flip when the
 * user picks an account, is the only field with a setter.
 */
package com.welnovik.model;

import java.io.Serializable;

/**
 * A bank account for withdrawals; superFlag marks the one chosen.
 */
public class FinancialAccount implements Serializable {
    private int id;
    private String account_num;
    private String account_name;
    private String bank_name;
    private boolean superFlag;

    public int getId() {
        return id;
    }

    public String getAccount_num() {
        return account_num;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public boolean isSuperFlag() {
        return superFlag;
    }

    /**
     * Nothing here clears the flag on the other accounts, so a caller that changes the choice must
     * reset the previous one itself.
     */
    public void setSuperFlag(boolean superFlag) {
        this.superFlag = superFlag;
    }
}
