package elvemex;

public class RoomStateHolder {
}
