package app.banner

/** One page's data in a banner; each banner's binder casts it to its own page type. */
open class BannerEntry
