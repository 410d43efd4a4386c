/*
 * Turns JSON objects into message objects by their numeric "message_type" code and builds outgoing
 * messages from plain values. One shared factory is reached through getInstance; parseMessage
 * picks the message class, and each create method wraps a single constructor.
 */
package com.solrarix.client.lib;

import org.json.JSONException;
import org.json.JSONObject;

import elvemex.RawMessage;
import elvemex.FlaggedMessage;
import elvemex.SimpleMessage;
import elvemex.GenericMessage;
import elvemex.TextMessage;
import elvemex.LocationMessage;
import elvemex.TypedMessage;
import elvemex.RichTextMessage;
import elvemex.BaseMessage;
import elvemex.ArticleMessage;

public class MessageFactory {
	/**
	 * The holder class is initialised only on the first getInstance call, so the instance is built
	 * lazily and, by class-initialisation rules, exactly once.
	 */
	private static class SingletonHolder {
		static MessageFactory instance = new MessageFactory();
	}

	public static MessageFactory getInstance() {
		return SingletonHolder.instance;
	}

	public BaseMessage parseMessage(JSONObject json) throws JSONException {
		// getInt throws JSONException when the key is missing or not convertible to an int, so no
		// message is built then.
		int messageType = json.getInt("message_type");
		BaseMessage message = null;
		// Codes are not contiguous: for example 4, 7 or 26 all reach the default branch.
		switch (messageType) {
		case 1:
			message = new TextMessage(json);
			break;
		case 2:
			message = new RawMessage(json);
			break;
		case 3:
			message = new RichTextMessage(json);
			break;
		case 5:
			message = new FlaggedMessage(json);
			break;
		case 6:
			message = new SimpleMessage(json);
			break;
		case 9:
			message = new ArticleMessage(json);
			break;
		case 10:
			message = new LocationMessage(json);
			break;
		case 25:
			message = new TypedMessage(json);
			break;
		default:
			// any other type falls back to the generic message
			message = new GenericMessage(json);
			break;
		}
		return message;
	}

	public TextMessage createTextMessage(String content) {
		TextMessage message = new TextMessage(content);
		return message;
	}

	public FlaggedMessage createFlaggedMessage(boolean flag, String content) {
		FlaggedMessage message = new FlaggedMessage(flag, content);
		return message;
	}

	public TypedMessage createTypedMessage(int event_id, int event_type, String origin) {
		TypedMessage message = new TypedMessage(event_id, event_type, origin);
		return message;
	}
	
	public RawMessage createRawMessage(String raw) {
		RawMessage message = new RawMessage(raw);
		return message;
	}
	
	/**
	 * Static, unlike the other create methods, so it needs no getInstance call.
	 */
	public static SimpleMessage createSimpleMessage(String model_name){
		SimpleMessage message = new SimpleMessage(model_name);
		return message;
	}
}
