/*
 * Lists the user's AI photo tasks from AiMyPhotographyViewModel. organizeData supplies the rows,
 * hasMoreData gates paging, photoUnReadCount drives the unread badge, and deleteMyPhotography
 * reports a deleted task so its row can go. Rows are typed by status: 4 is the face-id header, 3 a
 * title row, and any other value a task row with a status text and a delete button; only status 2
 * opens the detail page. load asks for the user info, the first page and the unread count
 * together, and refresh clears the view model's data before loading again.
 */
package com.renvozo.aiphoto.aiphotography.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.activity.BaseAIPhotoDetailActivity
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData
import com.renvozo.aiphoto.aiphotography.model.AIPhotographyModel
import com.renvozo.aiphoto.aiphotography.model.AiMyPhotographyViewModel
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.util.gone
import com.renvozo.aiphoto.util.onClick
import com.renvozo.aiphoto.util.visible
import dialog.IDialogViewProvider

/**
 * "My AI photos": the face-id header, then a title and a row for each task, loaded a page at a
 * time as the list nears its end. A finished task opens its detail page; a task can be deleted.
 */
class AiMyPhotographyFragment : BaseFragment() {

    private val viewModel: AiMyPhotographyViewModel by viewModels()

    var recyclerView: RecyclerView? = null
    private var unreadView: TextView? = null
    /**
     * Created with the fragment, not the view, so it keeps its rows across a view rebuild until
     * organizeData posts again.
     */
    private val adapter = RowAdapter()
    /**
     * Mirrors the last hasMoreData value; null counts as false.
     */
    private var hasMore = false
    private var deleteDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ai_my_photography_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unreadView = view.findViewById(R.id.tv_unread_count)
        val layoutManager = LinearLayoutManager(context)
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_my_photography).apply {
            this.layoutManager = layoutManager
            adapter = this@AiMyPhotographyFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page is asked for once the last visible row is within the last two:
                    // with 20 rows, from position 18 on. Each scroll event in that range asks
                    // again while hasMore is true.
                    if (hasMore && layoutManager.findLastVisibleItemPosition() >= adapter!!.itemCount - 2) {
                        viewModel.doMyPhotographyHttp(true)
                    }
                }
            })
        }
        viewModel.organizeData.observe(viewLifecycleOwner) { result ->
            result ?: return@observe
            adapter.rows = result.list
        }
        viewModel.hasMoreData.observe(viewLifecycleOwner) { hasMore = it == true }
        viewModel.photoUnReadCount.observe(viewLifecycleOwner) { count ->
            unreadView?.apply {
                if (count != null && count > 0) {
                    text = getString(R.string.aiphoto_unread_count, count)
                    visible()
                } else {
                    gone()
                }
            }
        }
        viewModel.deleteMyPhotography.observe(viewLifecycleOwner) { removeRow(it) }
        load()
    }

    private fun load() {
        viewModel.checkUserInfo(needReplaceFaceInfo = true, needPolling = true)
        viewModel.doMyPhotographyHttp()
        viewModel.doAiUnReadCountHttp()
    }

    /** Drops the task's row and the title row before it. */
    private fun removeRow(dto: AIMyPhotographyResponseListDto?) {
        dto ?: return
        // A match is the same object, or a non-title row with the same non-null id, so a title row
        // (status 3) never matches.
        val index = viewModel.mDataList.indexOfFirst { it === dto || (it.id != null && it.id == dto.id && it.status != 3) }
        if (index < 0) return
        viewModel.removeDataByIndex(index)
        // Only earlier rows keep their places after the first removal, so index - 1 still points
        // at the row above. Example: [header, title, task] with the task at 2 removes 2, then the
        // title at 1.
        if (index > 0 && viewModel.mDataList[index - 1].status == 3) {
            viewModel.removeDataByIndex(index - 1)
        }
        // A copy is handed over, so later changes to mDataList do not reach the adapter until the
        // next assignment.
        adapter.rows = viewModel.mDataList.toList()
    }

    /** A back press closes the delete question first. */
    fun handleBackPressed(): Boolean {
        if (deleteDialog?.isShowing == true) {
            deleteDialog?.dismiss()
            return true
        }
        return false
    }

    fun updateUserInfo(profileData: AIUserInfoResponseProfileData?) {
        // The object from getFaceIdInfo gets the new profile; the whole list rebinds so rows that
        // read userPhoto, such as the status-4 header, show it.
        viewModel.getFaceIdInfo()?.userPhoto = profileData
        adapter.notifyDataSetChanged()
    }

    fun refresh() {
        viewModel.resetData()
        load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is told when the fragment itself is destroyed, not when only its view is.
        viewModel.onDestroy()
    }

    private fun askDelete(dto: AIMyPhotographyResponseListDto) {
        // No question is shown when the activity is not a BaseActivity or provides no
        // IDialogViewProvider.
        val provider = (activity as? BaseActivity)?.provideImpl(IDialogViewProvider::class.java) as? IDialogViewProvider
            ?: return
        deleteDialog = provider.newDialogBuilder()
            .setMessage(getString(R.string.aiphoto_delete_confirm, dto.name ?: ""))
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.deleteMyPhotography(dto) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Task status codes: -1 failed, 0 waiting, 1 making, 2 done; null or any other value gets the
     * none text.
     */
    private fun statusText(status: Int?): String = getString(
        when (status) {
            -1 -> R.string.aiphoto_status_failed
            0 -> R.string.aiphoto_status_waiting
            1 -> R.string.aiphoto_status_making
            2 -> R.string.aiphoto_status_done
            else -> R.string.aiphoto_status_none
        }
    )

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_row_title)
        val status: TextView = view.findViewById(R.id.tv_row_status)
        val delete: View = view.findViewById(R.id.btn_row_delete)
    }

    private inner class RowAdapter : RecyclerView.Adapter<Holder>() {
        var rows: List<AIMyPhotographyResponseListDto> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_my_photography_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val row = rows[position]
            // Holders are reused, so the row click and delete button are reset first; otherwise a
            // recycled holder could keep a former row's click or button.
            holder.itemView.setOnClickListener(null)
            holder.delete.gone()
            when (row.status) {
                4 -> {
                    holder.title.text = getString(R.string.aiphoto_face_id)
                    // The header's status text comes from the face photo's status, through the
                    // same code mapping as tasks.
                    holder.status.text = statusText(row.userPhoto?.status)
                    holder.status.visible()
                    holder.itemView.onClick {
                        AiMyPhotographyViewModel.checkProfileClick(context, null, "my_photography")
                    }
                }
                3 -> {
                    holder.title.text = row.name
                    holder.status.gone()
                }
                else -> {
                    holder.title.text = row.title ?: row.name
                    holder.status.text = statusText(row.status)
                    holder.status.visible()
                    holder.delete.visible()
                    holder.delete.onClick { askDelete(row) }
                    if (row.status == 2) {
                        holder.itemView.onClick {
                            // Stored as the task whose detail page is open before that page
                            // starts.
                            AIPhotographyModel.aiMyPhotographyResponseListDto = row
                            BaseAIPhotoDetailActivity.DetailLauncher.start(context, row.modelDataType, row)
                        }
                    }
                }
            }
        }
    }
}
