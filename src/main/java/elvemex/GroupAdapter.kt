/*
 * Shows a list of groups in a RecyclerView, one row per GroupInfo, with a cover image, a name and
 * an enter button. onCreateViewHolder inflates each row, and the ViewHolder looks up its three
 * views once. onBindViewHolder then fills those views from the list entry at the given position.
 * Tapping the button opens the group chat with that entry's id, name and type.
 */
package elvemex

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import im.zego.lyricview.R

import com.sollavo.business.image.ImageLoader
import com.sollavo.common.utils.ChatLauncher

/**
 * 群组列表适配器
 */
class GroupAdapter(listData: List<GroupInfo>) : RecyclerView.Adapter<GroupAdapter.ViewHolder>() {
    /**
     * The list passed in is read directly, so the item count and every bind follow that same list.
     */
    private var groups = listData // 接收数据的集合
    /**
     * Built once per adapter and reused as the background of every row's button instead of being
     * rebuilt on each bind.
     */
    private val enterButtonBackground: GradientDrawable = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor(R.color.color_FED322), DensityUtil.dpToPxF(16f))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 获取布局文件中的控件
        val coverImage: ImageView = itemView.findViewById<View>(com.xyz.wowokaihei.R.id.qa) as ImageView     // 群组封面
        val nameText: TextView = itemView.findViewById<View>(com.xyz.wowokaihei.R.id.ag2) as TextView      // 群组名称
        val enterButton: TextView = itemView.findViewById<View>(com.xyz.wowokaihei.R.id.afr) as TextView
    }

    // 创建视图
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 加载布局文件
        val view = LayoutInflater.from(parent.context).inflate(com.xyz.wowokaihei.R.layout.hz, parent, false)
        return ViewHolder(view)
    }

    // 绑定数据
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 获取当前位置的群组数据
        val group = groups[position]

        // 设置封面
        ImageLoader.loadImageWithTransform(holder.coverImage.context, holder.coverImage,group.groupCover, DensityUtil.dpToPxF(12f))

        // 设置名称
        holder.nameText.text = group.groupName

        // 操作按钮
        holder.enterButton.background = enterButtonBackground
        holder.enterButton.setOnClickListener {
            ChatLauncher.openGroupChat(it.context, group.groupId, group.groupName, group.groupType)
        }
    }

    // 返回数据数量
    override fun getItemCount(): Int = groups.size
}
