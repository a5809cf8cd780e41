/*
 * Empty marker interface that declares no methods.
 */
package JNI.pack;

public interface CallbackType {
}
