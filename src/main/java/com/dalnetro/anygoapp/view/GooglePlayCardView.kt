/*
 * A card that shows the price of one CardItem. The constructor inflates the card layout, finds its
 * four TextViews and wraps them in a DeliverDaoImpl binding, and throws at once if any of them is
 * missing. bindCardItem stores the item and writes its period label, price symbol, price and daily
 * price into those views. getSkuId and getOfferToken then read back from the stored item.
 */
package com.dalnetro.anygoapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.CardItem
import com.dalnetro.anygoapp.utils.GooglePlayUtils
import app.db.DeliverDaoImpl

class GooglePlayCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val binding: DeliverDaoImpl

    private lateinit var cardItem: CardItem

    init {
        // The layout is inflated without attaching it, and the next line adds it as a child. The
        // binding is built from this inflated child, not from the card itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_google_play_card, this, false)
        addView(view)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.tv_price
        // A failed lookup returns null from run, and id still holds the id being looked up at that
        // moment, so the exception names exactly the view that is missing.
        binding = run {
            val priceView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = R.id.tv_price_daily
            val dailyPriceView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = R.id.tv_price_symbol
            val priceSymbolView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = R.id.tv_price_unit
            val periodView = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            DeliverDaoImpl(view as ConstraintLayout, priceView, dailyPriceView, priceSymbolView, periodView, 4)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    fun bindCardItem(
        cardItem: CardItem
    ) {
        this.cardItem = cardItem
        // The first check that matches wins, in the order weekly, monthly, quarterly, yearly. An
        // item that matches none of them gets an empty period label.
        val period = when {
            GooglePlayUtils.isWeekly(cardItem) -> context.getString(R.string.one_week)
            GooglePlayUtils.isMonthly(cardItem) -> context.getString(R.string.one_month)
            GooglePlayUtils.isQuarterly(cardItem) -> context.getString(R.string.three_months)
            GooglePlayUtils.isYearly(cardItem) -> context.getString(R.string.one_year)
            else -> ""
        }
        (binding.__updateAdapterOfDeliverFavorite as TextView).text = period
        (binding.__deletionAdapterOfDeliverFavorite_1 as TextView).text = cardItem.priceSymbol
        (binding.__insertionAdapterOfDeliverFavorite as TextView).text = cardItem.price
        (binding.__deletionAdapterOfDeliverFavorite as TextView).text = cardItem.dailyPrice
    }

    /**
     * cardItem is lateinit, so calling this or getOfferToken before bindCardItem throws
     * UninitializedPropertyAccessException.
     */
    fun getSkuId() = cardItem.skuId

    fun getOfferToken() = cardItem.offerToken
}
