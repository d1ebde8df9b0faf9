package events;

/** The "my AI photos" list, opened from home, was left with back. */
public class PhotoListExitEvent {
}
