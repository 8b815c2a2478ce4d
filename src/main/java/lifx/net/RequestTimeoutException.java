/*
 * Throwable subclass with no state of its own; it extends Throwable directly, not Exception.
 */
package lifx.net;

public final class RequestTimeoutException extends Throwable {
}
