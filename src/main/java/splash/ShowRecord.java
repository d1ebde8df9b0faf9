package splash;

/** Whether the last splash ad showed. */
public final class ShowRecord {
    private ShowRecord() {
    }

    public static final class ShowRecordStore {
        public static final ShowRecordStore INSTANCE = new ShowRecordStore();
        private Boolean lastShowSuccess;

        public void recordShowSuccess(boolean success) {
            lastShowSuccess = success;
        }

        public Boolean getLastShowSuccess() {
            return lastShowSuccess;
        }
    }
}
