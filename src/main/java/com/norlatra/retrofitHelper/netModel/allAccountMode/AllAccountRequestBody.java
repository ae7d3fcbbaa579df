/*
 * Request body that Gson serializes to send a list of AccountRequest entries together with one
 * shared Options object.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllAccountRequestBody {

    @SerializedName("accounts")
    @Expose
    private List<AccountRequest> accounts = null;
    @SerializedName("options")
    @Expose
    private Options options;

    public List<AccountRequest> getAccounts() {
        return accounts;
    }

    /**
     * The setter name differs from the getter, but Gson writes the field itself under the key
     * accounts, so the JSON is unaffected.
     */
    public void setRequestAccounts(List<AccountRequest> accounts) {
        this.accounts = accounts;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }
}
