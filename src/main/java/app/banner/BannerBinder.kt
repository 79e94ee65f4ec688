/*
 * The adapter calls this once for every page it builds.
 */
package app.banner

import app.dispatch.ActionHolder

/** Fills one banner page: holder wraps the inflated page, item is the page's entry, position its index. */
interface BannerBinder {
    fun bindView(holder: ActionHolder, item: BannerEntry, position: Int)
}
