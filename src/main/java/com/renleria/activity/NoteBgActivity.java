/*
 * An activity that implements Request.Callback but does nothing: onCreate sets no layout, and both
 * callbacks ignore the node lists they receive.
 */
package com.renleria.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.request.NodeBean;
import com.lib.request.Request;

import java.util.ArrayList;

public class NoteBgActivity extends AppCompatActivity implements Request.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResult(ArrayList<NodeBean> nodeBeans) {

    }

    @Override
    public void onUpgrade(ArrayList<NodeBean> nodeBeans) {

    }
}
