/*
 * Keeps a single Registrar reference and has no other state or behavior.
 */
package unnamed;

public final class PigeonHelper {
    public final Registrar registrar;

    public PigeonHelper(Registrar registrar) {
        this.registrar = registrar;
    }
}
