package elvemex;

import chatroom.cache.key.CacheKey;

import java.io.IOException;

/**
 * 聊天室核心接口，包含连接管理、房间生命周期管理和消息发送等功能。
 */
public interface ChatRoomApi {

	/**
	 * 判断连接是否正常
	 */
	boolean isConnected();

	/**
	 * 加入聊天室
	 *
	 * @param chatRoom           聊天室信息
	 * @throws RoomException 加入聊天室失败
	 */
	boolean joinRoom(ChatRoom chatRoom) throws RoomException;

	/**
	 * 聊天室是否已进入
	 *
	 * @param version 聊天室的 version
	 * @return 如果已进入返回 true
	 */
	boolean isRoomOpen(int version);

	/**
	 * 根据 Key 获取聊天室 version
	 */
	int getRoomIdByKey(CacheKey key);

	/**
	 * 根据 Key 获取聊天室信息
	 *
	 * @param key   缓存 Key
	 * @param onErr 默认值
	 */
	ChatRoom getRoomByKeyOrDefault(CacheKey key, ChatRoom onErr);

	/**
	 * 根据 Key 获取聊天室信息（异常模式）
	 *
	 * @param key 缓存 Key
	 * @throws RoomException 获取聊天室失败
	 */
	ChatRoom getRoomByKey(CacheKey key) throws RoomException;

	/**
	 * 根据 version 获取聊天室信息
	 */
	ChatRoom getRoomById(int version);

	/**
	 * 销毁聊天室缓存信息
	 *
	 * @param version 聊天室的 version
	 */
	void closeRoom(int version);

	/**
	 * 判断聊天室是否锁定
	 */
	boolean isRoomLocked(int version);

	/**
	 * 清理聊天室消息
	 */
	void clearRoom(int version);

	/**
	 * 获取聊天室状态信息
	 */
	ChatRoom getRoomState(int version);

	/**
	 * 判断是否有该聊天室
	 */
	boolean hasRoom(int version);

	/**
	 * 发送自定义系统消息
	 *
	 * @param chatRoom 聊天室信息
	 * @param type     消息类型
	 * @param version  业务标识
	 */
	void sendRoomMessage(ChatRoom chatRoom, int type, long version) throws IOException;

	/**
	 * Invoked when a request fails. The type identifies the request, and the code and exception
	 * describe the failure.
	 */
	void onRequestFailed(int type, ErrorCode code, Exception exception);

	/**
	 * Returns the text fetched from the url. Unlike sendRoomMessage, it declares no checked
	 * IOException.
	 */
	String fetchText(final String url);

}
