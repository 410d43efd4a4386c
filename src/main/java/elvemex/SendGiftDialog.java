/*
 * Shows a modal dialog that confirms sending one gift to a user and sends it when the user taps
 * the send button. bindGift must run before a send, because it sets giftId and targetUid, which
 * are read in the click handler. The type string decides which session ids are passed to
 * RoomApi.sendGift and which product id goes into each show, click or close log. The outcome
 * reaches the caller through the Consumer set with setResultCallback: true on success, when the
 * dialog also closes, and false on error, when it stays open.
 */
package elvemex;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

public class SendGiftDialog extends BaseDialog {

    private String giftId;
    private String targetUid;
    /**
     * Optional. A null value is skipped on both success and error.
     */
    private Consumer<Boolean> resultCallback;

    // Views
    private ImageView selfAvatar;
    private ImageView giftImage;
    private ImageView giftIcon;
    private TextView giftName;
    private TextView originalPriceText;  // 原价(带删除线)
    private TextView priceText;          // 现价/金币
    private ImageView closeButton;
    private String secondaryId;
    private String tertiaryId;
    private String uid;
    private String type;

    /**
     * 创建发送礼物对话框
     */
    public static SendGiftDialog create(Context context,String type,String uid) {
        // Passes empty strings for both session ids.
        return new SendGiftDialog(context,type,uid,"","");
    }

    public static SendGiftDialog create(Context context,String type,String uid,String tertiaryId,String secondaryId) {
        return new SendGiftDialog(context,type,uid,tertiaryId,secondaryId);
    }

    /**
     * tertiaryId comes before secondaryId in the parameters, unlike the field order.
     */
    public SendGiftDialog(Context context,String type,String uid,String tertiaryId,String secondaryId) {
        super(context, R.style.nc);
        this.uid = uid;
        this.type = type;
        this.secondaryId = secondaryId;
        this.tertiaryId = tertiaryId;
        initViews(context);
    }



    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.f1, null);
        setContentView(view);

        // 绑定视图
        TextView sendButton = view.findViewById(R.id.am7);
        selfAvatar = view.findViewById(R.id.rh);
        giftImage = view.findViewById(R.id.sj);
        giftIcon = view.findViewById(R.id.qv);
        giftName = view.findViewById(R.id.ahh);
        originalPriceText = view.findViewById(im.zego.lyricview.R.id.tv_gold);
        priceText = view.findViewById(R.id.al0);
        closeButton = view.findViewById(R.id.p7);

        // 送出按钮点击事件
        sendButton.setOnClickListener(v -> {
            showLoading();
            String toSid = "";
            String sceneType="";
            String fromSid= "";
            // Type "5" sends from the secondary id with scene "3". Type "6" sends from the
            // tertiary id to the secondary id with scene "4". Any other type sends both ids empty
            // with scene "2".
            if("5".equals(type)){
                fromSid =  secondaryId;
                sceneType = "3";
            }else if("6".equals(type)){
                fromSid =  tertiaryId;
                toSid =  secondaryId;
                sceneType = "4";
            }else{
                sceneType = "2";
            }

            RoomApi.sendGift(giftId,targetUid,fromSid,toSid,sceneType, new ResultCallback2<Boolean>(){
                @Override
                public void onSuccess(Boolean result) {
                    hideLoading();
                    ToastUtils.show("你们已经成为好友");
                    if (resultCallback != null) {
                        resultCallback.accept(true);
                    }
                    dismiss();
                }

                @Override
                public void onError(int code, String message) {
                    hideLoading();
                    // Error code 103 opens a recharge prompt in place of the server message.
                    if (code == 103) {
                        InsufficientBalanceHelper.showRechargeDialogWithAction(uid, "100000267");
                    } else {
                        ToastUtils.show(message);
                    }
                    if (resultCallback != null) {
                        resultCallback.accept(false);
                    }
                }
            });
            // Logged as soon as the request starts, before its result is known.
            ActivityLogger2.logClick(getProductId());
        });

        // 关闭按钮点击事件
        closeButton.setOnClickListener(v -> {
            ActivityLogger2.logClose(getProductId());
            dismiss();
        });

        setupWindow();
        // The dialog ignores back presses and outside taps, so only the close button or a
        // successful send closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ActivityLogger2.logShow(getProductId());
            }
        });
    }

    /**
     * Loads the current account's avatar and the given face image with a rounded white-bordered
     * style, and shows the gift name and price.
     */
    public void bindGift(String targetUid,String faceUrl,GiftItem gift) {
        this.giftId = gift.getGiftId();
        this.targetUid = targetUid;

        // 显示自己的头像
        ImageLoader.loadImageWithRadius(getContext(),selfAvatar, AccountManager.getInstance(getContext()).getHeadImg(),
                R.drawable.ml, DensityUtils.dpToPx(2), Color.parseColor("#FFFFFF"));

        // 显示礼物大图
        ImageLoader.loadImageWithRadius(getContext(),giftImage,faceUrl,
                R.drawable.ml, DensityUtils.dpToPx(2), Color.parseColor("#FFFFFF"));

        giftName.setText(gift.getGiftName());

        // 设置价格显示
        if (!StringHelper.isEmptyOrNull(gift.getNewUserPrice())) {
            // 新人价：显示原价（删除线）+ 新人价
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.getPaint().setAntiAlias(true);
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(gift.getPrice()+"金币");
            priceText.setText("新人价："+gift.getNewUserPrice()+"金币");
        } else {
            // 普通价：只显示现价
            originalPriceText.setVisibility(View.GONE);
            priceText.setText(gift.getPrice()+"金币");
        }

        ImageLoader.loadImage(getContext(), giftIcon, gift.getGiftIcon());
    }


    /**
     * 设置结果回调
     */
    public void setResultCallback(Consumer<Boolean> callback) {
        this.resultCallback = callback;
    }

    /**
     * Maps type "1" to "6" to fixed product ids. Any other type or null yields an empty string.
     */
    private String getProductId() {
        return TextUtils.equals(type,"1") ? "100000176" :
                TextUtils.equals(type,"2") ? "100000325":
                        TextUtils.equals(type,"3") ? "100000326" :
                                TextUtils.equals(type,"5") ? "100000351":
                                        TextUtils.equals(type,"6") ? "100000348": TextUtils.equals(type,"4") ? "100000335" : "";
    }

    /**
     * 设置弹窗宽度和位置
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed at 290dp wide, with the height following the content.
            params.width = DensityUtils.dpToPx(290);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
