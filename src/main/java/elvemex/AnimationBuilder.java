/*
 * Contract for a gift slot's three animations: the entry and exit methods return their animator to
 * the caller, while the combo method returns nothing.
 */
package elvemex;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.sollavo.busniess.gift.view.GiftLuckView;
import com.sollavo.busniess.gift.view.WoWoNumberTickerView;

/**
 * The animations of a small gift slot: its entry, its combo count and its exit.
 */
public interface AnimationBuilder {

    AnimatorSet playSlideInAnimation(GiftLuckView giftView, View backgroundView);

    void playComboAnimation(GiftLuckView giftView, WoWoNumberTickerView comboView, boolean isContinue);

    ObjectAnimator playExitAnimation(GiftLuckView giftView);
}
