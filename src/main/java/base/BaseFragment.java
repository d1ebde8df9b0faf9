package base;

import androidx.fragment.app.Fragment;

/** Base of the module's fragments. */
public class BaseFragment extends Fragment {
}
