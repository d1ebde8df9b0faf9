package contentflow;

/** The host's listener of a content-flow item: told when its content starts and stops showing. */
public interface ContentFlowViewListener {
    void onContentShow();

    void onContentHide();
}
