/*
 * Full-screen image pager, opened with serialized extras that give the image list, the start index
 * and a message id. Once the layout is measured it zooms and fades in. A tap on a page or the back
 * key plays the reverse animation and then finishes the activity. The download button saves the
 * page on screen after the storage permission is granted. While the activity lives, it observes
 * the shared EventBus. Status 17 reloads webpImageView, and status 26 with a matching message id
 * shows a notice that closes the gallery.
 */
package com.sollavo.common.imagepicker.view.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.sollavo.business.permission.PermissionCallback;
import elvemex.PermissionManager;
import com.sollavo.business.app.base.BaseActivity;
import com.sollavo.business.common.view.widget.HackyViewPager;
import com.sollavo.business.image.LoadStateListener;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.imagepicker.selection.ImageDownloader;
import elvemex.PhotoPagerAdapter;
import com.xyz.wowokaihei.R;

import elvemex.CommonDialog;
import elvemex.DialogFactory;
import elvemex.EventBus;
import elvemex.ImageItem;
import elvemex.ResourceUtils;
import elvemex.ScreenUtils;
import elvemex.UserInfo4;
import elvemex.ValueHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WoWoImageGalleryActivity extends BaseActivity implements Observer {

	private FrameLayout rootView;
	private RelativeLayout mainLayout;
	private HackyViewPager viewPager;
	private TextView indexText;
	private FrameLayout downloadButton;

	private PhotoPagerAdapter pagerAdapter;

	/**
	 * Filled once from the extras and handed to the pager adapter, so currentIndex always indexes
	 * this same list.
	 */
	private List<ImageItem> imageList = new ArrayList<>();
	private String userAccid;
	private UserInfo4 userBean;
	/**
	 * Zero-based page position, updated by onPageSelected; the counter text shows it plus one.
	 */
	private int currentIndex;

	/**
	 * background drawable for animation
	 */
	private ColorDrawable backgroundDrawable;

	/**
	 * Set by the first exit so a tap and a back press during the 250 ms exit animation don't start
	 * it twice.
	 */
	private boolean exiting;

	private ImageView albumImage;

	private boolean isFollow;

	private boolean albumIsShow;

	private String msgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_imagegallery);

		// Must run before initViews, which reads currentIndex and imageList to build the counter
		// and the adapter.
		loadIntentData(); // 加载传参
		initViews(); // 初始化
	}

	private void loadIntentData(){
		Bundle data = getIntent().getExtras();
		if (data != null) {
			currentIndex = data.getInt("image_index", 0);
			try{
				// If the extra is not a List, the exception is caught and the gallery opens with
				// an empty list.
				List<ImageItem> images = (List<ImageItem>) data.getSerializable("image_list");
				if(images != null) {
					imageList.addAll(images);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			userAccid = data.getString("user_accid", "");
			userBean = (UserInfo4) data.getSerializable("user_bean");
			isFollow = data.getBoolean("user_is_follow");
			albumIsShow = data.getBoolean("key_album_is_show");
			msgId = data.getString("im_image_msgId");
		}
		// Registered even when there are no extras; onDestroy removes it again.
		EventBus.getInstance().addObserver(this);
	}

	private void initViews() {
		mainLayout = (RelativeLayout)findViewById(R.id.rl_main);
		downloadButton = (FrameLayout)findViewById(R.id.fl_image_download);
		indexText = (TextView) findViewById(R.id.text_index);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		albumImage = (ImageView) findViewById(R.id.iv_image_album);
		rootView = (FrameLayout)findViewById(R.id.fr_root_view);

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String [] permissions = new String[1];
				permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

				// Request code 2 is passed again to the settings dialog when the user denies
				// access.
				PermissionManager.getInstance().requestPermissions(WoWoImageGalleryActivity.this, permissions,
						2, new PermissionCallback() {
							@Override
							public void onGranted() {
								// Guards an empty list or an out-of-range start index; for
								// example, index 0 with no images skips the save.
								if (currentIndex >= 0 && currentIndex < imageList.size()) {
									ImageDownloader.getInstance().saveImage(WoWoImageGalleryActivity.this, imageList.get(currentIndex).getUrl(), true);
								}
							}
							@Override
							public void onDenied() {
								PermissionManager.getInstance().showSettingsDialog(WoWoImageGalleryActivity.this, 2);
							}
						});
			}
		});

		// Hidden until playEnterAnimation makes it visible, so the pager never shows at full size
		// before the zoom-in.
		mainLayout.setVisibility(View.INVISIBLE);
		// For example, a start index of 2 in a five-image list shows "3/5".
		indexText.setText((currentIndex + 1) + "/" + imageList.size());
		pagerAdapter = new PhotoPagerAdapter(this, imageList);
		pagerAdapter.setTapListener(dismissListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		viewPager.addOnPageChangeListener(pageChangeListener);

		// Posting and then waiting for a pre-draw pass means the layout has been measured before
		// the animation starts; the listener removes itself so the animation plays once.
		mainLayout.post(new Runnable() {
			@Override
			public void run() {
				mainLayout.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								mainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
								playEnterAnimation();
								return true;
							}
						});
			}
		});

		// Kept as a field so the enter and exit animators can both tween its alpha independently
		// of the layout's own alpha.
		backgroundDrawable = new ColorDrawable(ContextCompat.getColor(this,com.svglibrary.R.color.black));
		mainLayout.setBackground(backgroundDrawable);

		ScreenUtils.setupViewPager(this,viewPager);
	}

	private PhotoPagerAdapter.TapListener dismissListener = new PhotoPagerAdapter.TapListener() {
		@Override
		public void onTap() {
			exitWithAnimation();
		}
	};

	/**
	 * Previous pixel offset from onPageScrolled; -1 before the first callback.
	 */
	private int lastPosition = -1;
	private boolean isScrollingForward = true;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			indexText.setText((currentIndex + 1) + "/" + imageList.size());
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { // scrollforward 是否正在向前滑动
            // An offset of 0 means the pager sits exactly on a page, so the direction is left
            // unchanged. Otherwise a growing pixel offset, such as 80 then 120, counts as forward.
            if (positionOffset != 0) {
                if (lastPosition < positionOffsetPixels) {
                    isScrollingForward = true;
                } else if (lastPosition >= positionOffsetPixels) {
                    isScrollingForward = false;
                }
            }

			lastPosition = positionOffsetPixels;
		}
		@Override
		public void onPageScrollStateChanged(int state) { }
	};

	@Override
	public void onBackPressed() {
        exitWithAnimation();
	}

	private void exitWithAnimation(){
		playExitAnimation(new Runnable() {
			@Override
			public void run() {
				finish();
				// Suppresses the system close transition because the custom shrink has already
				// played.
				overridePendingTransition(0, 0);
			}
		});
	}


	private void playEnterAnimation(){
		// Starts at scale 0 and alpha 0.1 and grows to full size over 250 ms while the background
		// drawable fades from 0 to 255.
		mainLayout.setAlpha(0.1f);
		mainLayout.setScaleX(0.0f);
		mainLayout.setScaleY(0.0f);
		mainLayout.setVisibility(View.VISIBLE);

		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		mainLayout.animate().setDuration(250)
				.alpha(1f)
				.scaleX(1f)
				.scaleY(1f)
				.setInterpolator(interpolator);

		ObjectAnimator alphaAnimation = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
		alphaAnimation.setDuration(250);
		alphaAnimation.start();

		// Fires after the same 250 ms, so the root turns solid black only once the zoom-in has
		// finished.
		mainLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				rootView.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.black));
			}
		},250);
	}

	private void playExitAnimation(Runnable endAction){
		if (exiting) {
			return;
		}
		exiting = true;

		// The root is made transparent first so the shrinking layout reveals whatever lies beneath
		// the activity.
		rootView.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.transparent));
		mainLayout.setScaleX(1f);
		mainLayout.setScaleY(1f);
		mainLayout.setAlpha(1f);

		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		// The endAction runs only after the shrink completes, so finish happens after the
		// animation rather than cutting it off.
		mainLayout.animate().setDuration(250)
				.alpha(0f)
				.scaleX(0f)
				.scaleY(0f)
				.setInterpolator(interpolator)
                .withEndAction(endAction);

		// With a single value, the animator fades from the drawable's current alpha down to 0.
		ObjectAnimator alphaAnimation = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
		alphaAnimation.setDuration(250);
		alphaAnimation.start();
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

	@Override
	protected boolean isTranslucentStatusBar() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in loadIntentData so the bus holds no reference after
		// destruction.
		EventBus.getInstance().deleteObserver(this);
	}

	private ImageView webpImageView;

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ValueHolder) {
			ValueHolder event = (ValueHolder) arg;
			int eventId = event.getStatus();
			// Returns early while webpImageView is null; otherwise the payload is read as a URL.
			if(eventId == 17){

				if(null == webpImageView){
					return;
				}

				String url = String.valueOf(event.getPayload());

				ImageLoader.loadImageWithCallback(webpImageView, url, 1, new LoadStateListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(WebpDrawable resource) {
						// Once the image has loaded, the view is swapped to a 1-pixel transparent
						// drawable and its animation is cleared.
						ImageLoader.loadResourceIntoView(webpImageView, com.svglibrary.R.drawable.trans_1px);
						webpImageView.clearAnimation();
					}

					@Override
					public void onStop() {

					}
				});

			}else if (eventId == 26) {
				String msgID = String.valueOf(event.getPayload());
				// A null payload becomes the string "null", so it never matches a null msgId;
				// TextUtils.equals also handles a null msgId without throwing.
				if (TextUtils.equals(msgId, msgID)) {
					// The dialog can't be cancelled and has only a confirm button, so the user has
					// to confirm, which dismisses it and then plays the exit animation.
					DialogFactory.createBuilder(this)
						.contentText("消息已被撤回")
						.type(2)
						.cancelable(false)
						.confirmText("确定")
						.confirmColor(Color.parseColor("#333333"))
						.showCancel(false)
						.confirmListener(new CommonDialog.OnConfirmListener() {
							@Override
							public void onConfirm(Dialog dialog, View v) {
								if (dialog != null) {
									dialog.dismiss();
								}
								exitWithAnimation();
							}
						})
						.build();
				}
			}
		}
	}
}
