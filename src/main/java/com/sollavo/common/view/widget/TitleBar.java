/*
 * Builds a shared title bar by inflating a fixed layout into this RelativeLayout and exposing its
 * left buttons, center titles, right buttons, dot badge, divider and status-bar areas through
 * setters and getters. All click handling goes through one View.OnClickListener that branches on
 * the clicked view's id and forwards to whichever callback the host registered. The left second
 * button falls back to backToMain when it has no callback. Each constructor calls initView, which
 * finds the child views, wires the listener, shrinks text on narrow screens, applies theme colors
 * and then adds status-bar padding to the top layout. The later setters only change those child
 * views.
 */
package com.sollavo.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalronix.SVGAImageView;
import com.xyz.wowokaihei.R;

import elvemex.ActivityTracker;
import elvemex.ScreenUtils;

/**
 * 自定义公用title bar
 */
public class TitleBar extends RelativeLayout {

    /**
     * Kept from construction and used for inflation, color lookup and status-bar padding. It is
     * also the Activity that backToMain starts from or finishes.
     */
    private Context context;

    // 状态栏背景
    private FrameLayout statusBarBackground;
    
    // 状态栏占位View
    private View statusBarPlaceholder;
    
    // 顶部布局
    private RelativeLayout topLayout;

    // 背景View
    private View backgroundView;

    private LinearLayout leftGroup;
    private ImageView leftBtn;
    private ImageView leftSecondBtn;
    private TextView leftTitleText;
    private RelativeLayout centerLayout;
    private TextView titleText;
    private TextView subTitleText;
    private LinearLayout rightGroup;
    private ViewGroup rightContainer;
    private ImageView rightImgBtn;
    private SVGAImageView rightImgBtn2;
    private TextView rightTwoBtn;
    private TextView rightBtnText ;
    private TextView rightDotNumber;
    private ImageView rightDotImg;
    private View divider;

    /**
     * Each callback stays null until its setter is called. A null callback makes the matching
     * click do nothing, except for the left second button.
     */
    private LeftBtnClickListener leftBtnListener;
    private LeftSecondBtnClickListener leftSecondBtnListener;
    private RightBtnClickListener rightBtnListener;
    private RightImgBtnClickListener rightBtnImgListener;
    private RightBtnClickListener rightBtn2Listener;
    private RightDotClickListener rightDotListener;
    private LeftTextClickListener leftTextListener;

    /**
     * One listener shared by every clickable child and keyed by the same ids used in initView. A
     * child registered there whose id has no case here is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.n0: // 左侧第一个按钮
                    if(leftBtnListener != null){
                        leftBtnListener.onClick();
                    }
                    break;
                // With no callback set, this button acts as back/home through backToMain, which
                // needs context to be an Activity.
                case R.id.u1: // 左侧第二个按钮
                    if(leftSecondBtnListener != null){
                        leftSecondBtnListener.onClick();
                    }else {
                        backToMain(context);
                    }
                    break;
                case R.id.n1: // 右侧第一个按钮（图片）
                    if(rightBtnImgListener != null){
                        rightBtnImgListener.onClick();
                    }
                    break;
                case R.id.yq: // 右侧第二个按钮（文字）
                    if(rightBtnListener != null){
                        rightBtnListener.onClick();
                    }
                    break;
                // R.id.yr belongs to rightGroup2, which is only a local variable in initView; its
                // clicks still reach this case because it was given this listener.
                case R.id.yr:
                    if(rightBtn2Listener != null){
                        rightBtn2Listener.onClick();
                    }
                    break;
                case R.id.u0: // 右侧圆点按钮
                    if(rightDotListener != null){
                        rightDotListener.onClick();
                    }
                    break;
                // Reached from leftTitleText, which initView registers with this listener.
                case R.id.ann:
                    if(leftTextListener != null){
                        leftTextListener.onClick();
                    }
                    break;
            }
        }
    };
    /**
     * Each constructor hands off to initView, so bars created in code and bars inflated from XML
     * end up with the same children and wiring.
     */
    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true returns this view itself. So root.findViewById and the
     * plain findViewById used for leftGroup search the same tree.
     */
    public void initView(Context context){
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout.pe, this, true);
        
