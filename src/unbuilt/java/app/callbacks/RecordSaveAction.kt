package app.callbacks

import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * mode comes from the constructor used: (activity, keyword) saves a walk route, and (keyword,
 * activity) saves a deliver point. Swapping the argument order switches the record type.
 */
class RecordSaveAction private constructor (private val mode:Int, private val activity: MainActivity,
                                           private val keyword:String) : ()->Unit{

    constructor(activity: MainActivity, keyword:String) : this(0, activity, keyword)
    constructor(keyword:String, activity: MainActivity) : this(1, activity, keyword)
    override fun invoke() {
        when(mode){
            0 ->{
                // With an unnamed route, the first and last points build the name, so points must
                // be non-empty and mWalkMode non-null.
                val points = activity.curFavWalkInfo.route.coordinates
                val distance = activity.curFavWalkInfo.route.distance.toString()
                val database = activity.database
                database.walkFavoriteDao().insert(
                    WalkFavorite(
                        -1L, keyword, activity.curFavWalkInfo.category,
                        distance,
                        if (activity.curFavWalkInfo.route.name.isEmpty()) {
                            AppUtils.getRouteName(activity,
                                activity.mWalkMode!!, points[0], points[points.size - 1]
                            )
                        } else activity.curFavWalkInfo.route.name.replace(",", "  ->  "),
                        AppUtils.getCurrentTime(), points
                    )
                )
            }
            else ->{
                // An empty keyword takes a default name with "##" replaced by the count read
                // before this insert. For example, 3 saved points gives "3".
                activity.database.deliverFavoriteDao().insert(
                    DeliverFavorite(
                        -1L, keyword.ifEmpty { activity.getString(2131755370)
                            .replace("##", activity.database.deliverFavoriteDao().getAll().size.toString()) },
                        activity.curFavDeliverInfo.lat, activity.curFavDeliverInfo.lng,
                        AppUtils.getAddress(
                            activity, activity.curFavDeliverInfo.lat.toDouble(),
                            activity.curFavDeliverInfo.lng.toDouble()
                        ), AppUtils.getCurrentTime()
                    )
                )
            }
        }
    }
}
