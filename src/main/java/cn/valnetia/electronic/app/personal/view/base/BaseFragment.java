/*
 * Ties the CreateInit hooks to the fragment lifecycle: onCreateView inflates the layout id, and
 * onViewCreated keeps the root, builds the layer helper, then calls initViews, binds the optional
 * toolbar, and calls initListeners and initData in that order. The fragment is also the action
 * bar's listener and fills PublishActivityCallBack with intent-based navigation.
 */
package cn.valnetia.electronic.app.personal.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valnetia.dialog.sweet.SweetAlertDialog;
import cn.valnetia.electronic.app.personal.presenter.base.BasePresenter;
import cn.valnetia.electronic.app.personal.widget.CustomActionBar;

/**
 * Base for the main tabs: inflates getLayoutId, then runs the CreateInit hooks the same way
 * BaseActivity does. The presenter is detached when the fragment is destroyed.
 */
public abstract class BaseFragment<V extends BasePresenter> extends Fragment implements CreateInit, PublishActivityCallBack, CustomActionBar.ActionBarListener, View.OnClickListener {

    /**
     * Set by the subclass; onDestroy detaches it only when it is non-null.
     */
    public V presenter;
    /**
     * Created in onViewCreated, so setDialogListener needs the view to have been created first.
     */
    public PresentationLayerFuncHelper mLayerHelper;
    public CustomActionBar mHeader;
    protected View mRoot;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRoot = view;
        mLayerHelper = new PresentationLayerFuncHelper(getActivity());
        // initViews runs before mHeader is looked up, so it cannot use the header.
        initViews(getActivity(), view);
        // An id of 0 means the layout has no toolbar; an id with no matching view leaves mHeader
        // null and no listener set.
        if (getToolBarId() != 0) {
            mHeader = view.findViewById(getToolBarId());
            if (mHeader != null) {
                mHeader.setActionBarListener(this);
            }
        }
        initListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        if (mLayerHelper != null) {
            // Hides any open progress dialog before the fragment goes away.
            mLayerHelper.hideProgressDialog();
        }
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public void setDialogListener(SweetAlertDialog.OnSweetClickListener listener) {
        mLayerHelper.setListener(listener);
    }

    @Override
    public boolean isFragmentActivity() {
        return true;
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
    }
}
