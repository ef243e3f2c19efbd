package com.lanvibex.kotlin.baselibs.mvp

/**
 * Base of the models; a model only builds the requests its presenter subscribes to.
 */
open class BaseModel
