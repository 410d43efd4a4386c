package elvemex;

public class RoomPopupManager {
}
