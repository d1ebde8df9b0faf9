package event;

/** Asks the pages over the "my AI photos" list to close. */
public class AIPhotoListFinishEvent {
}
