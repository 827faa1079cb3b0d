package com.draranix.video.bean

import java.io.Serializable

/** A live-TV category and its channels. */
class TvInfo {
    var category: String? = null
    var datas: List<Data>? = null

    /**
     * Serializable so a list of them can go in a fragment's arguments.
     */
    class Data : Serializable {
        var name: String? = null
        var url: String? = null
    }
}
