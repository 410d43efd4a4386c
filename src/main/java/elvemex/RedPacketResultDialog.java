/*
 * The constructor builds the layout in code as a centred vertical column of the user's share, the
 * total and a close label. show(total, amount) fills the two texts and then shows the dialog, so
 * each call overwrites the previous numbers.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows what the room red packet paid out: the user's share and the packet's total.
 */
public class RedPacketResultDialog extends BaseDialog {
    private final TextView amountView;
    private final TextView totalView;

    public RedPacketResultDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        amountView = new TextView(context);
        totalView = new TextView(context);
        TextView closeButton = new TextView(context);
        closeButton.setText("\u77e5\u9053\u4e86");
        // The close label only dismisses the dialog. No callback is told.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(amountView);
        root.addView(totalView);
        root.addView(closeButton);
        setContentView(root);
    }

    /**
     * The total comes first in the parameters but appears second on screen, under the amount. Both
     * are shown exactly as given.
     */
    public void show(String totalAmount, String amount) {
        amountView.setText(amount);
        totalView.setText(totalAmount);
        show();
    }
}
