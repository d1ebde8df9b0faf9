package mvp;

import androidx.fragment.app.Fragment;

/** Fragment with a presenter of type P, made with the fragment; C is the presenter's contract. */
@SuppressWarnings("rawtypes")
public abstract class AbsMvpFragment<P extends AbsMvpPresenter, C> extends Fragment {
    public final P presenter = AbsMvpPresenter.create(this);
}
