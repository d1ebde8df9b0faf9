/*
 * A view contract that switches between the recent task list and the snapshot video.
 */
package snapshot;

public interface SnapshotTaskView {
    void showRecentTaskList();

    void showSnapshotVideo();
}
