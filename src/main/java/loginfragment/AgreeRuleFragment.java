/*
 * Shows the agreement checkbox and keeps it in step with the login page's
 * AccountSdkLoginScreenViewModel. The box starts from the view model's agreed state and writes
 * each change back to its agreed LiveData.
 */
package loginfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountSdkLoginScreenViewModel;

/** The tick that agrees to the user agreement and privacy policy; it sets the page's agreed state. */
public class AgreeRuleFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_agree_rule_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoping the view model to the activity gives the same instance that the page and its
        // other fragments use.
        AccountSdkLoginScreenViewModel vm = new ViewModelProvider(requireActivity()).get(AccountSdkLoginScreenViewModel.class);
        CheckBox box = view.findViewById(R.id.cb_agree_rule);
        // This runs before the listener is set, so restoring the state does not write the value
        // back.
        box.setChecked(vm.isAgreed());
        // setValue must run on the main thread, where checkbox listeners are called.
        box.setOnCheckedChangeListener((b, checked) -> vm.agreed.setValue(checked));
    }
}
