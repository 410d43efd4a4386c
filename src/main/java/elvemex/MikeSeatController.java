/*
 * Callbacks for a mike-seat reset, a full or changed seat list, and a single seat update.
 */
package elvemex;

import java.util.List;

/**
 * 麦位控制接口
 */
public interface MikeSeatController {

    void onReset();

    void onSeatsUpdated(List<Conversation> mikeConvs);

    void onSeatsChanged(List<Conversation> oldMikeConvs, List<Conversation> mikeConvs);

    void onSeatUpdated(Conversation mikeConv);

}
