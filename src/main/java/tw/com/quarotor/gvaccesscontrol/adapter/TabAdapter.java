/*
 * Feeds a view pager one DynamicTabFragment per tab, each built on demand from the ChildrenData
 * entry at the same index, while the page count is fixed when the adapter is constructed.
 */
package tw.com.quarotor.gvaccesscontrol.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import tw.com.quarotor.gvaccesscontrol.bean.LogSettingDataEntity;
import tw.com.quarotor.gvaccesscontrol.fragment.DynamicTabFragment;

public class TabAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    private List<LogSettingDataEntity.ChildrenData> childrenDataList;

    public TabAdapter(FragmentManager fm, int NumOfTabs, List<LogSettingDataEntity.ChildrenData> dataList) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.childrenDataList = dataList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // Both keys are read from the list entry at this position, and getCount() comes from the
        // constructor argument rather than the list size, so the list must hold at least that many
        // entries or this throws IndexOutOfBoundsException.
        return DynamicTabFragment.newIntent(position, childrenDataList.get(position).getLogKey(), childrenDataList.get(position).getGroupKey());
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
