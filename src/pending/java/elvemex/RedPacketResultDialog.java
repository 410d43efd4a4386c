package elvemex;

public class RedPacketResultDialog {
}
