/*
 * Sets up the app's database helper by passing the Application to DBHelper.
 */
package dbinit;

import android.app.Application;

import com.renvozo.meiyancamera.bean.DBHelper;

public class DBInitializer {
    public static void init(Application app) {
        DBHelper.init(app);
    }
}
