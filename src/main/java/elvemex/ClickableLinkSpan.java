/*
 * A clickable text span: tapping it with a non-empty url posts a ValueHolder to EventDispatcher
 * with status 27 and the url as payload. It draws its text without underline, in the last color
 * given.
 */
package elvemex;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan {

    private String label;
    private String url;
    private int[] colors;

    public ClickableLinkSpan(String label,String url,int... colors) {
        super();
        this.label =label;
        this.url = url;
        this.colors =colors;
    }

    @Override
    public void onClick(View widget) {
        if(StringHelper.isEmptyOrNull(url)){
            return;
        }
        ValueHolder policyOpenHolder = new ValueHolder();
        policyOpenHolder.setStatus(27);
        policyOpenHolder.setPayload(url);
        EventDispatcher.getInstance().post(policyOpenHolder);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        //这里设置前景颜色
        for (int color:colors) {
            ds.setColor(color);
        }
        //这里设置是否显示下划线
        ds.setUnderlineText(false);
    }
}
