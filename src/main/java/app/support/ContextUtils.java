/*
 * Provides a deprecated static initializer whose empty body has no effect.
 */
package app.support;

import android.content.Context;

public final class ContextUtils {

	// does nothing
	@Deprecated
	public static void initialize(Context context) {}

}
