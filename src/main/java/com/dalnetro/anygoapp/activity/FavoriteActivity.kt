/*
 * Runs the favorites screen, with a search box, deliver and walk tabs, a list and an edit mode for
 * bulk deletion. Page mode and the selected and checked id sets live in the shared AppViewModel.
 * initView observes them through FavoriteSelectionHandler. initData routes search, focus, checkbox
 * and button events to listener objects that take this activity and an index. The isEditMode
 * setter keeps the adapter, edit button, delete panel and search box in step with one flag.
 */
package com.dalnetro.anygoapp.activity

import android.graphics.Color
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.FavoriteBinding
import app.callbacks.FavoriteActivityAction
import app.callbacks.FavoriteCheckListener
import app.callbacks.FavoriteClickListener
import app.callbacks.FavoriteSelectionHandler
import app.callbacks.HistoryMode
import app.callbacks.FocusVisibilityListener
import app.callbacks.ObserverAdapter
import app.callbacks.FavoriteSearchWatcher
import app.callbacks.SingletonProvider
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.db.AnyGoDataBase
import com.dalnetro.anygoapp.view.TitleView
import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite
import app.ui.history.BaseHistoryAdapter
import app.viewmodel.AppViewModel

class FavoriteActivity : BaseActivity<FavoriteBinding>() {

    /**
     * JvmField exposes adapter as a plain field to Java callers; it may still be null, and
     * isEditMode reaches it only through ?.
     */
    @JvmField
    var adapter: BaseHistoryAdapter? = null

    /**
     * Each lazy runs its provider on first access through getDatabase or getViewModel and reuses
     * the result afterwards.
     */
    val databaseLazy = lazy(FavoriteActivityAction(this, 0))
    val viewModelLazy = lazy(SingletonProvider(1))

    /**
     * Deliver and walk favorites keep separate id sets; both start empty.
     */
    var favDeleteDeliverIdSet: Set<Long> = emptySet()
    var favDeleteWalkIdSet: Set<Long> = emptySet()

    /**
     * A fresh screen starts in HistoryMode.PLACE until something assigns another mode.
     */
    @JvmField
    var searchType = HistoryMode.PLACE
    /**
     * These are read-only List values, so their contents change only by assigning a new list to
     * the field.
     */
    @JvmField
    var walkFavoriteItems: List<WalkFavorite> = emptyList()
    @JvmField
    var places: List<DeliverFavorite> = emptyList()

