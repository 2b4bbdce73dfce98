/*
 * Handler subclass that only forwards a looper and optional callback to Handler's constructors.
 */
package app.handler;

import android.os.Looper;

public class LooperHandler extends android.os.Handler {
	public LooperHandler(Looper looper) {
		super(looper);
	}

	public LooperHandler(Looper looper, Callback handlerCallback) {
		super(looper, handlerCallback);
	}
}
