/*
 * Reacts to a map loading failure by type. Types 0 and 1 retry at once through showProgressAndPost
 * and log errorInfo's error, while every other type only prepares the activity's network error
 * dialog with a new MapErrorAction of type 1 or 0 as its refresh listener.
 */
package app.callbacks

import app.log.LogHelper
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.ErrorInfo

class MapErrorAction(private val activity: MainActivity, private val errorInfo: ErrorInfo, private val type:Int)
    : ()->Unit{
    override fun invoke() {
        when(type){
            0-> MainActivity.showProgressAndPost(activity)
            .also { LogHelper.log("地图加载出错，错误信息：${errorInfo.data.error}") }
            1-> MainActivity.showProgressAndPost(activity)
            .also { LogHelper.log("地图加载出错，错误信息：${errorInfo.data.error}") }
            // The dialog is not shown here; the retry happens only when its refresh listener is
            // invoked.
            2->{
                activity.mNetErrorDialog.setMessage(activity.getString(R.string.activity_vr_loading_play_map))
                activity.mNetErrorDialog.setRefreshListener(MapErrorAction(activity, errorInfo, 1))
            }
            else->{
                activity.mNetErrorDialog.setMessage(activity.getString(R.string.activity_vr_loading_play_map))
                activity.mNetErrorDialog.setRefreshListener(MapErrorAction(activity, errorInfo, 0))
                   }
        }
    }
}
