package dialoglistener;

/** Set on the reward banner for its dialogs. */
public interface DialogShowListener {
}