    /**
     * Walks 17 required views in order, storing each id before its lookup so the first missing one
     * is reported by resource name. Only 12 go into FavoriteBinding with the root; the five at
     * 2131296666 through 2131296669 and 2131296678 only have to exist.
     */
    override fun createBinding(): FavoriteBinding {
        val view = layoutInflater.inflate(R.layout.activity_favorite, null, false)
        var id = 2131296662
        val deleteButton = ViewBindings.findChildViewById<ImageView>(view, 2131296662)
        if (deleteButton != null) {
            id = 2131296663
            val editButton = ViewBindings.findChildViewById<TextView>(view, 2131296663)
            if (editButton != null) {
                id = 2131296664
                val allBox = ViewBindings.findChildViewById<CheckBox>(view, 2131296664)
                if (allBox != null) {
                    id = 2131296665
                    val searchText = ViewBindings.findChildViewById<EditText>(view, 2131296665)
                    if (searchText != null) {
                        id = 2131296666
                        if (ViewBindings.findChildViewById<ImageView>(view, 2131296666) != null) {
                            id = 2131296667
                            if (ViewBindings.findChildViewById<TextView>(view, 2131296667) != null) {
                                id = 2131296668
                                if (ViewBindings.findChildViewById<ImageView>(view, 2131296668) != null) {
                                    id = 2131296669
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131296669) != null) {
                                        id = 2131296670
                                        val deletePanel = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296670)
                                        if (deletePanel != null) {
                                            id = 2131296671
                                            val favContentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296671)
                                            if (favContentLayout != null) {
                                                id = 2131296672
                                                val emptyPlaceLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296672)
                                                if (emptyPlaceLayout != null) {
                                                    id = 2131296673
                                                    val emptyRouteLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296673)
                                                    if (emptyRouteLayout != null) {
                                                        id = 2131296674
                                                        val recycler = ViewBindings.findChildViewById<RecyclerView>(view, 2131296674)
                                                        if (recycler != null) {
                                                            id = 2131296675
                                                            val emptyView = ViewBindings.findChildViewById<ImageView>(view, 2131296675)
                                                            if (emptyView != null) {
                                                                id = 2131296676
                                                                val deliverTab = ViewBindings.findChildViewById<TextView>(view, 2131296676)
                                                                if (deliverTab != null) {
                                                                    id = 2131296677
                                                                    val walkTab = ViewBindings.findChildViewById<TextView>(view, 2131296677)
                                                                    if (walkTab != null) {
                                                                        id = 2131296678
                                                                        if (ViewBindings.findChildViewById<TitleView>(view, 2131296678) != null) {
                                                                            return FavoriteBinding(view as ConstraintLayout, deleteButton,
                                                                                editButton, allBox, searchText, deletePanel, favContentLayout,
                                                                                emptyPlaceLayout, emptyRouteLayout, recycler, emptyView, deliverTab, walkTab)
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // All three observers follow this activity's lifecycle and use ObserverAdapter index 1.
        // FavoriteSelectionHandler gets 1 for pageMode, 2 for favoriteSelectedIds and 0 for
        // favoriteCheckedIds.
        getViewModel().pageMode.observe(this, ObserverAdapter(1, FavoriteSelectionHandler(this, 1)))
        getViewModel().favoriteSelectedIds.observe(this, ObserverAdapter(1, FavoriteSelectionHandler(this, 2)))
        getViewModel().favoriteCheckedIds.observe(this, ObserverAdapter(1, FavoriteSelectionHandler(this, 0)))
    }

    /**
     * Edit, delete and the deliver and walk tabs share FavoriteClickListener, told apart by
     * indices 0 to 3; the select-all box uses FavoriteCheckListener with index 2.
     */
    override fun initData() {
        // 监听 焦点是否存在 变化
        binding.etSearch.onFocusChangeListener = FocusVisibilityListener(this, 0)
        // 搜索框监听事件
        binding.etSearch.addTextChangedListener(searchTextWatcher)
        // 设置 编辑按钮点击事件
        binding.btnEdit.setOnClickListener(FavoriteClickListener(this, 0))
        // 设置 复选框选中变化事件
        binding.cbSelectAll.setOnCheckedChangeListener(FavoriteCheckListener(this, 2))
        binding.btnDelete.setOnClickListener(FavoriteClickListener(this, 1))
        binding.tvDeliver.setOnClickListener(FavoriteClickListener(this, 2))
        binding.tvWalk.setOnClickListener(FavoriteClickListener(this, 3))
    }

    val titleTextSize = 19.0f
    val editTextSize = 17.0f

    // 监听 搜索框 变化
    val searchTextWatcher = FavoriteSearchWatcher(this)
    // 设置 清空搜索框内容
    fun clearSearch() {
        // Emptying the text notifies every attached TextWatcher, and clearFocus fires the focus
        // listener if the box held focus; callers that must not start a search detach
        // searchTextWatcher first.
        binding.etSearch.text.clear()
        binding.etSearch.clearFocus()
    }

    // 设置 编辑 变化
    // Entering edit mode hides the search box and empties it. Leaving it shows search again,
    // but the old query is not restored.
    var isEditMode = false
      set(enabled) {
        // The setter has no equality check, so assigning the current value again reruns every view
        // update.
        field = enabled
        if (enabled) {
            // While adapter is still null, the flag and controls change but no list switches into
            // select mode.
            adapter?.setSelectMode(true)
            binding.btnEdit.text = getString(R.string.cancel)
            binding.btnEdit.setTextColor(getColor(R.color.ag_dbc38e))
            binding.layDeletePanel.isVisible = true
            binding.etSearch.isVisible = false
            // Detached so that emptying the box does not run a search, whose result would leave
            // edit mode again.
            binding.etSearch.removeTextChangedListener(searchTextWatcher)
            // Only the text watcher is detached, so the clearFocus inside clearSearch still
            // reaches FocusVisibilityListener.
            clearSearch()
            // The same watcher instance is re-added, so typing after edit mode is handled as
            // before.
            binding.etSearch.addTextChangedListener(searchTextWatcher)
        } else {
            adapter?.setSelectMode(false)
            binding.btnEdit.text = getString(R.string.edit)
            binding.btnEdit.setTextColor(Color.BLACK)
            // If the box was checked, unchecking it fires FavoriteCheckListener, because
            // setChecked calls the listener whenever the state actually changes.
            binding.cbSelectAll.isChecked = false
            binding.layDeletePanel.isVisible = false
            binding.etSearch.isVisible = true
        }
    }

    // 获取 AnyGoDataBase 的实例
    fun getDatabase(): AnyGoDataBase = databaseLazy.value as AnyGoDataBase
    // 获取 AppViewModel 的实例
    fun getViewModel(): AppViewModel = viewModelLazy.value as AppViewModel

    companion object{
        const val DEFAULT_FLAG = 0
    }

}
