package com.draranix.video.db

import org.litepal.crud.LitePalSupport

/** A search of one user: one row per text and user, its time refreshed on each repeat. */
class SearchHisDB : LitePalSupport() {
    var searchText: String = ""
    /**
     * Overwritten on each repeat, so the single row stays current.
     */
    var searchTime: Long = 0
    var userToken: String? = null
}
