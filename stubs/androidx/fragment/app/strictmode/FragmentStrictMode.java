package androidx.fragment.app.strictmode;

/**
 * Stand-in for fragment's strict mode, which the versions used don't hold: a reported violation is
 * ignored, and one that carries the death penalty is thrown.
 */
public class FragmentStrictMode {
    public static class Policy {
    }

    public static void a(Policy policy, Violation violation) {
    }

    public static void b(String fragmentName, Violation violation) {
        throw new IllegalStateException("Policy violation with PENALTY_DEATH in " + fragmentName, violation);
    }
}
