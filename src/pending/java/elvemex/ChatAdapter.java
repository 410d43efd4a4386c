package elvemex;

public class ChatAdapter {
}
