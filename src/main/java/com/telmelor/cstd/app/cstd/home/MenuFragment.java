/*
 * One page of the home menu: a grid of the names of the MenuData items set on it, where tapping an
 * item opens SpecialLibsActivity for that library. The names are read only when the view is
 * created, so setMenuData has to be called before the fragment's view is built for the grid to
 * show them.
 */
package com.telmelor.cstd.app.cstd.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.home.model.HomeFragmentBean.MenuData;
import com.telmelor.cstd.app.cstd.projectlibrary.special_libs.SpecialLibsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单的一页：最多六个专题库，点击打开该专题库
 */
public class MenuFragment extends Fragment {
    private List<MenuData> menuData = new ArrayList<>();

    /**
     * Only replaces the list reference; a grid that is already shown is not updated.
     */
    public void setMenuData(List<MenuData> menuData) {
        this.menuData = menuData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_menu, container, false);
        List<String> names = new ArrayList<>();
        for (MenuData item : menuData) {
            names.add(item.getName());
        }
        grid.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_menu, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SpecialLibsActivity.class);
                // The grid position indexes menuData directly because the names were built in the
                // same order. The id goes in as "LibType" and the name as "title".
                intent.putExtra("LibType", menuData.get(position).getId());
                intent.putExtra("title", menuData.get(position).getName());
                startActivity(intent);
            }
        });
        return grid;
    }
}
