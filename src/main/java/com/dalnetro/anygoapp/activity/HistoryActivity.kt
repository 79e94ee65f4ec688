/*
 * Shows DeliverHistory and WalkHistory items in a searchable list with an edit mode for selecting
 * entries. The database and the view model are built lazily on the first read of their properties,
 * and createBinding checks every required child view before building the binding. initView
 * subscribes three view-model LiveData streams to handlers on this activity, and initData attaches
 * the focus, text, click and checked-change listeners; HistoryClickListener instances are told
 * apart by their second argument, from 0 for the edit button to 3 for tvPath. The editMode setter
 * switches the header between browsing and editing and keeps the one shared searchWatcher attached
 * to the search box.
 */
package com.dalnetro.anygoapp.activity

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.HistoryBinding
import app.callbacks.FocusVisibilityListener
import app.callbacks.HistoryActionLambda
import app.callbacks.HistoryCheckedListener
import app.callbacks.HistoryClickListener
import app.callbacks.HistoryMode
import app.callbacks.HistoryValueLambda
import app.callbacks.ObserverAdapter
import app.callbacks.SearchTextWatcher
import app.callbacks.SingletonProvider
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.db.AnyGoDataBase
import app.favorites.DeliverHistory
import app.favorites.WalkHistory
import app.ui.history.BaseHistoryAdapter
import app.viewmodel.AppViewModel
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.view.TitleView

class HistoryActivity : BaseActivity<HistoryBinding>() {

    var hisDeleteDeliverIdSet: Set<Long> = emptySet()
    var hisDeleteWalkIdSet: Set<Long> = emptySet()
    val titleSize = 19f
    val subtitleSize = 17f

    @JvmField
    var historyAdapter: BaseHistoryAdapter? = null

    /**
     * Kotlin's lazy runs the HistoryActionLambda initializer once, on the first read of database,
     * and caches the result; the default mode is synchronized, so concurrent first reads still
     * build it only once.
     */
    private val databaseLazy = lazy(HistoryActionLambda(this, 9))

    private val viewModelLazy = lazy(SingletonProvider(4))

    /**
     * Starts as HistoryMode.PLACE; nothing in this class changes it.
     */
    @JvmField
    var searchMode = HistoryMode.PLACE

    @JvmField
    var placeItems: List<DeliverHistory> = emptyList()
    @JvmField
    var walkHistoryItems: List<WalkHistory> = emptyList()

    /**
     * The cast throws ClassCastException if the initializer yields something other than
     * AnyGoDataBase; the same holds for viewModel below.
     */
    val database: AnyGoDataBase
        get() = databaseLazy.value as AnyGoDataBase
    val viewModel: AppViewModel
        get() = viewModelLazy.value as AppViewModel

