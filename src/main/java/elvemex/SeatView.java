/*
 * Contract for a seat widget: bind numbered seat data, show, hide, clear, and expose its animation
 * and avatar views.
 */
package elvemex;

import com.zalronix.SVGAImageView;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;

public interface SeatView {

    void bind(int seatNumber, SeatInfo seat);

    void show();

    void hide();

    void clear();

    SeatInfo getData();

    SVGAImageView getSeatCoverAnim();

    WoWoHeadFrameView getAvatar();

}
