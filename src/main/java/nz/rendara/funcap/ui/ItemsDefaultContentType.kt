package nz.rendara.funcap.ui

/**
 * The default content type for items.
 */
class ItemsDefaultContentType : (Any?) -> Nothing? by { null }
