package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu map search's suggestion listener (an outside search service, not
 * rebuilt).
 */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
