/*
 * Models an event message (message type 5) whose event is typing, cancel or read, each with its
 * own payload object. It is built locally from an event name or a typing state, or parsed from
 * JSON, where the "event" string picks which one payload gets filled. Any other event name leaves
 * all three payloads null. toJson writes the base fields through toJSONObject, then the event
 * name, then the payload for the current event. The cancel getters return null or 0 unless the
 * event is cancel and a payload exists.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMessage extends BaseMessage {

	private static final long serialVersionUID = -6423596299568663146L;

	private String content;
	private TypingInfo typing;
	private CancelInfo cancel;
	private ReadInfo read;

	private class TypingInfo {
		public boolean cancel;
		public String content;

		public TypingInfo(boolean cancel,String content) {
			this.cancel = cancel;
			this.content = content;
		}
	}

	private class CancelInfo {
		public String cancelId;
		public long cancelWid;
		public long cancelMid;

		public CancelInfo(String cancelId,long cancelWid,long cancelMid) {
			this.cancelId = cancelId;
			this.cancelWid = cancelWid;
			this.cancelMid = cancelMid;
		}
	}

	private class ReadInfo {
		public boolean allRead;
		public List<String> readIds;

		public ReadInfo(boolean allRead,List<String> readIds) {
			this.allRead = allRead;
			this.readIds = readIds;
		}
	}

	public EventMessage(String event_type) {
		super();
		// The JSON constructor sets the same type 5, so messages built either way carry the same
		// type.
		message_type = 5;
		this.event_type = event_type;
	}

	public EventMessage(boolean isTyping,String content) {
		this("typing");
		// The payload stores the inverse flag: isTyping true gives cancel false, so a stop-typing
		// event is sent with cancel true.
		typing = new TypingInfo(!isTyping,content);
	}

	public EventMessage(JSONObject person) throws NumberFormatException,
			JSONException {
		super(person);
		message_type = 5;
		// optString yields an empty string when "event" is absent, so the equals checks below
		// never see null and no payload is built.
		event_type = person.optString("event");
		if (event_type.equals("typing")) {
			String content = person.optString("content");
			boolean cancel = person.optBoolean("cancel");
			typing = new TypingInfo(cancel,content);
		} else if (event_type.equals("cancel")) {
			String cancel_id = person.optString("cancel_id");
			long cancel_wid = person.optLong("cancel_wid");
			long cancel_mid = person.optLong("cancel_mid");
			cancel = new CancelInfo(cancel_id,cancel_wid,cancel_mid);
		} else if (event_type.equals("read")) {
			boolean all_read = person.optBoolean("all_read");
			JSONArray read_ids = person.optJSONArray("read_ids");
			// A missing read_ids array keeps readIds null, and toJson then omits the key rather
			// than writing an empty array.
			if (read_ids != null) {
				List<String> readIds = new ArrayList<String>();
				for (int i = 0; i < read_ids.length(); i++) {
					readIds.add(read_ids.getString(i));
				}
				read = new ReadInfo(all_read,readIds);
			} else {
				read = new ReadInfo(all_read,null);
			}
		}
	}

	public String getCancel_id() {
		if (event_type.equals("cancel") && cancel != null) {
			return cancel.cancelId;
		}
		return null;
	}

	public long getCancel_wid() {
		if (event_type.equals("cancel") && cancel != null) {
			return cancel.cancelWid;
		}
		return 0;
	}

	public long getCancel_mid() {
		if (event_type.equals("cancel") && cancel != null) {
			return cancel.cancelMid;
		}
		return 0;
	}

	@Override
	public String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		toJSONObject(json);
		json.put("event", event_type);
		if (event_type.equals("typing")) {
			if (typing != null) {
				if (typing.content != null)
					json.put("content", typing.content);
				json.put("cancel", typing.cancel);
			}
		} else if (event_type.equals("cancel")) {
			// Only cancel_id is written for a cancel event; cancel_wid and cancel_mid are read
			// from JSON but not put back here.
			if (cancel != null)
				json.put("cancel_id", cancel.cancelId);
		} else if (event_type.equals("read")) {
			if (read != null) {
				json.put("all_read", read.allRead);
				if (read.readIds != null) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < read.readIds.size(); i++) {
						array.put(read.readIds.get(i));
					}
					json.put("read_ids", array);
				}
			}
		}

		return json.toString();
	}

}
