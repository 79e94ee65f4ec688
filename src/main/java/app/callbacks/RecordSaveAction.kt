/*
 * Saves a favorite to the activity's database, and the constructor's argument order picks the
 * kind. The (activity, keyword) form stores mRouteRecord as a WalkFavorite. The (keyword,
 * activity) form stores mCurrentLocation as a DeliverFavorite with a looked-up address. Both stamp
 * the entry with AppUtils.getCurrentTime.
 */
package app.callbacks

import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.WalkMode
import com.dalnetro.anygoapp.utils.AppUtils

class RecordSaveAction private constructor (private val mode:Int, private val activity: MainActivity,
                                           private val keyword:String) : ()->Unit{

    constructor(activity: MainActivity, keyword:String) : this(0, activity, keyword)
    constructor(keyword:String, activity: MainActivity) : this(1, activity, keyword)
    override fun invoke() {
        when(mode){
            0 ->{
                // mRouteRecord must be set before invoke, or this throws.
                val record = activity.mRouteRecord!!
                val points = record.route.coordinates
                val distance = record.route.distance.toString()
                val database = activity.getDatabase()
                // A named route has its commas turned into arrows: "A,B" becomes "A  ->  B" in
                // TWO_POINT mode and "A  -> ... ->  B" otherwise.
                database.walkFavoriteDao().insert(
                    WalkFavorite(
                        -1L, keyword, record.category,
                        distance,
                        if (record.route.name.isEmpty()) {
                            // An unnamed route is named from its first and last coordinates, so
                            // coordinates must not be empty and mWalkMode must be set.
                            AppUtils.getRouteName(activity,
                                activity.mWalkMode!!, points[0], points[points.size - 1]
                            )
                        } else record.route.name.replace(",", if (activity.mWalkMode == WalkMode.TWO_POINT) "  ->  " else "  -> ... ->  "),
                        AppUtils.getCurrentTime(), points
                    )
                )
            }
            else ->{
                val location = activity.mCurrentLocation!!
                // An empty keyword becomes a string resource with "##" replaced by the count of
                // deliver favorites taken before this insert, so with 3 saved the name contains
                // "3".
                activity.getDatabase().deliverFavoriteDao().insertFavorite(
                    DeliverFavorite(
                        -1L, keyword.ifEmpty { activity.getString(2131755370)
                            .replace("##", activity.getDatabase().deliverFavoriteDao().getFavorites().size.toString()) },
                        location.lat, location.lng,
                        AppUtils.getAddress(
                            activity, location.lat.toDouble(),
                            location.lng.toDouble()
                        ), AppUtils.getCurrentTime()
                    )
                )
            }
        }
    }
}
