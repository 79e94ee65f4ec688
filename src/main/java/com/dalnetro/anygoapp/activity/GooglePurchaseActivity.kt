/*
 * Runs a subscription screen that offers a basic and a premium plan and takes the purchase through
 * either Google Play billing or a web purchase page. On Google Play channels, initData builds a
 * BillingClient and starts its connection. Choosing a plan sets isBasicPlan and a fixed
 * subscription product id, then queries that product's details. showProducts binds the returned
 * CardItem list onto week, month, quarter and year cards and hides the cards it did not fill. On
 * other channels the screen opens purchasePageUrl in BrowserActivity and closes itself on a
 * successful result. onDestroy ends the billing connection.
 */
package com.dalnetro.anygoapp.activity

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import app.binding.ActivityBinding
import app.callbacks.BillingResponseHandler
import app.callbacks.GooglePayCallback
import app.channel.ChannelConfig
import app.dialog.AppDialog
import app.callbacks.GooglePurchaseCallback
import app.callbacks.GooglePurchaseClickListener
import app.viewmodel.AppViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.CardItem
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.utils.GooglePlayUtils
import com.dalnetro.anygoapp.view.GooglePlayCardView
import kotlin.math.min

class GooglePurchaseActivity : BaseActivity<ActivityBinding>() {

    /**
     * Same object as this; passed as the Context to the billing builder, to logging and to the
     * browser intent.
     */
    private val activity = this
    /**
     * Read from AnyGoApp on every access, so this screen shares app-wide state rather than owning
     * an activity-scoped ViewModel.
     */
    val viewModel: AppViewModel
        get() = AnyGoApp.appViewModel

    /**
     * Assigned only in initData; calling dismissProgressDialog before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: AppDialog
    var googlePayHelper: ControlMode? = null
    /**
     * Stays null on the web-purchase path, so every ?. call on it there does nothing.
     */
    var billingClient: BillingClient? = null

    /**
     * Volatile so that a write from one thread is seen at once by reads on another.
     */
    @Volatile
    var billingReady: Boolean = false
    var selectedIndex = DEFAULT_FLAG
    /**
     * mutableSetOf keeps insertion order and drops duplicates, so the subList in showProducts
     * takes the first ids that were added.
     */
    val productIds = mutableSetOf<String>()
    /**
     * Filled by handlePurchase from the latest purchase.
     */
    var purchaseToken: String = ""
    var productId: String = ""
    /**
     * Caps how many subscriptions showProducts keeps when no id in productIds matches the current
     * plan.
     */
    val maxCards = 2
    /**
     * Picks the substring "basic" or "pre" that showProducts filters productIds by.
     */
    var isBasicPlan = true


    var currentProductId = ""
    var originalJson = ""
    /**
     * Set only on the web path by selectBasicPlan or selectPrePlan, and sent to BrowserActivity as
     * the "url" extra.
     */
    var purchasePageUrl = ""

    /**
     * Filled in the order week, month, quarter, year, matching the four cards that showProducts
     * binds.
     */
    val cardViews = mutableListOf<GooglePlayCardView>()

    override fun createBinding(): ActivityBinding {
        return ActivityBinding.inflate(layoutInflater, null, false)
    }

    override fun initView() {
        // The app-wide values other screens post: request running, offered combo ids, iOS-mode
        // (premium) plan wanted, and where the user came from.
        viewModel.loading.observe(this) { GooglePurchaseCallback(this, 0)(it) }
        viewModel.comboSet.observe(this) { GooglePurchaseCallback(this, 1)(it) }
        viewModel.purchaseRequested.observe(this) { GooglePurchaseCallback(this, 2)(it) }
        viewModel.controlMode.observe(this) { GooglePurchaseCallback(this, 3)(it) }
    }

