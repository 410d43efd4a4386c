package elvemex;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Room chat lines: "sender: text" for each message, read from the message's local JSON body.
 * VH names the holder type the room's chat views are declared with.
 */
public class ChatAdapter<T extends ChatMessage, VH> extends RecyclerView.Adapter<ChatAdapter.LineHolder> {
    private final List<T> messages = new ArrayList<>();

    public List<T> getMessages() {
        return messages;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new LineHolder(textView);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        ((TextView) holder.itemView).setText(lineOf(messages.get(position)));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static String lineOf(ChatMessage message) {
        JSONObject body = message.getLocalJson();
        JSONObject data = body == null ? null : body.optJSONObject("data");
        if (data == null) {
            return message.getContent() == null ? "" : message.getContent();
        }
        String text = data.optString("content", data.optString("message"));
        JSONObject sender = data.optJSONObject("sendUserInfo");
        String name = sender == null ? "" : sender.optString("nickName");
        return name.isEmpty() ? text : name + ": " + text;
    }

    public static class LineHolder extends RecyclerView.ViewHolder {
        LineHolder(TextView itemView) {
            super(itemView);
        }
    }
}
