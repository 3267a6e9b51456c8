/*
 * Handles taps on the upload screen's image grid, where each KeyValue cell's type picks the
 * action. Type 1 opens PictureFolderActivity for request code 1 with the paths of all type-0
 * cells. Type 2 enters select mode, and type 3 restores the items through resetItems. Other cells
 * are toggled, but only while select mode is on.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.model.KeyValue;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;

@NBSInstrumented
class FlyUploadItemClickListener implements AdapterView.OnItemClickListener {
  private final FlyUploadActivity activity;

  FlyUploadItemClickListener(final FlyUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    KeyValue val = activity.items.get(position);
    if (val.getType() == 1) {
      final Intent intent = new Intent(activity, PictureFolderActivity.class);
      final JSONArray array = new JSONArray();
      for (final KeyValue item : activity.items) {
        if (item.getType() == 0) {
          array.put(item.getPath());
        }
      }
      intent.putExtra("paths", !(array instanceof JSONArray) ? array.toString()
          : NBSJSONArrayInstrumentation.toString((JSONArray) array));
      activity.startActivityForResult(intent, 1);
    } else if (val.getType() == 2) {
      // drop the trailing cells of type 1 and 2, then pad the grid with type-3 cells
      for (int index = activity.items.size() - 1; index > 0; index--) {
        if (activity.items.get(index).getType() == 1 || activity.items.get(index).getType() == 2) {
          activity.items.remove(index);
        } else {
          break;
        }
      }
      // Pads the list to the next multiple of four, e.g. 6 cells get 4 - 6 % 4 = 2 extra; an exact
      // multiple such as 8 still gets a full row of 4.
      int count = 4 - activity.items.size() % 4;
      // One KeyValue instance is added count times, so all padding cells share a single object.
      KeyValue item = new KeyValue();
      item.setType(3);
      for (int i = 0; i < count; i++) {
        activity.items.add(item);
      }
      activity.selectMode = true;
      activity.imageAdapter.setEditMode(activity.selectMode);
      activity.imageAdapter.notifyDataSetChanged();
    } else if (val.getType() == 3) {
      activity.resetItems();
    } else {
      if (activity.selectMode) {
        activity.toggleItem(position);
      }
    }
    NBSEventTraceEngine.onItemClickExit();
  }
}
