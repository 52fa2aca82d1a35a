/*
 * Collects one signer for the calling screen, either a person (name and phone) or a company
 * (company name, operator name, operator phone), chosen by the "sponsor_type" extra. Typing in the
 * focused name or operator field asks UserQueryPresenter for matching signers. setData fills a
 * shared AutoAdapter and opens its suggestion list, and picking a suggestion fills in the name and
 * phone. Submitting validates the fields, then returns name_key, phone_key and sponsor_type with
 * RESULT_OK before finishing.
 */
package cn.valnetia.electronic.app.personal.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valnetia.baselibrary.utils.FastClickUtil;
import me.zensatra.camera.R;
import cn.valnetia.electronic.app.personal.adapter.AutoAdapter;
import cn.valnetia.electronic.app.personal.network.response.SignerResponse;
import cn.valnetia.electronic.app.personal.presenter.userquery.UserQueryPresenter;
import cn.valnetia.electronic.app.personal.presenter.userquery.UserQueryView;
import cn.valnetia.electronic.app.personal.view.base.BaseActivity;
import cn.valnetia.widget.ToastUtil;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;

import java.util.List;

public class AddressBookActivity extends BaseActivity<UserQueryPresenter> implements UserQueryView, AdapterView.OnItemClickListener, TextWatcher {

    private AppCompatTextView labelTV;

    private AutoCompleteTextView nameAT;
    private AutoCompleteTextView phoneAT;
    private View personalInfoLayout;

    private AutoCompleteTextView companyAT;
    private AutoCompleteTextView operatorAT;
    private AutoCompleteTextView operatorPhoneAT;
    private View companyInfoLayout;
    /**
     * The adapter is created on the first result and reused afterwards. It is attached to
     * whichever field matches type, so a clicked position indexes the same list shown in that
     * field's drop-down.
     */
    private AutoAdapter personAdapter;

    private Button submitBtn;

    // 0: 个人, 1: 企业
    private int type = -1;


    @Override
    public String getName() {
        return "添加签署方";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_book;
    }

