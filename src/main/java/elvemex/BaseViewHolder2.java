/*
 * RecyclerView holder base that stores the context, item and position on every bind so subclasses
 * can read them. Subclasses overriding bind must call super.bind for these fields to be set.
 */
package elvemex;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder基类
 * 统一规范bind方法签名
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    
    protected Context context;
    protected ListItem itemData;
    protected int position;

    public BaseViewHolder2(View view) {
        super(view);
    }

    /**
     * 统一的绑定方法
     * @param context 上下文
     * @param item 数据项
     * @param position 位置
     */
    public void bind(Context context, ListItem item, int position) {
        this.context = context;
        this.itemData = item;
        this.position = position;
    }

}
