/*
 * A RelativeLayout that stays square because it measures with the width spec for both dimensions.
 */
package com.sollavo.common.imagepicker.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	public SquareRelativeLayout(Context context) {
		this(context, null);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The parent's height spec is dropped. With an exact 300px width spec, the layout is also
	 * measured 300px tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//		取决于宽度
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