    override fun initData() {
        AnalyticsUtils.logEvent("GooglePay", "EnterMember", "")
        // Google Play billing shows the clSub layout and creates a billing client. The other path
        // shows clCustomSub and selects the basic plan at once, which also sets purchasePageUrl.
        if (AppPrefs.isGoogleChannel()) {
            // billingListener is a property initializer, so it already exists when this runs later
            // than construction.
            billingClient = BillingClient.newBuilder(activity)
                .setListener(billingListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
            // The connection starts asynchronously, and its outcome goes to GooglePayCallback
            // rather than returning here.
            billingClient?.startConnection(GooglePayCallback(this))
            binding.clSub.root.visibility = View.VISIBLE
            binding.clCustomSub.root.visibility = View.GONE
        } else {
            selectBasicPlan()
            binding.clSub.root.visibility = View.GONE
            binding.clCustomSub.root.visibility = View.VISIBLE
        }
        progressDialog = AppDialog(this, 8)

        binding.llBasic.setOnClickListener {
            selectBasicPlan()
        }
        binding.llPre.setOnClickListener {
            selectPrePlan()
        }
        binding.tvBasic.setOnClickListener {
            selectBasicPlan()
        }

        binding.tvPre.setOnClickListener {
            selectPrePlan()
        }


        cardViews.add(binding.clSub.rectangleWeek)
        cardViews.add(binding.clSub.rectangleMonth)
        cardViews.add(binding.clSub.rectangleQuarter)
        cardViews.add(binding.clSub.rectangle1)

        // one listener shared by all plan cards: keeps the card's offer and sku, marks only the
        // clicked card as selected
        val cardClickListener = GooglePurchaseClickListener(this, 0)
        binding.clSub.rectangleWeek.setOnClickListener(cardClickListener)
        binding.clSub.rectangleMonth.setOnClickListener(cardClickListener)
        binding.clSub.rectangleQuarter.setOnClickListener(cardClickListener)
        binding.clSub.rectangle1.setOnClickListener(cardClickListener)

        binding.clSub.btnContinue.setOnClickListener(GooglePurchaseClickListener(this, 1))
        binding.clSub.tvRegister.setOnClickListener(GooglePurchaseClickListener(this, 2))

        binding.clSub.tvTerms.setOnClickListener {
            startActivity(Intent(this, BrowserActivity::class.java).putExtra("id", 2))
        }

        val typeface = ResourcesCompat.getFont(this, R.font.roboto)
        binding.clCustomSub.tvBasicWeek.typeface = typeface
        binding.clCustomSub.tvBasicWeekPrice.typeface = typeface
        binding.clCustomSub.tvBasicMonth.typeface = typeface
        binding.clCustomSub.tvBasicMonthPrice.typeface = typeface
        binding.clCustomSub.tvBasicQuarter.typeface = typeface
        binding.clCustomSub.tvBasicQuarterPrice.typeface = typeface
        binding.clCustomSub.tvPreWeek.typeface = typeface
        binding.clCustomSub.tvPreWeekPrice.typeface = typeface
        binding.clCustomSub.tvPreMonth.typeface = typeface
        binding.clCustomSub.tvPreMonthPrice.typeface = typeface
        binding.clCustomSub.tvPreQuarter.typeface = typeface

        binding.clCustomSub.rectangle46.setOnClickListener {
            // Request code 1 is the one onActivityResult checks before closing this screen.
            activity.startActivityForResult(Intent(activity, BrowserActivity::class.java)
                .putExtra("url", purchasePageUrl)
                .putExtra("isSub", true), 1
            )
        }
        binding.clCustomSub.rectangle45.setOnClickListener {
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed browser result leaves this screen open so the user can choose
        // again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish()
        }
    }

    fun dismissProgressDialog() {
        progressDialog.dismiss()
    }

    /**
     * Example with isBasicPlan true and productIds {a_basic, b_pre, c_basic}: products is
     * [a_basic, c_basic], every subscription is kept and displayIds is [a_basic, c_basic]. If
     * nothing matches, only the first maxCards (2) subscriptions are kept and their basePlanIds
     * become displayIds.
     */
    fun showProducts(subscriptions: ArrayList<CardItem>, isSandbox: Boolean) {
        val items: ArrayList<CardItem> = arrayListOf()
        val products: ArrayList<String> = arrayListOf()
        products.addAll(productIds.filter { it.contains(if (isBasicPlan) "basic" else "pre") })
        val displayIds: ArrayList<String?> = arrayListOf()
        if (products.isNotEmpty()) {
            val maxCount = min(products.size, 3)
            items.addAll(subscriptions)
            displayIds.addAll(products.subList(0, maxCount))
        } else {
            items.addAll(subscriptions.subList(0, min(subscriptions.size, maxCards)))
            for (it in items) {
                displayIds.add(it.basePlanId)
            }
        }

        val shownPeriods = mutableSetOf<String>()
        items.forEach {
            when {
                GooglePlayUtils.isWeekly(it) -> {
                    // Outside sandbox the condition always holds, so every recognised period is
                    // shown. In sandbox only items whose basePlanId is listed appear. Two items of
                    // the same period rebind the same card, and the later one wins.
                    if (displayIds.contains(it.basePlanId) || !isSandbox) {
                        binding.clSub.rectangleWeek.visibility = View.VISIBLE
                        binding.clSub.rectangleWeek.bindCardItem(it)
                        shownPeriods.add("P1W")
                    }
                }
                GooglePlayUtils.isMonthly(it) -> {
                    if (displayIds.contains(it.basePlanId) || !isSandbox) {
                        binding.clSub.rectangleMonth.visibility = View.VISIBLE
                        binding.clSub.rectangleMonth.bindCardItem(it)
                        shownPeriods.add("P1M")
                    }
                }
                GooglePlayUtils.isQuarterly(it) -> {
                    if (displayIds.contains(it.basePlanId) || !isSandbox) {
                        binding.clSub.rectangleQuarter.visibility = View.VISIBLE
                        binding.clSub.rectangleQuarter.bindCardItem(it)
                        shownPeriods.add("P3M")
                    }
                }
                GooglePlayUtils.isYearly(it) -> {
                    if (displayIds.contains(it.basePlanId) || !isSandbox) {
                        binding.clSub.rectangle1.visibility = View.VISIBLE
                        binding.clSub.rectangle1.bindCardItem(it)
                        shownPeriods.add("P1Y")
                    }
                }
            }
        }

        // Hiding after the loop also clears cards left visible by an earlier call, for example
        // after switching plans.
        if (!shownPeriods.contains("P1W")) {
            binding.clSub.rectangleWeek.visibility = View.GONE
        }

        if (!shownPeriods.contains("P1M")) {
            binding.clSub.rectangleMonth.visibility = View.GONE
        }

        if (!shownPeriods.contains("P3M")) {
            binding.clSub.rectangleQuarter.visibility = View.GONE
        }

        if (!shownPeriods.contains("P1Y")) {
            binding.clSub.rectangle1.visibility = View.GONE
        }

        val visibleChildren = mutableListOf<View>()
        // Collects every visible child of gpLayoutCard, so the click below lands on whichever card
        // comes last in layout order.
        binding.clSub.gpLayoutCard.children.forEach {
            if (it.visibility == View.VISIBLE) {
                visibleChildren.add(it)
            }
        }
        // Clicking the last visible card runs the shared card listener, which keeps its offer and
        // marks it as the only selected card. If no card is visible, nothing is selected.
        visibleChildren.forEachIndexed { index, child ->
            if (index == visibleChildren.size - 1) {
                child.performClick()  // 点击 visibleChildren 中的最后一个视图
            } else {
                child.isSelected = false
            }
        }
    }

    /**
     * Queries one SUBS product per call. The details go to a new BillingResponseHandler. On the
     * web path billingClient is null and the call is skipped.
     */
    fun queryProductDetails(productId: String) {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams, BillingResponseHandler(this))
    }

