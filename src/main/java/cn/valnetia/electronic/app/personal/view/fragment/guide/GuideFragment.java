/*
 * Shows one page of a three-page onboarding guide, chosen by a page index passed through the
 * fragment's arguments. newInstance stores the index in a Bundle and onCreate reads it back.
 * onCreateView then inflates the layout, picks the image and title for that index, and wires the
 * finish button. Only the last page shows that button. Pressing it sets the session store's
 * new-installation flag to false, starts MainActivity and finishes the hosting activity.
 */
package cn.valnetia.electronic.app.personal.view.fragment.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.helper.StoreProvider;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;

public class GuideFragment extends Fragment implements View.OnClickListener {
    private int page;

    private Button finishBtn;
    private AppCompatTextView titleTV;
    private AppCompatTextView descTV;
    private ImageView logoIV;

    /**
     * The index travels in the arguments Bundle rather than a constructor parameter. The framework
     * recreates fragments through the no-argument constructor and restores that Bundle, so the
     * page survives recreation.
     */
    public static GuideFragment newInstance(int page) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        guideFragment.setArguments(bundle);
        return guideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is absent, so arguments without "page" show the first
            // page.
            page = arguments.getInt("page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        initViews(view);
        // Must follow initViews, which assigns finishBtn; in the other order setOnClickListener
        // would be called on a null field.
        initListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initListeners() {
        finishBtn.setOnClickListener(this);
    }

    public void initViews(View view) {

        logoIV = view.findViewById(R.id.guide_logo_iv);
        titleTV = view.findViewById(R.id.guide_title_tv);
        descTV = view.findViewById(R.id.guide_describe_tv);
        finishBtn = view.findViewById(R.id.finish_guide_btn);

        // Only indexes 0, 1 and 2 are handled; any other value keeps the layout's own image, title
        // and button visibility. For example, page 2 shows the finish button while pages 0 and 1
        // hide it.
        switch (page) {
            case 0:
                finishBtn.setVisibility(View.GONE);
                logoIV.setImageResource(R.drawable.ic_guide_one);
                titleTV.setText("实名认证");
                break;
            case 1:
                finishBtn.setVisibility(View.GONE);
                logoIV.setImageResource(R.drawable.ic_guide_two);
                titleTV.setText("合同签署");
                break;
            case 2:
                finishBtn.setVisibility(View.VISIBLE);
                logoIV.setImageResource(R.drawable.ic_guide_three);
                titleTV.setText("权威存证");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a click that FastClickUtil reports as too soon after an earlier one, so a quick
        // double tap does not start MainActivity twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.finish_guide_btn) {
            StoreProvider.getSessionStore().setNewInstallation(false);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            // Finishing the host takes the guide off the back stack, so Back from MainActivity
            // does not return to it. getActivity() must still return the host here, so the
            // fragment has to be attached when the click arrives.
            getActivity().finish();
        }
    }
}
