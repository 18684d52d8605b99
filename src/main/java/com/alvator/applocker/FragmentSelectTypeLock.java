/*
 * Offers PIN or pattern as the lock type to create and hands the choice to the host CreateLock by
 * calling its matching method; the fragment keeps no choice of its own.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

@SuppressLint("ValidFragment")
public class FragmentSelectTypeLock extends Fragment{
    Button btn_lockPin, bnt_lockPattern;
    CreateLock createLock;
    @SuppressLint("ValidFragment")
    public FragmentSelectTypeLock(Activity activity){
        createLock = (CreateLock)activity;
    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentSelectTypeLock() {
    }

    /**
     * Sets createLock on every attach, which is what fills it for an instance made by the
     * no-argument constructor.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        createLock = (CreateLock) activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_select_type_lock, container, false);
        btn_lockPin = view.findViewById(R.id.btn_lockPin);
        bnt_lockPattern = view.findViewById(R.id.btn_lockPattern);

        // Both buttons call straight into the host, so which screen follows is decided by
        // CreateLock.
        btn_lockPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLock.setFragmentCreateLockPin();
            }
        });

        bnt_lockPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLock.setFragmentCreateLockPattern();
            }
        });
        return view;
    }
}
