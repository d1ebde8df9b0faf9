package photolist;

public interface PhotoListContract {
    interface Callback {
        /** Reloads the "my AI photos" list. */
        void refreshList();
    }
}
