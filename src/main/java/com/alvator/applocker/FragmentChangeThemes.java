/*
 * Shows the available lock themes in a grid inside SettingActivity. Each grid item pairs a preview
 * drawable from itemTheme with the background drawable at the same index in bgTheme, and
 * MyAdapterChangeTheme renders them. The back button returns to the main settings fragment.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentChangeThemes extends Fragment {
    SettingActivity settingActivity;
    Context context;

    /**
     * Both arrays hold nine entries in matching order; index i in one belongs with index i in the
     * other.
     */
    int[] itemTheme = {
            R.drawable.item_theme_0,
            R.drawable.item_theme_1,
            R.drawable.item_theme_2,
            R.drawable.item_theme_3,
            R.drawable.item_theme_4,
            R.drawable.item_theme_5,
            R.drawable.item_theme_6,
            R.drawable.item_theme_7,
            R.drawable.item_theme_8
    };

    private int[] bgTheme = {
            R.drawable.theme0,
            R.drawable.theme1,
            R.drawable.theme2,
            R.drawable.theme3,
            R.drawable.theme4,
            R.drawable.theme5,
            R.drawable.theme6,
            R.drawable.theme7,
            R.drawable.theme8
    };

    @SuppressLint("ValidFragment")
    public FragmentChangeThemes(Activity activity) {
        this.settingActivity = (SettingActivity) activity;
        this.context = activity;
        settingActivity.tv_title_toolbar.setText("Theme");
        settingActivity.llBtnBack.setVisibility(View.VISIBLE);
        settingActivity.llBtnHome.setVisibility(View.GONE);
        settingActivity.tb.setVisibility(View.VISIBLE);
    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentChangeThemes() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on every attach, so the activity reference is also set when the system rebuilt the
        // fragment without the activity constructor.
        this.settingActivity = (SettingActivity) activity;
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_theme, container, false);
        // Rebinding the shared back button here makes it lead to the main settings screen while
        // this fragment is shown.
        settingActivity.llBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingActivity.setFragmentMainSetting();
            }
        });

        ArrayList<ItemTheme> data = new ArrayList<>();
        GridView gridView = view.findViewById(R.id.gv_themes);
        // The loop runs over itemTheme's length and indexes bgTheme with the same index, so
        // bgTheme must be at least as long.
        for (int i = 0; i < itemTheme.length; i++) {
            ItemTheme item = new ItemTheme();
            item.setImageBackground(bgTheme[i]);
            item.setImageItem(itemTheme[i]);
            data.add(item);
        }

        MyAdapterChangeTheme adapter = new MyAdapterChangeTheme(settingActivity, R.layout.item_theme, data);
        gridView.setAdapter(adapter);

        return view;
    }
}
