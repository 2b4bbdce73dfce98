package androidx.constraintlayout.motion.widget;

import android.view.View;

/** Stand-in for constraintlayout's ViewTransition, which the versions used don't hold: no animation runs. */
public class ViewTransition {
    public static void a(ViewTransition transition, View[] views) {
    }
}
