/*
 * A shared supertype lets a screen toggle the modes on whichever of the four adapters it holds
 * without knowing its type.
 */
package app.ui.history

import androidx.recyclerview.widget.RecyclerView

/**
 * The four favourite and history list adapters as their screens drive them: select mode (row
 * check boxes shown) and select all.
 */
abstract class BaseHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun selectAll(selectAll: Boolean)

    abstract fun setSelectMode(select: Boolean)
}
