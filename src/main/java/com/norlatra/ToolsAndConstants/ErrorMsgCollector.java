/*
 * Gathers error reasons into one space-separated string: addErrorReason appends, setErrorReason
 * replaces and clear empties it. Adding "a" then "b" gives "a b".
 */
package com.norlatra.ToolsAndConstants;

public class ErrorMsgCollector {
    private String m_strError = "";

    public void addErrorReason(String strError) {
        if (m_strError.isEmpty()) {
            m_strError = strError;
        } else {
            m_strError += " " + strError;
        }
    }

    public void setErrorReason(String strError) {
        clear();
        m_strError = strError;
    }

    public String getErrorString() {
        return m_strError;
    }

    public void clear() {
        m_strError = "";
    }
}