    /**
     * A single instance is kept so the editMode setter can remove and re-add this same watcher;
     * removeTextChangedListener only detaches the exact object that was added.
     */
    val searchWatcher = SearchTextWatcher(this)

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun createBinding(): HistoryBinding {
        val view = layoutInflater.inflate(R.layout.activity_history, null, false)
        // id of the view currently being looked up, reported if it is missing
        var id = 2131296791
        val backImage = ViewBindings.findChildViewById<ImageView>(view, 2131296791)
        if (backImage != null) {
            id = 2131296792
            val editButton = ViewBindings.findChildViewById<TextView>(view, 2131296792)
            if (editButton != null) {
                id = 2131296793
                val selectAllBox = ViewBindings.findChildViewById<CheckBox>(view, 2131296793)
                if (selectAllBox != null) {
                    id = 2131296794
                    val searchEdit = ViewBindings.findChildViewById<EditText>(view, 2131296794)
                    if (searchEdit != null) {
                        id = 2131296795
                        // Only the existence of this ImageView is checked; it is not passed to
                        // HistoryBinding, and the TitleView checked last is treated the same way.
                        if (ViewBindings.findChildViewById<ImageView>(view, 2131296795) != null) {
                            id = 2131296796
                            val infoText = ViewBindings.findChildViewById<TextView>(view, 2131296796)
                            if (infoText != null) {
                                id = 2131296797
                                val editBar = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296797)
                                if (editBar != null) {
                                    id = 2131296798
                                    val headerLayout =
                                        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296798)
                                    if (headerLayout != null) {
                                        id = 2131296799
                                        val listLayout =
                                            ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296799)
                                        if (listLayout != null) {
                                            id = 2131296800
                                            val recyclerView =
                                                ViewBindings.findChildViewById<RecyclerView>(view, 2131296800)
                                            if (recyclerView != null) {
                                                id = 2131296801
                                                val noResultLayout = ViewBindings.findChildViewById<ImageView>(view, 2131296801)
                                                if (noResultLayout != null) {
                                                    id = 2131296802
                                                    val deleteText =
                                                        ViewBindings.findChildViewById<TextView>(view, 2131296802)
                                                    if (deleteText != null) {
                                                        id = 2131296803
                                                        val confirmText =
                                                            ViewBindings.findChildViewById<TextView>(view, 2131296803)
                                                        if (confirmText != null) {
                                                            id = 2131296804
                                                            if (ViewBindings.findChildViewById<TitleView>(view,
                                                                    2131296804) != null) {
                                                                // The binding gets the root plus twelve of the
                                                                // fourteen views looked up, in lookup order.
                                                                return HistoryBinding(
                                                                    view as ConstraintLayout, backImage, editButton,
                                                                    selectAllBox, searchEdit, infoText, editBar,
                                                                    headerLayout, listLayout, recyclerView,
                                                                    noResultLayout, deleteText, confirmText
                                                                )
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
        // Any null lookup falls through to here with id still set to the view that was missing, so
        // the exception names the first absent resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        with(viewModel){
            // Each LiveData is observed with this activity as lifecycle owner, so callbacks run
            // only while it is at least started and stop on destroy; all three share
            // ObserverAdapter's first argument 3 and differ in the HistoryValueLambda selector 2,
            // 3 or 4.
            historyMode.observe(this@HistoryActivity, ObserverAdapter(3, HistoryValueLambda(this@HistoryActivity, 2)))
            historySelectedIds.observe(this@HistoryActivity, ObserverAdapter(3, HistoryValueLambda(this@HistoryActivity, 3)))
            historyCheckedIds.observe(this@HistoryActivity, ObserverAdapter(3, HistoryValueLambda(this@HistoryActivity, 4)))
        }
    }

    override fun initData() {
        // The watcher added here is the instance the editMode setter detaches and re-adds around
        // its clear.
        binding.searchEt.onFocusChangeListener = FocusVisibilityListener(this, 1)
        binding.searchEt.addTextChangedListener(searchWatcher)

        binding.editButton.setOnClickListener(HistoryClickListener(this, 0))
        // A CompoundButton fires this listener for programmatic changes too, so the editMode
        // setter's reset to false on exit reaches the handler when the box was checked.
        binding.tvSelectAll.setOnCheckedChangeListener(HistoryCheckedListener(this, 2))
        binding.btnDelete.setOnClickListener(HistoryClickListener(this, 1))
        binding.tvPlace.setOnClickListener(HistoryClickListener(this, 2))
        binding.tvPath.setOnClickListener(HistoryClickListener(this, 3))
    }

    /** 清空搜索框并失焦 */
    fun clearSearch() {
        // If searchWatcher is attached, this clear fires its text callbacks just as typed input
        // would.
        binding.searchEt.text.clear()
        binding.searchEt.clearFocus()
    }

    /**
     * historyAdapter is optional; when it is null, only this activity's views change.
     */
    var editMode = false
      set(editing) {
        // The setter runs on every assignment, even of the current value, and reapplies all the
        // view changes.
        field = editing
        if (editing) {
            // Example: setting true while the box holds "abc" switches the adapter to select mode,
            // relabels the button, shows editBar, hides the box and leaves it empty and unfocused
            // without running a search.
            historyAdapter?.setSelectMode(true)

            binding.editButton.text = getString(R.string.finish)
            binding.editButton.setTextColor(getColor(R.color.colorAccent))

            // 进入编辑：显示操作栏；隐藏搜索框并清空
            binding.editBar.visibility = View.VISIBLE


            binding.searchEt.visibility = View.GONE
            // Detached so that emptying the box does not run a search, whose result would leave
            // edit mode again.
            binding.searchEt.removeTextChangedListener(searchWatcher)
            clearSearch()
            // Re-added at once, so after leaving edit mode typing into the box searches again.
            binding.searchEt.addTextChangedListener(searchWatcher)
        } else {
            historyAdapter?.setSelectMode(false)

            binding.editButton.text = getString(R.string.editor)
            binding.editButton.setTextColor(Color.BLACK)
            // Unchecking here starts the next edit session with select-all off; the listener only
            // fires if the box was checked.
            binding.tvSelectAll.isChecked = false

            // 退出编辑：隐藏操作栏；恢复搜索框
            binding.editBar.visibility = View.GONE

            // The box comes back empty and unfocused, since both were cleared on entering edit
            // mode.
            binding.searchEt.visibility = View.VISIBLE
        }
    }
}
