/*
 * Request body that serializes AccountGroupModel items under the JSON key "accounts".
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsRequestBody {

    /**
     * Null until setRequestAccounts runs; default Gson then leaves the "accounts" key out.
     */
    @SerializedName("accounts")
    @Expose
    private List<AccountGroupModel> accounts = null;

    public List<AccountGroupModel> getAccounts() {
        return accounts;
    }

    public void setRequestAccounts(List<AccountGroupModel> accounts) {
        this.accounts = accounts;
    }
}
