package com.norlatra.Adapters;

import android.content.Context;

import java.util.List;

/**
 * Suggestion adapter filtered by keepObject. The list handed to the constructor is the source
 * the filter reads, so setListOfObjects replaces its contents in place.
 */
public abstract class FilteredArrayAdapter extends com.tokenautocomplete.FilteredArrayAdapter<Object> {

    private final List m_ListOfObjects;

    public FilteredArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        m_ListOfObjects = objects;
    }

    /**
     * Takes the new suggestions as the filter source; call notifyDataSetChanged after it.
     */
    public void setListOfObjects(List objects) {
        m_ListOfObjects.clear();
        m_ListOfObjects.addAll(objects);
    }

    public List getListOfObjects() {
        return m_ListOfObjects;
    }
}
