/*
 * Lists apps with one switch each. Flipping a switch adds or removes the app's package name
 * through SharedPreferencesApp and updates the item's lock flag in the backing list. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.alvator.applocker;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapterListAppLock extends ArrayAdapter<ItemApp> {

    private Context context;
    private int Layoutid;
    private ArrayList<ItemApp> arraylist;

    public MyAdapterListAppLock(Context context, int resource, ArrayList<ItemApp> objects) {
        super(context, resource, objects);
        this.context = context;
        this.Layoutid = resource;
        this.arraylist = objects;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a newly inflated row builds a ViewHolder, and recycled rows reuse the one saved in
        // their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(Layoutid, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(arraylist.get(position).getName());
        // A null icon leaves whatever drawable the recycled row showed before.
        if (arraylist.get(position).getIconApp() != null)
            viewHolder.iconApp.setImageDrawable(arraylist.get(position).getIconApp());

        // The listener is replaced before setChecked below. In the reverse order, a recycled row's
        // old listener would fire for its previous position and write that app's lock state.
        viewHolder.sw_stt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    SharedPreferencesApp.addItemApp(context, arraylist.get(position).getPackageName());
                    arraylist.get(position).setIslock(true);
                } else {
                    SharedPreferencesApp.delItemApp(context, arraylist.get(position).getPackageName());
                    arraylist.get(position).setIslock(false);
                }

            }
        });

        // setChecked fires the listener only when the state differs from the recycled row's, and
        // then writes this item's own state back. Example: a checked row reused for an unlocked
        // app calls delItemApp for that app.
        viewHolder.sw_stt.setChecked(arraylist.get(position).isIslock());


        return convertView;
    }


    /**
     * Looks up the three child views once per inflated row, so getView avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        TextView tv_name;
        SwitchCompat sw_stt;
        ImageView iconApp;

        public ViewHolder(View convertView) {
            tv_name = convertView.findViewById(R.id.tv_nameAppLock);
            iconApp = convertView.findViewById(R.id.ic_appLock);
            sw_stt = convertView.findViewById(R.id.sw_stt_itemApp);
        }
    }
}