    /**
     * Keeps the token and the product id parsed from the purchase's original JSON, and saves a
     * GoogleRegisterInfo built from that same JSON to preferences.
     */
    fun handlePurchase(purchase: Purchase) {
        AppUtils.logInfo(activity, "subscription: $purchase")
        purchaseToken = purchase.purchaseToken
        val json = purchase.originalJson
        productId = GooglePlayUtils.getProductId(json)
        AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo(json))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the connection after super; on the web path billingClient is null, so this does
        // nothing.
        billingClient?.endConnection()
    }


    /**
     * In Google Play billing this picks the basic product id and queries it. Otherwise it switches
     * the terms text and points purchasePageUrl at the basic purchase URL.
     */
    fun selectBasicPlan() {
        // Set before the query so that a later showProducts filters productIds for "basic".
        isBasicPlan = true
        binding.tvBasic.setTypeface(null, Typeface.BOLD)
        binding.tvPre.setTypeface(null, Typeface.NORMAL)
        // Both tabs are set together so that only one shows as selected.
        binding.llBasic.isSelected = true
        binding.llPre.isSelected = false
        if (AppPrefs.isGoogleChannel()) {
            binding.clSub.clBasic.visibility = View.VISIBLE
            binding.clSub.clPre.visibility = View.GONE
            // the first branch always applies: the product line is fixed at build time
            currentProductId = when {
                "AnyGo".contains("AnyGo") -> "anygo_basic_v2_168"
                AppPrefs.isMocChannel() -> "mocpogo_basic_v2_169"
                else -> "fonesgo_basic_v2_170"
            }
            AppUtils.logInfo(this, "curProductId: $currentProductId")
            queryProductDetails(currentProductId)
        } else {
            binding.clCustomSub.tvTerms.visibility = View.VISIBLE
            binding.clCustomSub.tvTerms2.visibility = View.GONE
            purchasePageUrl = ChannelConfig.purchaseUrl
        }
    }

    /**
     * Premium counterpart of selectBasicPlan: clears isBasicPlan so showProducts filters for
     * "pre", queries the premium product id on Google Play, and otherwise shows tvTerms2 and
     * points purchasePageUrl at ChannelConfig.prePurchaseUrl.
     */
    fun selectPrePlan() {
        isBasicPlan = false
        binding.tvBasic.setTypeface(null, Typeface.NORMAL)
        binding.tvPre.setTypeface(null, Typeface.BOLD)
        binding.llBasic.isSelected = false
        binding.llPre.isSelected = true
        if (AppPrefs.isGoogleChannel()) {
            binding.clSub.clBasic.visibility = View.GONE
            binding.clSub.clPre.visibility = View.VISIBLE
            // the first branch always applies: the product line is fixed at build time
            currentProductId = when {
                "AnyGo".contains("AnyGo") -> "anygo_pre_v2_171"
                AppPrefs.isMocChannel() -> "mocpogo_pre_v2_172"
                else -> "fonesgo_pre_v2_173"
            }
            AppUtils.logInfo(this, "curProductId: $currentProductId")
            queryProductDetails(currentProductId)
        } else {
            binding.clCustomSub.tvTerms.visibility = View.GONE
            binding.clCustomSub.tvTerms2.visibility = View.VISIBLE
            purchasePageUrl = ChannelConfig.prePurchaseUrl
        }
    }

    /**
     * A separate BillingResponseHandler from the ones made in queryProductDetails; it receives
     * purchase updates from the BillingClient built in initData.
     */
    private val billingListener = BillingResponseHandler(this)

    companion object {
        // Starting value of selectedIndex.
        const val DEFAULT_FLAG = 0
    }

}
