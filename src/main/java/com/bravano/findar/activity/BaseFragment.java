package com.bravano.findar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the album pages. setContentView only keeps the layout id (it is called in onCreate,
 * before a view exists); onCreateView inflates it, binds the fields and then calls initView.
 */
public class BaseFragment extends Fragment {

    private int layoutRes;

    public void setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Called once the bound fields are set.
     */
    protected void initView() {

    }

    protected void logForDebug(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }
}
