/*
 * Returns the preview's selection to the caller: the keys of the selected map are gathered into a
 * JSON array and sent back as the "paths" string with RESULT_OK. With nothing selected, the screen
 * just finishes and no result is set here.
 */
package com.cyroza.ecloud.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

@NBSInstrumented
class PreviewConfirmListener implements View.OnClickListener {
  final PictureFolderPreviewActivity activity;
  PreviewConfirmListener(PictureFolderPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    if (activity.selected.size() > 0) {
      final JSONArray array = new JSONArray();
      // Only the keys are used, so they must be the file paths; their order follows the map's
      // iteration order.
      for (Iterator<?> iterator = activity.selected.entrySet().iterator(); iterator.hasNext();) {
        final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
        array.put(entry.getKey());
      }
      final Intent intent = new Intent();
      intent.putExtra("paths", !(array instanceof JSONArray) ? array.toString()
          : NBSJSONArrayInstrumentation.toString((JSONArray) array));
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    } else {
      activity.finish();
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
