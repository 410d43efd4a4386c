/*
 * Three idle kinds: for the reader side, for the writer side, or for both.
 */
package elvemex;

/**
 * 定义空闲状态
 */
public enum IdleState {

    READER_IDLE,

    WRITER_IDLE,

    ALL_IDLE
}
