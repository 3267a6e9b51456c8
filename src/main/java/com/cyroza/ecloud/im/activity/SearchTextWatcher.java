/*
 * Reacts to each edit of the search field. It clears a lone newline, resets the search view for
 * blank text, cuts invalid input at the edit position, turns a trailing Enter into a search, and
 * sets the search button's enabled state and color by length. Several branches call setText on the
 * same field, which re-enters this watcher with the new text before the rest of the branch runs.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.EmoticonUtil;

import java.util.ArrayList;

class SearchTextWatcher implements TextWatcher {

    final ContactSelectActivity activity;

    SearchTextWatcher(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onTextChanged(CharSequence sequence, int beginPos, int removeSize, int addSize) {

        // A lone newline is wiped, and the empty text that results comes back through the blank
        // branch below.
        if (sequence.toString().equals("\n")) {
            activity.searchEdit.setText("");
        } else if ((sequence.length() == 0) || (sequence.toString().trim().length() == 0)) {
            activity.searchButton.setEnabled(false);
            activity.searchButton.setTextColor(activity.getResources().getColor(R.color.search_gray));
            activity.loadingProgress.setVisibility(View.GONE);
            activity.clearInputIcon.setVisibility(View.GONE);
            activity.navigationLayout.setVisibility(View.VISIBLE);
            activity.navigateTo(0);
            activity.showSearchMask();
            activity.controller.clearSearch();
        } else {
            if (sequence.length() > 0) {
                String text = sequence.toString();
                // tail runs from the edit position to the end of the text, not just over the
                // inserted characters.
                String tail = text.substring(beginPos);

                // Input that fails EmoticonUtil.isValidFileName is cut off at beginPos, e.g.
                // inserting at index 2 of "abcd" leaves "ab", so the old text after the cursor is
                // dropped too.
                if (!EmoticonUtil.isValidFileName(tail)) {
                    activity.searchEdit.setText(text.substring(0, beginPos));
                    activity.searchEdit.setSelection(beginPos);
                    return;
                }

                // An Enter typed at the end is stripped, and a search runs if at least two
                // characters remain, e.g. "ab" then Enter searches for "ab".
                if (tail.equals("\n")) {
                    activity.searchEdit.setText(text.substring(0, beginPos));
                    activity.searchEdit.setSelection(beginPos);

                    if (text.substring(0, beginPos).length() >= 2) {
                        activity.clearInputIcon.setVisibility(View.INVISIBLE);
                        activity.loadingProgress.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
                        String keyword = text.substring(0, beginPos).trim();
                        activity.controller.search(keyword);
                    }
                }

                // This reads the field rather than sequence, so it sees the text after any setText
                // above. One character left resets the view like blank text, but the clear icon
                // stays visible.
                if (activity.searchEdit.getText().length() == 1) {
                    activity.searchButton.setEnabled(false);
                    activity.searchButton.setTextColor(activity.getResources().getColor(R.color.search_gray));
                    activity.loadingProgress.setVisibility(View.GONE);
                    activity.clearInputIcon.setVisibility(View.VISIBLE);
                    activity.navigationLayout.setVisibility(View.VISIBLE);
                    activity.navigateTo(0);
                    activity.showSearchMask();
                    activity.controller.clearSearch();
                    return;
                }
            }

            // Two or more characters hide the search mask and enable the button in the active
            // color, while a single character keeps it gray and disabled.
            if (sequence.length() > 1) {
                activity.searchMaskView.setVisibility(View.GONE);
                activity.searchButton.setEnabled(true);
                activity.searchButton.setTextColor(activity.getResources().getColor(R.color.search));
            } else if (sequence.length() == 0) {
                activity.searchButton.setEnabled(false);
                activity.searchButton.setTextColor(activity.getResources().getColor(R.color.search_gray));
                activity.controller.clearSearch();
                activity.clearInputIcon.setVisibility(View.GONE);
                activity.showSearchMask();
                activity.contacts.clear();

                ArrayList<ContactTreeNode> contactTrees = activity.controller.getRootContacts();
                activity.contacts.addAll(contactTrees);
                activity.addSpecialGroups();
                activity.contactAdapter.notifyDataSetChanged();
                activity.controller.refreshContacts(activity.contacts);
                if (activity.navItems != null) {
                    int i = activity.navItems.size() - 1;
                    for (; i > 0; i--) {
                        activity.navItems.remove(i);
                    }
                    activity.navigationAdapter.notifyDataSetChanged();
                }
                activity.navigationLayout.setVisibility(View.VISIBLE);
            } else {
                activity.searchButton.setEnabled(false);
                activity.searchButton.setTextColor(activity.getResources().getColor(R.color.search_gray));
            }
        }

    }
}
