/*
 * Sends one report message together with every message its ApiClient holds as failed, and puts
 * back each one that does not succeed.
 */
package elvemex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上报重试任务，失败的消息留待下次重试
 */
public class RetryTask implements Runnable {
    public final String message;
    public final ApiClient client;

    @Override
    public void run() {
        // Working on a local copy lets the shared failed list be cleared now and refilled during
        // the loop without disturbing the iteration; the new message goes first.
        ArrayList<String> messages = new ArrayList<>();
        messages.add(message);
        if (this.client.failedMessages.size() > 0) {
            messages.addAll(this.client.failedMessages);
            this.client.failedMessages.clear();
        }
        Iterator<String> it = messages.iterator();
        while (it.hasNext()) {
            String message = it.next();
            boolean success = false;
            try {
                // Each attempt signs a fresh random UUID. A thrown exception, including one for a
                // missing ret_code, or any non-zero ret_code counts as a failure.
                String signature = RequestSigner.sign(UUID.randomUUID().toString());
                JSONObject obj = new JSONObject(this.client.request(this.client.endpoint, message, signature));
                if (obj.getInt("ret_code") == 0) {
                    success = true;
                }
            } catch (Exception e) {
                // Ignore
            }
            if (!success) {
                this.client.failedMessages.add(message);
            }
        }
    }

    public RetryTask(ApiClient client2, String message2) {
        this.client = client2;
        this.message = message2;
    }
}