        // 获取状态栏背景
        statusBarBackground = root.findViewById(R.id.h4);
        
        // 获取状态栏占位View
        statusBarPlaceholder = root.findViewById(R.id.ar9);
        
        // 获取顶部布局
        topLayout = root.findViewById(R.id.a6b);
        
        // 获取背景View
        backgroundView = root.findViewById(R.id.aq9);
        
        rightContainer = root.findViewById(R.id.xs);
        leftBtn = root.findViewById(R.id.n0);
        leftBtn.setOnClickListener(clickListener);
        leftSecondBtn = root.findViewById(R.id.u1);
        leftSecondBtn.setOnClickListener(clickListener);
        titleText = root.findViewById(R.id.anp);
        subTitleText = root.findViewById(R.id.anq);
        leftTitleText = root.findViewById(R.id.ann);
        leftTitleText.setOnClickListener(clickListener);
        rightGroup = root.findViewById(R.id.yq);
        // The listener is attached to the group rather than to rightBtnText, so the text view on
        // its own never triggers onClick.
        rightGroup.setOnClickListener(clickListener);
        LinearLayout rightGroup2 = root.findViewById(R.id.yr);
        rightGroup2.setOnClickListener(clickListener);
        rightImgBtn = root.findViewById(R.id.n1);
        rightImgBtn2 = root.findViewById(R.id.n2);
        rightBtnText  = root.findViewById(R.id.ano);
        rightTwoBtn  = root.findViewById(R.id.aln);
        rightDotNumber  = root.findViewById(R.id.anm);
        rightDotImg  = root.findViewById(R.id.u0);
        centerLayout = root.findViewById(R.id.a6_);
        rightDotImg.setOnClickListener(clickListener);
        rightImgBtn.setOnClickListener(clickListener);
        divider  = root.findViewById(R.id.aq8);
        leftGroup = findViewById(R.id.x3);

        // When ScreenUtils reports a width of 480 or less, the title and right text get smaller
        // sizes from spToPx. For example, with scaledDensity 1.5, spToPx(10) = (int)(15 + 0.5) =
        // 15 and spToPx(9) = (int)(13.5 + 0.5) = 14; those numbers are then passed to setTextSize.
        if (ScreenUtils.getScreenWidth(context) <= 480) {
            titleText.setTextSize(spToPx(10));
            rightBtnText.setTextSize(spToPx(9));
        }
        
        // 应用主题颜色
        applyColors();
        
