package ni;

import android.app.Application;
import com.renvozo.aiphoto.bean.DBHelper;
import com.renvozo.aiphoto.bean.dao.DaoMaster;

/** Opens the module's database ("aiphoto.db"), once. The keyed database of the product is plain SQLite here. */
public final class DbSecurityInitializer {
    private DbSecurityInitializer() {}

    public static synchronized void initSecurity(Application application) {
        if (DBHelper.isSecurity()) return;
        DBHelper.init(new DaoMaster.OpenHelper(application, "aiphoto.db").getWritableDb());
    }
}
