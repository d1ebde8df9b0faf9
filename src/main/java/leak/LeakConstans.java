package leak;

import java.util.ArrayList;
import java.util.List;

public final class LeakConstans {
    public static final List<LeakRecord> records = new ArrayList<>();

    private LeakConstans() {
    }
}
