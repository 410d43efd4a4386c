/*
 * An empty-state panel that inflates layout_empty_view into itself and keeps references to its
 * text, image and title views. Each constructor inflates once, and each setter does nothing if its
 * view was not found in the layout.
 */
package com.sollavo.business.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class RecycleEmptyView extends RelativeLayout {

	private Context context;

	private TextView emptyTextView;
	private ImageView emptyImageView;
	private TextView emptyTitleView;
	
	public RecycleEmptyView(Context context) {
		super(context);
		initView(context);
	}

	public RecycleEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecycleEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * This is public; calling it again inflates a second copy into this layout and points the
	 * fields at the new views.
	 */
	public void initView(Context context) {
		this.context = context;
		// Because attachToRoot is true, the returned view is this layout itself, so the lookups
		// below search its whole tree.
		View contentVew = LayoutInflater.from(this.context).inflate(R.layout.layout_empty_view, this, true);
		emptyTextView = (TextView) contentVew.findViewById(R.id.tv_empty);
		emptyImageView = (ImageView) contentVew.findViewById(R.id.iv_empty);
		emptyTitleView = (TextView) contentVew.findViewById(R.id.tv_empty_title);
	}


	public void setEmptyText(String emptyText){
		if(emptyTextView!=null){
			emptyTextView.setText(emptyText);
		}
	}
	
	/**
	 * The int is read as a string resource ID, not a number to display; passing 5 would look up
	 * resource 5.
	 */
	public void setEmptyText(int emptyText){
		if(emptyTextView!=null){
			emptyTextView.setText(emptyText);
		}
	}
	
	/**
	 * This takes a colour value such as 0xFF888888, not a colour resource ID.
	 */
	public void setEmptyTextColor(int emptyColor){
		if(emptyTextView!=null){
			emptyTextView.setTextColor(emptyColor);
		}
	}

	public void setEmptyTitleText(String emptyText){
		if(emptyTitleView!=null){
			emptyTitleView.setText(emptyText);
		}
	}

	public void setEmptyTitleVisible(boolean visibility) {
		if(emptyTitleView!=null){
			// GONE also removes the title's space from the layout.
			emptyTitleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	public void setEmptyImageResource(int res) {
		if(emptyImageView!=null){
			emptyImageView.setImageResource(res);
		}
	}

	/**
	 * Returns null if the layout has no tv_empty.
	 */
	public TextView getEmptyTextView() {
		return emptyTextView;
	}
}
