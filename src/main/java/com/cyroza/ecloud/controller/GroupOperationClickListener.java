/*
 * Handles the choice made in a group's option dialog, where only item 0 acts and toggles the node
 * as a favorite. Nodes of type 1 are toggled as favorite users and other nodes as favorite
 * departments, both in OrganizationDao and, through updateMemberIds, in the bound service. A
 * non-favorite department that matches a stored contact group is removed from that group instead.
 * Each toggle then starts the controller's RoamThread behind a progress dialog, and every path
 * dismisses the option dialog.
 */
package com.cyroza.ecloud.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class GroupOperationClickListener implements AdapterView.OnItemClickListener {

	final OrganizationController controller;
	private final ContactTreeNode group;
	private final Dialog dialog;

	GroupOperationClickListener(OrganizationController controller, ContactTreeNode group, Dialog dialog) {
		this.controller = controller;
		this.group = group;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each way out must call onItemClickExit once, which is why the early return below calls
		// it too.
		NBSEventTraceEngine.onItemClickEnter(view,position,this);
		if (position == 0) {
			String groupId = "";
			if (group.getType() == 1) {
				if (OrganizationDao.getInstance().isFavoriteUser(ECloudApp.getInstance().getDataManager().getUserId(), group.getId())) {
					OrganizationDao.getInstance().removeFavoriteUser(ECloudApp.getInstance().getDataManager().getUserId(), group.getId());
					controller.adapter.addItem(group);

					try {
						// The first argument is 1 for users and 2 for departments, and the second
						// is 2 to remove and 1 to add, matching the four calls here.
						controller.service.updateMemberIds(1, 2, new int[] { group.getId() });
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					OrganizationDao.getInstance().addFavoriteUser(ECloudApp.getInstance().getDataManager().getUserId(), group.getId());

					try {
						controller.service.updateMemberIds(1, 1, new int[] { group.getId() });
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (OrganizationDao.getInstance().isFavoriteDept(ECloudApp.getInstance().getDataManager().getUserId(), group.getId())) {
					OrganizationDao.getInstance().removeFavoriteDept(ECloudApp.getInstance().getDataManager().getUserId(), group.getId());
					controller.adapter.removeItem(group);
					try {
						controller.service.updateMemberIds(2, 2, new int[] { group.getId() });
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					// Only a department with a non-empty path can match a contact group; otherwise
					// groupId stays empty and the favorite is added.
					if (group.getPath() != null && group.getPath().length() > 0) {
						groupId = OrganizationDao.getInstance().getContactGroupId(group.getPath(), ECloudApp.getInstance().getDataManager().getUserId());
					}
					// A matching contact group is deleted and the method returns early, so no
					// favorite is added and no roam sync starts.
					if (!"".equals(groupId)) {
						groupId = OrganizationDao.getInstance().getContactGroupId(group.getPath(), ECloudApp.getInstance().getDataManager().getUserId());
						OrganizationDao.getInstance().deleteContactGroupById(groupId);
						controller.adapter.updateItem(group);
						Toast.makeText(controller.context, controller.context.getResources().getString(R.string.cancel_common_groups_tip), 4000).show();
						dialog.dismiss();
						NBSEventTraceEngine.onItemClickExit();
						return;
					}
					OrganizationDao.getInstance().addFavoriteDept(ECloudApp.getInstance().getDataManager().getUserId(), group.getId());

					try {
						controller.service.updateMemberIds(2, 1, new int[] { group.getId() });
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			// The dialog and handler are put on the controller before the thread starts;
			// RoamProgressCallback passes the service's flags to this thread.
			controller.progressDialog = ProgressDialog.show(controller.context, null, controller.context.getResources().getString(R.string.roam_data_editing), false, false);
			controller.handler = new OrganizationController.RoamProgressHandler(controller.progressDialog, controller.adapter, controller.context);
			controller.roamThread = controller.new RoamThread(0, 0);
			controller.roamThread.start();
		}

		// Items other than 0 come straight here and only close the dialog.
		dialog.dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}

}
