/*
 * Base for the data engines. It holds the Context given at construction and one error collector
 * per engine instance, which subclasses fill and callers read through getErrorString.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import com.norlatra.ToolsAndConstants.ErrorMsgCollector;

public class BaseEngine
{
    private ErrorMsgCollector m_ErrorCollector = new ErrorMsgCollector();
    protected Context m_context = null;

    public BaseEngine(Context context)
    {
        this.m_context = context;
    }

    public Context getContext()
    {
        return m_context;
    }

    public ErrorMsgCollector getErrorCollector()
    {
        return m_ErrorCollector;
    }

    public String getErrorString()
    {
        return m_ErrorCollector.getErrorString();
    }

}
