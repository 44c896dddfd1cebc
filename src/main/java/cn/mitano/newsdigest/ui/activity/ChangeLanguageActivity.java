/*
 * Lists the languages the presenter supplies as single-choice rows, with the current one checked,
 * and passes a tapped row to the presenter. The presenter is made in initData, and initActions
 * sets the click listener before calling start, so a list delivered through showList can be tapped
 * at once. showList and showErrorView switch between the list and the error text.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.ChangeLanguageContract;
import cn.mitano.newsdigest.ui.data.LanguageData;
import cn.mitano.newsdigest.ui.presenter.ChangeLanguagePresenter;
import cn.mitano.newsdigest.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换语言：列出可选语言，当前语言被勾选，点击即更换
 */
public class ChangeLanguageActivity extends BaseTintActivity implements ChangeLanguageContract.View {

    private TitleBar titleBar;
    private ListView listView;
    private TextView errorText;
    private ChangeLanguagePresenter mPresenter;
    /**
     * Starts empty and is replaced by each showList call; a click reads its row from here by
     * position, so it has to follow the adapter's order.
     */
    private List<LanguageData> mList = new ArrayList<>();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_change_language;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter = new ChangeLanguagePresenter(this, this);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.set_language));
        titleBar.hideTopLine();
        listView = (ListView) findViewById(R.id.list);
        errorText = (TextView) findViewById(R.id.error_text);
    }

    @Override
    public void initActions() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter gets both the position and the row's data, so it needs no copy of
                // the list.
                mPresenter.changeLanguage(position, mList.get(position));
            }
        });
        mPresenter.start();
    }

    @Override
    public void showErrorView() {
        listView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList(List<LanguageData> languageList) {
        mList = languageList;
        List<String> names = new ArrayList<>();
        for (LanguageData data : languageList) {
            names.add(data.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Only rows marked selected are checked; none is checked when no language is marked.
        for (int i = 0; i < languageList.size(); i++) {
            if (languageList.get(i).isSelected()) {
                listView.setItemChecked(i, true);
            }
        }
        // The error text is hidden again, so a successful load after an error shows only the list.
        errorText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
