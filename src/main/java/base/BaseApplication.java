/*
 * An Application subclass that adds nothing to the platform class.
 */
package base;

import android.app.Application;

public class BaseApplication extends Application {
}
