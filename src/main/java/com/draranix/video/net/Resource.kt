package com.draranix.video.net

/** An API answer: code 1 is success, with data; any other code carries msg. */
class Resource<T>(var code: Int = 0, var msg: String = "", var data: T? = null)
