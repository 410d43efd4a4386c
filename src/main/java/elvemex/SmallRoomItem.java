package elvemex;

import java.io.Serializable;

/**
 * One entry of a family's small room list, as FamilyGroupApi parses it; no caller reads its
 * fields.
 */
public class SmallRoomItem implements Serializable {
}
