package phone;

/** The outcome of a one-tap bind handed to a page that handles it itself. */
public class QuickBindResult {
}
