package com.norlatra.Adapters;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

/**
 * Ties the click-throttling RecyclerView adapter base to sticky headers drawn with
 * SearchListAdapter title holders.
 */
abstract class AbstractSearchListAdapter extends BaseAdapter
        implements StickyHeaderAdapter<SearchListAdapter.TitleHolder> {


}
