/*
 * Two-value tab choice; MainScreenAction type 5 posts PLACE before opening favourites.
 */
package app.callbacks

/** Tab of the history and favourites screens: single places or routes. */
enum class HistoryMode {
    PLACE,
    ROUTE
}