    @Override
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    public void initData() {
        mHeader.setDrawableLeft(R.drawable.ic_back_black);
        mHeader.setTitleTextSize(18);
        mHeader.setActionLeftVisible(View.VISIBLE);
        mHeader.refresh();
        mHeader.setTitleColor(R.color.black);
        mHeader.setActionTextTitle(getName());
        mHeader.refresh();
        mHeader.setActionRightVisible(View.INVISIBLE);
        presenter = new UserQueryPresenter();
        presenter.attachView(this);
        // The extra is copied into type, which every later handler switches on. Any value other
        // than 0 or 1 leaves both layouts as inflated. In that case submitting and picking a
        // suggestion do nothing, and no adapter is attached to a field.
        int sponsorType = getIntent().getIntExtra("sponsor_type", -1);
        type = sponsorType;
        switch (sponsorType) {
            case 0:
                personalInfoLayout.setVisibility(View.VISIBLE);
                companyInfoLayout.setVisibility(View.GONE);
                break;
            case 1:
                personalInfoLayout.setVisibility(View.GONE);
                companyInfoLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListeners() {
        // One text watcher and one item listener serve both the name field and the operator field.
        // The handlers tell the two apart by type and by which field has focus.
        submitBtn.setOnClickListener(this);
        nameAT.setOnItemClickListener(this);
        nameAT.addTextChangedListener(this);
        operatorAT.setOnItemClickListener(this);
        operatorAT.addTextChangedListener(this);
    }

    @Override
    public void initViews(Context context, View parentView) {
        labelTV = (AppCompatTextView) findViewById(R.id.setting_privacy_password_tv);
        labelTV.setVisibility(View.GONE);
        nameAT = (AutoCompleteTextView) findViewById(R.id.address_book_name_et);
        phoneAT = (AutoCompleteTextView) findViewById(R.id.address_book_phone_et);

        personalInfoLayout = findViewById(R.id.address_book_personal_info_layout);

        companyAT = (AutoCompleteTextView) findViewById(R.id.company_name_atv);
        operatorAT = (AutoCompleteTextView) findViewById(R.id.address_book_operator_name_et);
        operatorPhoneAT = (AutoCompleteTextView) findViewById(R.id.address_book_operator_phone_et);

        companyInfoLayout = findViewById(R.id.address_book_company_info_layout);

        submitBtn = (Button) findViewById(R.id.address_book_submit_btn);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Only the submit button is handled. The type picks which overload validates the input and
        // returns the result.
        switch (v.getId()) {
            case R.id.address_book_submit_btn:
                switch (type) {
                    case 1:
                        String company = companyAT.getText().toString();
                        String operatorName = operatorAT.getText().toString();
                        String operatorPhone = operatorPhoneAT.getText().toString();
                        finishActivityForResult(company, operatorName, operatorPhone);
                        break;
                    case 0:
                        String name = nameAT.getText().toString();
                        String phone = phoneAT.getText().toString();
                        finishActivityForResult(name, phone);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 个人
     */
    public void finishActivityForResult(String name, String phone) {
        // Both fields must be non-empty, and the phone must pass RegexUtils.isMobileExact.
        // Otherwise a bottom toast explains the problem and the activity stays open.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            ToastUtil.showBottomToast(this, getString(R.string.input_complete_information_prompt));
            return;
        }
        boolean result = RegexUtils.isMobileExact(phone);
        if (!result) {
            ToastUtil.showBottomToast(this, getString(R.string.please_input_correct_mobile_number));
            return;
        }
        // The caller receives the signer under name_key and phone_key, with sponsor_type sent back
        // as well. RESULT_OK is set before finish so that it is delivered.
        Intent intent = new Intent();
        intent.putExtra("name_key", name);
        intent.putExtra("phone_key", phone);
        intent.putExtra("sponsor_type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 企业
     */
    public void finishActivityForResult(String company, String operatorName, String operatorPhone) {
        // The company, operator and phone must all be filled in, and the phone must pass the same
        // mobile check as for a person. The result carries the operator's name and phone under the
        // same keys a person's would use.
        if (TextUtils.isEmpty(company) || TextUtils.isEmpty(operatorName) || TextUtils.isEmpty(operatorPhone)) {
            ToastUtil.showBottomToast(this, getString(R.string.input_complete_information_prompt));
            return;
        }
        boolean result = RegexUtils.isMobileExact(operatorPhone);
        if (!result) {
            ToastUtil.showBottomToast(this, getString(R.string.please_input_correct_mobile_number));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name_key", operatorName);
        intent.putExtra("phone_key", operatorPhone);
        intent.putExtra("sponsor_type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes are ignored unless the field for the current type has focus. Because onItemClick
        // clears focus before setting text, filling in a picked suggestion does not start another
        // search. For a type other than 0 or 1, no focus check is made.
        switch (type) {
            case 0:
                if (!nameAT.isFocused()) {
                    return;
                }
                break;
            case 1:
                if (!operatorAT.isFocused()) {
                    return;
                }
                break;
            default:
                break;
        }
        String word = s.toString();
        // A search needs at least two non-blank characters after trimming. For example, " a "
        // trims to length 1 and is skipped, while "ab" is queried.
        if (word == null || "".equals(word.trim()) || word.trim().length() <= 1) {
            return;
        }
        presenter.queryUser(word);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden before the fields are filled. position indexes the adapter's
        // current signer list.
        KeyboardUtils.hideSoftInput(this);
        switch (type) {
            case 0:
                String name = personAdapter.getSigners().get(position).getLinkmanName();
                String phone = personAdapter.getSigners().get(position).getPhoneNumber();
                nameAT.clearFocus();
                nameAT.setText(name);
                // A suggestion with a null phone leaves whatever the phone field already holds.
                if (phone != null) {
                    phoneAT.setText(phone);
                }
                break;
            case 1:
                String operatorName = personAdapter.getSigners().get(position).getLinkmanName();
                String operatorPhone = personAdapter.getSigners().get(position).getPhoneNumber();
                operatorAT.clearFocus();
                operatorAT.setText(operatorName);
                if (operatorPhone != null) {
                    operatorPhoneAT.setText(operatorPhone);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(List<SignerResponse.DataBean> data) {
        // The first result builds the adapter and attaches it to the field that matches type.
        // Later results replace its data in place.
        if (personAdapter == null) {
            personAdapter = new AutoAdapter(data);
            switch (type) {
                case 0:
                    nameAT.setAdapter(personAdapter);
                    break;
                case 1:
                    operatorAT.setAdapter(personAdapter);
                    break;
                default:
                    break;
            }
        } else {
            personAdapter.resetData(data);
        }
        // Each new result set is shown right away by opening the drop-down of the field for the
        // current type.
        switch (type) {
            case 0:
                nameAT.showDropDown();
                break;
            case 1:
                operatorAT.showDropDown();
                break;
            default:
                break;
        }

    }

}
