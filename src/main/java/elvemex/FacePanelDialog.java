package elvemex;

import android.content.Context;

/**
 * The room's face panel: the face picker, with each chosen face played through FaceAnimPlayer.
 * The picker stays locked from the pick until the animation has played or failed.
 */
public class FacePanelDialog extends ItemPickerDialog2 {

    public interface OnFaceSelectListener {
        void onFaceSelected(FaceInfo face, FaceAnimPlayer.Callback callback);
    }

    public FacePanelDialog(Context context, final OnFaceSelectListener listener) {
        super(context, new ItemChosenListener() {
            @Override
            public void onItemChosen(FaceInfo item, final EmojiRepository.OptionCallback callback) {
                if (listener == null) {
                    return;
                }
                if (callback != null) {
                    callback.onStarted();
                }
                listener.onFaceSelected(item, new FaceAnimPlayer.Callback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
    }
}
