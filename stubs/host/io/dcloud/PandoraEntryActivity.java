// Stand-in for the uni-app runtime (not served by any registry): the page container activity. It holds
// the page's SDK instance and hands every result it receives to the instance's modules.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.uts.UTSAndroid;

public class PandoraEntryActivity extends Activity {
    private AbsSDKInstance instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTSAndroid.setAppContext(getApplicationContext());
        instance = new AbsSDKInstance(this);
    }

    public AbsSDKInstance getInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(requestCode, resultCode, data);
    }
}
