package com.cyroza.ecloud.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BroadcastListActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  /**
   * No page name is reported.
   */
  @Override
  protected String getPageName() {
    return null;
  }

  /**
   * Only opens and closes the click trace; nothing else happens.
   */
  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    NBSEventTraceEngine.onClickEventExit();
  }



  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Same for item clicks.
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    NBSEventTraceEngine.onItemClickExit();
  }

}
