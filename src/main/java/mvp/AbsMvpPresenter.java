package mvp;

import java.lang.reflect.ParameterizedType;

/** Presenter of an MVP view; the view is the fragment or layout that made it. */
public class AbsMvpPresenter<V> {
    public V view;

    /**
     * Makes the presenter named by the owner's first type argument (P of AbsMvpFragment<P, C>)
     * and attaches the owner as its view.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <P extends AbsMvpPresenter> P create(Object owner) {
        try {
            ParameterizedType type = (ParameterizedType) owner.getClass().getGenericSuperclass();
            P presenter = ((Class<P>) type.getActualTypeArguments()[0]).getDeclaredConstructor().newInstance();
            presenter.view = owner;
            return presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
