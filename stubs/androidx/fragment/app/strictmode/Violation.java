package androidx.fragment.app.strictmode;

/** Stand-in for fragment's strict-mode violation, which the versions used don't hold. */
public class Violation extends RuntimeException {
    public Violation(String message) {
        super(message);
    }
}
