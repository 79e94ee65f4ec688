/*
 * Two-step runnable that loads four record counts for StatsDialog and then renders them as
 * sentences with highlighted numbers. The step is fixed by which constructor was used, since both
 * take the same parameter types in different orders. The mode-0 instance runs on a background
 * thread, stores each DAO list size in the shared IntRef boxes and posts a mode-1 instance with
 * the same boxes to the dialog's root view. The mode-1 instance runs on that view's UI thread,
 * builds up to two SpannableStrings and switches the dialog between its content and empty layouts.
 */
package app.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.dalnetro.anygoapp.db.AnyGoDataBase
import kotlin.jvm.internal.Ref

class StatsLoader : Runnable {
    // 0：在后台线程读取各表的记录数；1：在主线程显示统计结果
    val mode: Int
    val owner: StatsDialog
    val firstCount: Ref.IntRef
    val secondCount: Ref.IntRef
    val thirdCount: Ref.IntRef
    val fourthCount: Ref.IntRef

    /**
     * Putting the owner first selects mode 1, the rendering step; this is the overload posted from
     * mode 0.
     */
    constructor(
        owner: StatsDialog,
        firstCount: Ref.IntRef,
        secondCount: Ref.IntRef,
        thirdCount: Ref.IntRef,
        fourthCount: Ref.IntRef
    ) {
        mode = 1
        this.owner = owner
        this.firstCount = firstCount
        this.secondCount = secondCount
        this.thirdCount = thirdCount
        this.fourthCount = fourthCount
    }

    /**
     * Putting firstCount first selects mode 0, the loading step started by StatsDialog.onCreate.
     */
    constructor(
        firstCount: Ref.IntRef,
        owner: StatsDialog,
        secondCount: Ref.IntRef,
        thirdCount: Ref.IntRef,
        fourthCount: Ref.IntRef
    ) {
        mode = 0
        this.firstCount = firstCount
        this.owner = owner
        this.secondCount = secondCount
        this.thirdCount = thirdCount
        this.fourthCount = fourthCount
    }

    override fun run() {
        when (mode) {
            0 -> owner.run {
                // Each count is the size of the list its DAO returns, so an empty table gives 0
                // and later hides its part of the message. database.value is cast to a non-null
                // database, so a null value throws on this thread.
                firstCount.element = (database.value as AnyGoDataBase).deliverHistoryDao().loadDeliverHistory().size
                secondCount.element = (database.value as AnyGoDataBase).walkHistoryDao().queryWalkHistory().size
                thirdCount.element = (database.value as AnyGoDataBase).deliverFavoriteDao().getFavorites().size
                fourthCount.element = (database.value as AnyGoDataBase).walkFavoriteDao().getFavorites().size
                // Posting moves rendering to the view's UI thread, because Android views may only
                // be changed there. The same IntRef boxes carry the counts across.
                binding.rootView.post(StatsLoader(owner, firstCount, secondCount, thirdCount, fourthCount))
            }
            else -> {
                // Each count is read once into a local; any value of 0 or below is treated as
                // absent by the checks that follow.
                val first = firstCount.element
                val second = secondCount.element
                val third = thirdCount.element
                val fourth = fourthCount.element
                val context = owner.context

                // firstMessage covers the first two counts and secondMessage the last two; each is
                // null when both of its counts are 0 or below.
                val firstMessage: SpannableString?
                if (first > 0 && second > 0) {
                    // The literal digit runs "754" and "1216" in the string are replaced by the
                    // counts in one pass, so a count that contains the other run stays as it is.
                    val text = context.getString(2131755477)
                        .replace(Regex("754|1216")) { if (it.value == "754") first.toString() else second.toString() }
                    firstMessage = SpannableString(text)
                    // Worked case: with first=3 and second=12, indexOf finds "3" and lastIndexOf
                    // finds "12". This relies on the first count appearing before the second in
                    // the text and on no other digits matching first. An index of -1 from a
                    // missing number makes setSpan throw.
                    val start = firstMessage.indexOf(first.toString())
                    firstMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        start,
                        first.toString().length + start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val secondStart = firstMessage.lastIndexOf(second.toString())
                    firstMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        secondStart,
                        second.toString().length + secondStart,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (first > 0) {
                    // With only the first count present, replace swaps every "754" run, and the
                    // earliest occurrence of the number gets the highlight.
                    val text = context.getString(2131755476).replace("754", first.toString())
                    firstMessage = SpannableString(text)
                    val start = firstMessage.indexOf(first.toString())
                    firstMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        start,
                        first.toString().length + start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (second > 0) {
                    // With only the second count present, it is highlighted at its last
                    // occurrence, as in the two-count branch.
                    val text = context.getString(2131755475).replace("1216", second.toString())
                    firstMessage = SpannableString(text)
                    val start = firstMessage.lastIndexOf(second.toString())
                    firstMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        start,
                        second.toString().length + start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    firstMessage = null
                }

                val secondMessage: SpannableString?
                if (third > 0 && fourth > 0) {
                    // Single-pass replacement, as above: with third=66, the inserted "66" is not
                    // rescanned and replaced by the fourth count.
                    val text = context.getString(2131755472)
                        .replace(Regex("58|66")) { if (it.value == "58") third.toString() else fourth.toString() }
                    secondMessage = SpannableString(text)
                    val start = secondMessage.indexOf(third.toString())
                    secondMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        start,
                        third.toString().length + start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // lastIndexOf keeps this span off an equal earlier number. With third=4 and
                    // fourth=4, indexOf finds the first 4 and lastIndexOf the second, provided the
                    // third count comes first in the text.
                    val fourthStart = secondMessage.lastIndexOf(fourth.toString())
                    secondMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        fourthStart,
                        fourth.toString().length + fourthStart,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (third > 0) {
                    // With only the third count present, every "58" run becomes that count,
                    // highlighted at its first occurrence.
                    val text = context.getString(2131755471).replace("58", third.toString())
                    secondMessage = SpannableString(text)
                    val start = secondMessage.indexOf(third.toString())
                    secondMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        start,
                        third.toString().length + start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (fourth > 0) {
                    // With only the fourth count present, every "66" run becomes that count,
                    // highlighted at its last occurrence.
                    val text = context.getString(2131755473).replace("66", fourth.toString())
                    secondMessage = SpannableString(text)
                    val start = secondMessage.lastIndexOf(fourth.toString())
                    secondMessage.setSpan(
                        ForegroundColorSpan(context.getColor(2131034164)),
                        start,
                        fourth.toString().length + start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    secondMessage = null
                }

                val binding = owner.binding
                // A null message hides both its icon and its text with GONE. A non-null message
                // only sets the text, so its visibility comes from the layout.
                if (firstMessage == null) {
                    binding.firstIcon.visibility = View.GONE
                    binding.firstText.visibility = View.GONE
                } else {
                    binding.firstText.text = firstMessage
                }
                if (secondMessage == null) {
                    binding.secondIcon.visibility = View.GONE
                    binding.secondText.visibility = View.GONE
                } else {
                    binding.secondText.text = secondMessage
                }
                // The empty layout replaces the content only when both messages are null, for
                // example when all four counts are 0; one positive count is enough to show the
                // content layout.
                if (firstMessage == null && secondMessage == null) {
                    binding.contentLayout.visibility = View.GONE
                    binding.emptyLayout.visibility = View.VISIBLE
                } else {
                    binding.contentLayout.visibility = View.VISIBLE
                    binding.emptyLayout.visibility = View.GONE
                }
            }
        }
    }

}
