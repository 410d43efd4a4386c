package elvemex;

public class RoomDataHelper {
}
