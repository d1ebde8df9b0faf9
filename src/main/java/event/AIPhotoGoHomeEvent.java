package event;

/** Asks the AI-photo pages to close and return to home. */
public class AIPhotoGoHomeEvent {
}
