package androidx.profileinstaller;

import android.content.Context;

/** Stand-in for profileinstaller's initializer, which the versions used don't hold: no profile is written. */
public class ProfileInstallerInitializer {
    public static void a(ProfileInstallerInitializer initializer, Context context) {
    }
}
