/*
 * Declares the insert, read, update and remove operations that each entity wrapper implements,
 * with list-taking batch variants. It also supplies the application context that subclasses use to
 * reach their content provider.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Entity;

import java.util.List;

public abstract class BaseDBWrapper<T extends Entity> {

    public abstract long insert(T entity);

    public abstract List<T> getAll();

    public abstract void update(T entity);

    public abstract void updateInTx(List<T> entityList);

    public abstract void remove(T entity);

    public abstract void removeInTx(List<T> entityList);

    public abstract long insertInTx(List<T> entityList);

    public abstract void removeAll();

    protected Context getContext() {
        return Mail2WorldApplication.getAppContext();
    }
}
