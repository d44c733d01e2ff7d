/*
 * A single button here starts AddRelaActivity with an explicit intent and then finishes the
 * hosting activity. Leaving the add flow with back therefore does not land on this page again.
 */
package com.calvatix.socialsecurity.module_reletive.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.flow.addrelative.AddRelaActivity;

/**
 * 亲属社保卡空界面
 */
public class NoRelaSocialCardFragment extends Fragment {


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_rela_socilacard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.no_rela_card_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen is started before the host finishes, so the start call is made
                // while the activity is still alive.
                startActivity(new Intent(getContext(), AddRelaActivity.class));
                getActivity().finish();
            }
        });
    }
}
