/*
 * Five log severity levels, declared from most detailed to most severe.
 */
package elvemex;

public enum LogLevel {
  TRACE,
  DEBUG,
  INFO,
  WARN,
  ERROR
}
