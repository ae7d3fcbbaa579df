package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the all-accounts (graph) calls: one entry per account.
 */
public class AllAccountResponseBody {

    @SerializedName("accounts")
    @Expose
    private List<AccountResponse> accounts;

    public List<AccountResponse> getAccounts() {
        return accounts;
    }
}
