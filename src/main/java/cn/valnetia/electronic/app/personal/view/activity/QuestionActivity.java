/*
 * Shows a list of frequently asked questions, built by the ElectronicSignFaq presenter, in a
 * RecyclerView, with an empty-state view when there is nothing to show. initViews sets up the list
 * and the empty view. initData attaches the presenter and passes its list to refreshViewData,
 * which creates the adapter on first use and applies changes with DiffUtil.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valnetia.electronic.app.personal.R;
import cn.valnetia.electronic.app.personal.adapter.QuestionAdapter;
import cn.valnetia.electronic.app.personal.bean.QuestionInfo;
import cn.valnetia.electronic.app.personal.presenter.base.BaseView;
import cn.valnetia.electronic.app.personal.faq.ElectronicSignFaq;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;

import java.util.List;

public class QuestionActivity extends BaseActivity<ElectronicSignFaq> implements BaseView {

    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private AppCompatTextView noDataDesc;
    private RecyclerView.LayoutManager mLayoutManager;
    private View noDataView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public String getName() {
        return "常见问题";
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar_personal;
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.mipmap.back);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.setBottomDividerColor(R.color.common_divider_color);
        mHeader.setTitleColor(R.color.common_title_color);
        mHeader.setActionTextTitle(getName());
        mHeader.setActionRightVisible(View.INVISIBLE);
        mHeader.setActionTextTitle(getName());
        presenter = new ElectronicSignFaq();
        presenter.attachView(this);
        // initViews must already have created recyclerView and noDataView, because refreshViewData
        // uses both.
        refreshViewData(((ElectronicSignFaq)presenter).buildQuestionList());
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews(Context context, View view) {
        //没有更多
        noDataView = findViewById(R.id.no_data_layout);
        // Hidden until refreshViewData receives an empty or null list.
        noDataView.setVisibility(View.GONE);
        noDataDesc = findViewById(R.id.desc);
        recyclerView = findViewById(R.id.questionRV);
        mLayoutManager = new LinearLayoutManager(QuestionActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Text shown in the empty-state view whenever the question list is empty.
        noDataDesc.setText("暂无更多");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, not only once at creation.
        QuestionActivity.this.setDarkStatusFont();
    }

    public void showLoading(String msg) {
        mLayerHelper.showProgressDialog(msg);
    }

    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }
    public void refreshViewData(List<QuestionInfo> list) {
        // The adapter is created once and seeded with its own freshly built question list, not the
        // list passed in. Later calls reuse it.
        if (adapter == null) {
            adapter = new QuestionAdapter(((ElectronicSignFaq) presenter).buildQuestionList());
            recyclerView.setAdapter(adapter);
        }

        if (list != null && !list.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // The diff is computed against the adapter's old list before resetData replaces it,
            // and the updates are dispatched only afterwards, so the adapter binds the new items.
            // Passing true also detects moved entries.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new QuestionAdapter.QuestionInfoCallback(adapter.getQuestionInfoList(),list),true);
            adapter.resetData(list);
            result.dispatchUpdatesTo(adapter);

        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            // The empty or null list is still passed to the adapter, without a diff, while the
            // empty-state view takes the list's place.
            adapter.resetData(list);

        }
    }
}