        // 显示顶部布局
        showTopLayout();
    }

    public LinearLayout getLeftGroup() {
        return leftGroup;
    }
    /**
     *  返回rightContainer对象，供外部添加数字滚动对象
     * @return
     */
    public ViewGroup getLayoutRightGroup(){
        return this.rightContainer;
    }

    public TextView getmRightBtnTv() {
        return this.rightBtnText;
    }

    /**
     * The int goes to TextView.setTextSize(float), which reads it as sp.
     */
    public void setRightTextSize(int textSize){
        this.rightBtnText.setTextSize(textSize);
    }

    /**
     * Takes LinearLayout.HORIZONTAL or VERTICAL. rightGroup is also the click target for the right
     * text button, so this rearranges that whole clickable area.
     */
    public void setRightLlOrientation(int orientation){
        this.rightGroup.setOrientation(orientation);
        this.rightGroup.invalidate();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, as do the other int visibility setters here.
     */
    public void setRightImgBtnVisibility(int visibility){
        this.rightImgBtn.setVisibility(visibility);
    }
    public void setRightImgBtn2Visibility(int visibility){
        this.rightImgBtn2.setVisibility(visibility);
    }

    public TextView getTvRightTwoBtn(){
        return this.rightTwoBtn;
    }

    public TextView getTitleTextSub() {
        return this.subTitleText;
    }

    public void setTitleSubVisibility(int visibility){
        this.subTitleText.setVisibility(visibility);
    }


    public void setTitleVisibility(int visibility){
        this.titleText.setVisibility(visibility);
    }

    public void setRightBtnTvVisibility(int visibility){
        this.rightBtnText.setVisibility(visibility);
    }

    // 标题区显示左侧标题
    public void setLeftTitleVisibility(int visibility){
        // This null guard, like those in the setters below, turns the call into a no-op when the
        // layout lacks that child.
        if(leftTitleText == null){
            return;
        }
        this.leftTitleText.setVisibility(visibility);
    }

    public TextView getTitleLeftText(){
        return this.leftTitleText;
    }
    // 设置子标题文字
    public void setSubTitelText(String subTitelText){
        if(subTitleText == null){
            return;
        }
        this.subTitleText.setText(subTitelText);
    }

    public void setLeftTitleText(String text){
        if(leftTitleText == null){
            return;
        }
        this.leftTitleText.setText(text);
    }
    public void setLeftTitleTextSize(int size) {
        if(leftTitleText == null)
            return;
        this.leftTitleText.setTextSize(size);
    }
    public void setLeftTitleTextColor(int color) {
        if(leftTitleText == null)
            return;
        this.leftTitleText.setTextColor(color);
    }
    public void setLeftTitleTextStyle(Typeface style){
        if(leftTitleText == null)
            return;
        this.leftTitleText.setTypeface(style);
    }
    /**
     * 返回主界面
     * @param context
     */
    public static void backToMain(Context context){
        // If ActivityTracker reports the main activity as running, it is brought forward with
        // FLAG_ACTIVITY_CLEAR_TOP, which closes the activities stacked above it, and it slides in
        // from the left. Otherwise only the current activity is finished. Both branches cast
        // context to Activity, so a non-Activity context throws ClassCastException.
        if(ActivityTracker.isActivityRunning("com.garvavan.WoWoActMain")){
            Intent intent = new Intent().setClassName(context, "com.garvavan.WoWoActMain");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(im.zego.lyricview.R.anim.slide_in_left,im.zego.lyricview.R.anim.slide_out_right);
        }else{
            ((Activity)context).finish();
        }
    }
    /**
     * 显示状态栏跟随，为顶部布局加上状态栏的padding
     */
    public void showTopLayout(){
        // initView calls this, so the top layout carries status-bar padding by default;
        // hideTopLayout removes it again.
        ScreenUtils.addStatusBarPadding(context, topLayout);
    }

    /**
     * 隐藏状态栏跟随，移除顶部布局的状态栏padding
     */
    public void hideTopLayout(){
        ScreenUtils.removeStatusBarPadding(context, topLayout);
    }

    /**
     * 隐藏顶部内容，但保持状态栏占位
     * 使用statusBarPlaceholder跟随状态栏
     */
    public void hideTopLayoutWithContent(){
        // The status-bar spacing moves onto the placeholder before topLayout is hidden. The space
        // under the status bar therefore stays reserved while the title row disappears.
        ScreenUtils.addStatusBarPadding(context, statusBarPlaceholder);
        topLayout.setVisibility(View.GONE);
    }

    /**
     * 应用主题颜色到TitleBar各个元素
     */
    public void applyColors(){
        // The colors come from resources in another module's R class. initView runs this once, so
        // callers that customize these four colors must do it after construction, and calling
        // applyColors again resets them.
        backgroundView.setBackgroundColor(ContextCompat.getColor(context, im.zego.lyricview.R.color.main_background));
        titleText.setTextColor(ContextCompat.getColor(context, im.zego.lyricview.R.color.title_bar_title));
        rightBtnText.setTextColor(ContextCompat.getColor(context, im.zego.lyricview.R.color.title_bar_right_text));
        divider.setBackgroundColor(ContextCompat.getColor(context, im.zego.lyricview.R.color.setting_item_line));
    }

    /**
     * 设置状态栏背景颜色（用于自定义场景）
     * @param color 颜色值（如 Color.TRANSPARENT 或 Color.WHITE）
     */
    public void setCustomStatusBarColor(int color){
        if(statusBarBackground != null){
            statusBarBackground.setBackgroundColor(color);
        }
    }

    /**
     * 设置状态栏背景（用于自定义场景）
     * @param backgroundRes 背景资源ID
     */
    public void setCustomStatusBarResource(int backgroundRes){
        if(statusBarBackground != null){
            statusBarBackground.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * 设置标题栏背景（直接设置，用于特殊场景）
     * @param backgroundRes 背景资源ID
     */
    @Override
    public void setBackgroundResource(int backgroundRes){
        // The title bar background is painted on backgroundView instead of on this layout. The
        // super call is used only while backgroundView is still null, before initView has assigned
        // it. setBackgroundColor below follows the same rule.
        if(backgroundView != null){
            backgroundView.setBackgroundResource(backgroundRes);
        } else {
            super.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * 设置标题栏背景颜色（直接设置，用于特殊场景）
     * @param color 颜色值
     */
    @Override
    public void setBackgroundColor(int color){
        if(backgroundView != null){
            backgroundView.setBackgroundColor(color);
        } else {
            super.setBackgroundColor(color);
        }
    }

    /**
     * 获取标题栏背景View，供外部动态设置背景
     */
    public View getTitleBarBackgroundView(){
        return backgroundView;
    }

    /**
     * 获取状态栏背景View，供外部动态设置背景
     */
    public View getStatusBarBackgroundView(){
        return statusBarBackground;
    }

    public void setLeftImgBtnImg(int imgId){
        if(leftBtn == null){
            return;
        }
        this.leftBtn.setImageResource(imgId);
    }
    public void setRightDotImg(int imgId){
        if(rightDotImg == null){
            return;
        }
        this.rightDotImg.setImageResource(imgId);
    }

    // 设置标题

    public void setTitleTextSize(float size){
        if(titleText == null){
            return;
        }
        titleText.setTextSize(size);
    }

    /**
     * 设置效果
     * @param typeface
     */
    public void setTitleTextStyle(Typeface typeface){
        if(titleText == null){
            return;
        }
        titleText.setTypeface(typeface);
    }

    /**
     * Despite the spelling, this sets the main centered title text.
     */
    public void setTitelText(String title){
        if(titleText == null){
            return;
        }
        titleText.setText(title);
    }

    public String getTitle(){
        // Unlike the setters, this has no null guard and reads titleText directly.
        return titleText.getText().toString();
    }


    /**
     * Takes a resolved color value. setContentTitleTextColor below takes a color resource id and
     * resolves it through getResources().
     */
    public void setTitelTextColor(int color){
        if(titleText == null){
            return;
        }
        titleText.setTextColor(color);
    }
    public void setContentTitleTextColor(int colorId){
        if(titleText == null){
            return;
        }
        titleText.setTextColor(getResources().getColor(colorId));
    }

    public View getTitleText(){
        return this.titleText;
    }

    public View getRightDotImg() {
        return this.rightDotImg;
    }

    public View getRightDotNumber() {
        return this.rightDotNumber;
    }




    public void setRightImgBtn(int imgId){
        if(rightImgBtn == null){
            return;
        }
        this.rightImgBtn.setImageResource(imgId);
    }
    public void setRightImgBtn2(int imgId){
        if(rightImgBtn2 == null){
            return;
        }
        this.rightImgBtn2.setImageResource(imgId);
    }

    public void setRightBtnText(String text){
        if(rightBtnText == null){
            return;
        }
        this.rightBtnText.setText(text);
    }

    /**
     * Despite the parameter name, this takes a resolved color value. setRightTextColor below takes
     * a resource id and resolves it.
     */
    public void setRightBtnTextColor(int colorId){
        if(rightBtnText == null){
            return;
        }
        this.rightBtnText.setTextColor(colorId);
    }
    public void setRightTextColor(int colorId){
        if(rightBtnText == null){
            return;
        }
        this.rightBtnText.setTextColor(getResources().getColor(colorId));
    }
    /**
     * Sets the background on the text view itself, not on rightGroup, which is the clickable area.
     */
    public void setRightBtnBackgroundResource(int imgId){
        if(rightBtnText == null){
            return;
        }
        this.rightBtnText.setBackgroundResource(imgId);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so a hidden left button gives up its space in the
     * layout.
     */
    public void setLeftBtnVisible(boolean isShow){
        if(leftBtn == null){
            return;
        }
        if(isShow){
            leftBtn.setVisibility(VISIBLE);
        }else{
            leftBtn.setVisibility(GONE);
        }
    }
    
    /**
     * 设置左侧第二个按钮的显示/隐藏
     * @param isShow true显示，false隐藏
     */
    public void setLeftSecondBtnVisible(boolean isShow){
        if(leftSecondBtn == null){
            return;
        }
        if(isShow){
            leftSecondBtn.setVisibility(VISIBLE);
        }else{
            leftSecondBtn.setVisibility(GONE);
        }
    }
    
    /**
     * 设置左侧第二个按钮的图片
     * @param resId 图片资源ID
     */
    public void setLeftSecondBtnImg(int resId){
        if(leftSecondBtn == null){
            return;
        }
        leftSecondBtn.setImageResource(resId);
    }

    /**
     * Showing the text button also hides rightImgBtn, so the two never show together through this
     * method. Hiding the text does not bring the image back; that needs setRightImgBtnVisibility.
     */
    public void setRightBtnVisible(boolean isShow){
        if(rightBtnText == null){
            return;
        }
        if(isShow){
            rightBtnText.setVisibility(VISIBLE);
            rightImgBtn.setVisibility(GONE);
        }else{
            rightBtnText.setVisibility(GONE);
        }
    }

    public SVGAImageView getRightImgBtn2() {
        return rightImgBtn2;
    }

    /**
     * Hidden with GONE, so the divider takes no height while off.
     */
    public void setDividerVisible(boolean isShow){
        if(divider == null){
            return;
        }
        if(isShow){
            divider.setVisibility(VISIBLE);
        }else{
            divider.setVisibility(GONE);
        }
    }

    /**
     * These setters store a callback that clickListener reads at click time, so a replacement
     * takes effect on the next click. Passing null clears it, and for the left second button that
     * restores the backToMain fallback.
     */
    public void setLeftBtnOnClickListener(LeftBtnClickListener listener){
        this.leftBtnListener = listener;
    }
    public void setLeftTextOnClickListener(LeftTextClickListener listener){
        this.leftTextListener = listener;
    }
    public void setLeftSecondBtnOnClickListener(LeftSecondBtnClickListener listener){
        this.leftSecondBtnListener = listener;
    }

    public void setRightBtnOnClickListener(RightBtnClickListener listener){
        this.rightBtnListener = listener;
    }

    public void setRightBtnImgOnClickListener(RightImgBtnClickListener listener){
        this.rightBtnImgListener = listener;
    }
    public void setRightBtn2OnClickListener(RightBtnClickListener listener){
        this.rightBtn2Listener = listener;
    }
    public void setRightDotOnClickListener(RightDotClickListener listener){
        this.rightDotListener = listener;
    }

    public interface LeftBtnClickListener{
        public void onClick();
    }
    public interface LeftSecondBtnClickListener{
        public void onClick();
    }

    public interface RightImgBtnClickListener{
        public void onClick();
    }
    /**
     * Used both for the yq right group through setRightBtnOnClickListener and for the yr group
     * through setRightBtn2OnClickListener.
     */
    public interface RightBtnClickListener{
        public void onClick();
    }
    public interface RightDotClickListener{
        public void onClick();
    }

    /**
     * 左侧标题文字点击事件
     */
    public interface LeftTextClickListener{
        public void onClick();
    }


    /**
     * 把给定的sp，转化成像素
     *
     * @param sp
     * @return
     */
    private int spToPx(float sp)
    {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 9 sp at scaledDensity 2.75 gives 24.75 + 0.5 = 25.25, which casts to 25.
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        int px = (int) (sp * scaledDensity + 0.5f);
        return px;
    }

}
