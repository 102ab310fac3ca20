/*
 * Callback that DialogUlasan fires after a successful review reply.
 */
package co.selvolio.ULASAN;

public interface UlasanListener {
    void onUlasanCreated();
}
