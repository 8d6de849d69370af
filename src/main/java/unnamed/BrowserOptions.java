/*
 * Immutable value holding one showTitle flag, with equality, hashing and text form based on that
 * flag.
 */
package unnamed;

public final class BrowserOptions {
    public final boolean showTitle;

    public BrowserOptions(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public final boolean equals(Object object) {
        // Equality requires the exact class, so a subclass instance never equals a BrowserOptions.
        if (object != null && object.getClass().equals(BrowserOptions.class)) {
            if (this == object) {
                return true;
            }
            BrowserOptions browserOptions = (BrowserOptions) object;
            return java.util.Objects.deepEquals(this.showTitle, browserOptions.showTitle);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Seeding with the class hash keeps this hash apart from other types that hold the same
        // flag.
        int result = BrowserOptions.class.hashCode();
        result = 31 * result + java.util.Objects.hashCode(showTitle);
        return result;
    }

    @Override
    public final String toString() {
        return "BrowserOptions(showTitle=" + showTitle + ")";
    }

}
