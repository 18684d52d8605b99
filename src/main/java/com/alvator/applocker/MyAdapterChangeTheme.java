/*
 * Fills the theme picker. Each cell shows a theme preview, and a check mark on the theme currently
 * chosen. Tapping an unchecked cell asks the owning SettingActivity to show the confirm fragment
 * for that theme's background. The saved theme type and background are read again from
 * SharedPreferencesApp on every getView call.
 */
package com.alvator.applocker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MyAdapterChangeTheme extends ArrayAdapter {

    private Activity context;
    private ArrayList<ItemTheme> data;
    private int layout;
    private SettingActivity settingActivity;


    public MyAdapterChangeTheme(@NonNull Activity context, int resource, @NonNull ArrayList<ItemTheme> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layout = resource;
        this.data = objects;
        // The cast throws ClassCastException for any other activity, so this adapter works only
        // inside SettingActivity.
        settingActivity = (SettingActivity) context;

    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new view is inflated on every call and convertView is ignored, so nothing from a
        // recycled cell carries over.
        View v = inflater.inflate(layout, null);

        final RelativeLayout rlBgTheme = v.findViewById(R.id.rl_bg_theme);
        final RelativeLayout rlBgCheck = v.findViewById(R.id.rl_bg_check);

        rlBgTheme.setBackgroundResource(data.get(position).getImageItem());

        if (SharedPreferencesApp.getTypeTheme(context) == DataStatic.TYPE_THEME_AVAILABLE) {
            // Matches the saved background resource against this item's background, so the check
            // follows the saved theme and not the position.
            if (SharedPreferencesApp.getThemeAvailable(context) == data.get(position).getImageBackground())
                rlBgCheck.setVisibility(View.VISIBLE);
            else
                rlBgCheck.setVisibility(View.GONE);
        } else if (SharedPreferencesApp.getTypeTheme(context) == DataStatic.TYPE_THEME_DEFAULT){
            // With the default theme type the first item gets the check, and other cells keep
            // whatever visibility the layout gives them.
            if (position == 0)
                rlBgCheck.setVisibility(View.VISIBLE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked cell ignores taps, so the theme already in use is not offered for
                // confirmation again.
                if (rlBgCheck.getVisibility() == View.GONE)
                    settingActivity.setFragmentConfirmTheme(data.get(position).getImageBackground());
            }
        });


        return v;
    }


}
