package elvemex;

import com.xyz.wowokaihei.R;

/**
 * The app's R under another name, as the customer chat's classes read it.
 */
public final class AppResources {

    public static final class styleable {
        public static final int[] V5_BubbleImageView = R.styleable.V5_BubbleImageView;
        public static final int V5_BubbleImageView_v5_bubble_angle = R.styleable.V5_BubbleImageView_v5_bubble_angle;
        public static final int V5_BubbleImageView_v5_bubble_arrowHeight = R.styleable.V5_BubbleImageView_v5_bubble_arrowHeight;
        public static final int V5_BubbleImageView_v5_bubble_arrowOffset = R.styleable.V5_BubbleImageView_v5_bubble_arrowOffset;
        public static final int V5_BubbleImageView_v5_bubble_arrowTop = R.styleable.V5_BubbleImageView_v5_bubble_arrowTop;
        public static final int V5_BubbleImageView_v5_bubble_arrowWidth = R.styleable.V5_BubbleImageView_v5_bubble_arrowWidth;
        public static final int V5_BubbleImageView_v5_bubble_arrowLocation = R.styleable.V5_BubbleImageView_v5_bubble_arrowLocation;
    }

    public static final class layout {
        public static final int v5_item_ques_text = R.layout.v5_item_ques_text;
    }

    public static final class id {
        public static final int id_ques_text = R.id.id_ques_text;
    }

    public static final class drawable {
        public static final int v5_ques_bg_normal = R.drawable.v5_ques_bg_normal;
        public static final int v5_ques_bg_select = R.drawable.v5_ques_bg_select;
    }
}
