package loader;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the media player's internal loader: keeps each URI it is asked to load, in order. */
public class UriLoader {
    public boolean pending;
    public final List<Uri> loaded = new ArrayList<>();

    public void load(Uri uri) {
        loaded.add(uri);
    }
}
