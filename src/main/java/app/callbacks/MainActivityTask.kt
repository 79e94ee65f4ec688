/*
 * Runs one main-screen step chosen by the integer code. The step hides mainViewLine, opens the
 * purchase screen, shows a toast, reloads the web view, or opens the game. Codes 1 and 2 do the
 * same thing, and codes 3, 5 and every unmatched code each show a different toast.
 */
package app.callbacks

import android.view.View
import app.dialog.ImageMessageDialog
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils

class MainActivityTask(@JvmField val activity: MainActivity, @JvmField val code: Int) :
    Runnable {
  override fun run() {
    val it = code
    if (it == 0) {
      activity.binding.mainViewLine.visibility = View.GONE
    } else if (it == 1) {
      AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
    } else if (it == 2) {
      AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
    } else if (it == 3) {
      val context = activity
      AppUtils.showToast(context, context.getString(R.string.channel_parse_error))
    } else if (it == 4) {
      // The flag defaults to true, so the open-game dialog appears until false is stored. Once it
      // is stored, the game launches directly.
      if (AppPrefs.prefs.decodeBool("flag_dialog_open_game_need_show", true)) {
        val dialog = activity.mPogoInstallDialog.value as ImageMessageDialog
        // The message text prefers MHN, then DQW, and otherwise falls back to the Pogo text.
        dialog.setTexts("",
            if (AppPrefs.isMhnMode()) activity.getString(R.string.open_game_mhn) else
        if (AppPrefs.isDqwMode()) activity.getString(R.string.open_game_dqw) else
            activity.getString(R.string.open_game_pogo), activity.getString(R.string.open_game_button))
        dialog.setOnConfirmListener(MainAction(activity,
            27))
        dialog.show()
      } else {
        activity.launchPokemonGo()
      }
    } else if (it == 5) {
      val context = activity
      AppUtils.showToast(context, context.getString(R.string.product_missing))
    } else if (it == 6) {
      activity.binding.mainWebView.reload()
    } else {
      // Any code above 6 or below 0 shows the purchase-cancelled toast.
      val context = activity
      AppUtils.showToast(context, context.getString(R.string.purchase_cancelled))
    }
  }
}
